/*
 * Models a program with its task list and its progress in days, filled by Gson from the serialized
 * names and carried between Android components as a Parcelable. isJoined and hasStoredPrograms
 * have no serialized name and are set through their setters. clone builds a copy for another day,
 * and equals compares only the id, title and current day.
 */
package fenlerex.thi.io.models.challenge;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import fenlerex.thi.io.models.challenge.summary.ProgramTask;

public class Program implements Parcelable {


    @SerializedName("id")
    private String id;

    @SerializedName("daysInProgram")
    private int daysInProgram;

    @SerializedName("daysIntoProgram")
    private int daysIntoProgram;

    @SerializedName("resourceTitle")
    private String title;

    @SerializedName("resourceContent")
    private String content;

    @SerializedName("description")
    private String description;

    @SerializedName("tasks")
    private ArrayList<ProgramTask> tasks;

    @SerializedName("name")
    private String name;

    @SerializedName("thumbUrl")
    private String imageUrl;

    @SerializedName("scheduleType")
    private String scheduleType;

    private boolean isJoined;

    private boolean hasStoredPrograms;


    public Program() {
        tasks = new ArrayList<>();
        hasStoredPrograms = false;
    }

    public Program(String id, int daysIntoProgram, String content) {
        tasks = new ArrayList<>();
        hasStoredPrograms = false;

        this.id = id;
        this.daysIntoProgram = daysIntoProgram;
        this.content = content;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the Parcel constructor. tasks is preceded by a presence byte, 1 when
     * the list exists and 0 when it is null, so the reader knows whether a list follows.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeInt(this.daysInProgram);
        dest.writeInt(this.daysIntoProgram);
        if (this.tasks == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.tasks);
        }
        dest.writeString(this.name);
        dest.writeString(this.imageUrl);
        dest.writeString(this.scheduleType);
        // Booleans are written inverted, true as 0 and false as 1; the constructor reverses this
        // with != 1, so both ends have to keep the same encoding.
        dest.writeByte((byte) (isJoined ? 0 : 1));
        dest.writeString(this.description);
        dest.writeByte((byte) (hasStoredPrograms ? 0 : 1));
    }


    /**
     * Reads fields in the exact order writeToParcel writes them. tasks always ends up a non-null
     * list, which stays empty when the presence byte was 0.
     */
    private Program(Parcel in) {
        this.tasks = new ArrayList<>();
        hasStoredPrograms = false;

        this.id = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.daysInProgram = in.readInt();
        this.daysIntoProgram = in.readInt();
        this.tasks = new ArrayList<>();
        if (in.readByte() == 1) {
            // ProgramTask's class loader lets readList rebuild the parceled task objects.
            in.readList(this.tasks, ProgramTask.class.getClassLoader());
        }
        this.name = in.readString();
        this.imageUrl = in.readString();
        this.scheduleType = in.readString();
        // Example: a true isJoined was written as 0, and 0 != 1 gives true back.
        isJoined = in.readByte() != 1;
        this.description = in.readString();
        this.hasStoredPrograms = in.readByte() != 1;
    }

    public String getId() {
        return id;
    }


    public int getDaysInProgram() {
        return daysInProgram;
    }

    public int getDaysIntoProgram() {
        return daysIntoProgram;
    }


    public String getResourceTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<ProgramTask> getTasks() {
        return tasks;
    }

    /**
     * Returns scheduleType, the value parsed from the JSON field of that name.
     */
    public String getTimeUnit() {
        return scheduleType;
    }

    public String getName() {
        return name;
    }

    public void setJoined(boolean joined) {
        isJoined = joined;
    }

    public boolean isJoined() {
        return isJoined;
    }

    public boolean hasStoredPrograms() {
        return hasStoredPrograms;
    }

    public void setHasStoredPrograms(boolean hasStoredPrograms) {
        this.hasStoredPrograms = hasStoredPrograms;
    }

    public static final Creator<Program> CREATOR = new Creator<Program>() {
        @Override
        public Program createFromParcel(Parcel source) {
            return new Program(source);
        }

        @Override
        public Program[] newArray(int size) {
            return new Program[size];
        }
    };

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Overloads rather than overrides Object.equals, so it runs only when the argument's static
     * type is Program. It matches on id, title and current day, so the same program on day 3 and
     * on day 4 is not equal; other must have a non-null id and title.
     */
    public boolean equals(Program other) {
        return other.id.equals(this.id) &&
                other.title.equals(this.title) &&
                other.daysIntoProgram == this.daysIntoProgram;
    }

    /**
     * Copies id, name, image, length and schedule type and sets daysIntoProgram to newCurrentDay.
     * content is passed to the constructor and then cleared. Title, description, tasks and the
     * flags are not copied, so the copy has an empty task list and both flags false.
     */
    public Program clone(int newCurrentDay) {
        Program newInstance = new Program(id, newCurrentDay, content);
        newInstance.content = null;
        newInstance.imageUrl = imageUrl;
        newInstance.name = name;
        newInstance.daysInProgram = daysInProgram;
        newInstance.scheduleType = scheduleType;
        return newInstance;
    }

    /**
     * Writes the same field that getDaysIntoProgram reads, with no check against daysInProgram.
     */
    public void setCurrentDay(int currentDay) {
        this.daysIntoProgram = currentDay;
    }
}
