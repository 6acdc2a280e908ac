/*
 * Holds a program's adventure intro and its list of AdventureGuide choices, read by Gson from the
 * server response and carried between components as a Parcelable. The status string drives the
 * choice state: a "failure" status counts as already chosen. requiresChoosing asks for a pick only
 * when nothing is chosen and at least one guide is listed. The adventures list is final and is
 * filled in place by both the list constructor and the Parcel constructor, so writeTypedList and
 * readTypedList must stay at the same position in the field order.
 */
package fenlerex.thi.io.models.program;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ProgramAdventure implements Parcelable {
    @SerializedName("programId") private String programId = "";
    @SerializedName("adventureIntro") private String adventureIntroHtml = "";
    /**
     * Created up front and final, so the constructors append into it rather than replace it.
     */
    @SerializedName("adventures") private final ArrayList<AdventureGuide> adventures = new ArrayList<>();
    @SerializedName("status") private String status;
    @SerializedName("message") private String message;

    public ProgramAdventure() {}

    public ProgramAdventure(String programId, String adventureIntroHtml, List<AdventureGuide> adventureGuideList) {
        this.programId = programId;
        this.adventureIntroHtml = adventureIntroHtml;
        // Copies the given guides into the owned list; passing a null list throws a
        // NullPointerException here.
        adventures.addAll(adventureGuideList);
    }

    public String getProgramId() {
        return programId;
    }

    public String getAdventureIntroHtml() {
        return adventureIntroHtml;
    }

    public ArrayList<AdventureGuide> getAdventures() {
        // Returns the live list, so changes made by callers alter this object, its equals result
        // and its hashCode.
        return adventures;
    }

    public boolean requiresChoosing() {
        // With status "success" and two guides this gives true; with status "failure" it gives
        // false whatever the list holds; with an empty list it gives false.
        return !isChosen() && !adventures.isEmpty();
    }

    public boolean isChosen() {
        // Compares from the constant side, so a null status counts as not chosen instead of
        // throwing.
        return "failure".equals(status);
    }

    @Override
    public String toString() {
        return programId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.programId);
        dest.writeString(this.adventureIntroHtml);
        dest.writeTypedList(adventures);
        dest.writeString(this.status);
        dest.writeString(this.message);
    }


    private ProgramAdventure(Parcel in) {
        this.programId = in.readString();
        this.adventureIntroHtml = in.readString();
        // Fills the existing final list rather than assigning a new one, reading in the position
        // where writeToParcel wrote it.
        in.readTypedList(adventures, AdventureGuide.CREATOR);
        this.status = in.readString();
        this.message = in.readString();
    }

    public static final Parcelable.Creator<ProgramAdventure> CREATOR = new Parcelable.Creator<ProgramAdventure>() {
        @Override
        public ProgramAdventure createFromParcel(Parcel source) {
            return new ProgramAdventure(source);
        }

        @Override
        public ProgramAdventure[] newArray(int size) {
            return new ProgramAdventure[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ProgramAdventure that = (ProgramAdventure) o;

        // All five fields take part, each compared null-safely, so two null values count as equal.
        if (adventureIntroHtml != null ? !adventureIntroHtml.equals(that.adventureIntroHtml) : that.adventureIntroHtml != null)
            return false;
        if (adventures != null ? !adventures.equals(that.adventures) : that.adventures != null)
            return false;
        if (message != null ? !message.equals(that.message) : that.message != null)
            return false;
        if (programId != null ? !programId.equals(that.programId) : that.programId != null)
            return false;
        return !(status != null ? !status.equals(that.status) : that.status != null);
    }

    @Override
    public int hashCode() {
        // Combines the same five fields that equals checks, using the usual multiplier of 31, so
        // equal objects hash equally.
        int result = status != null ? status.hashCode() : 0;
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + (programId != null ? programId.hashCode() : 0);
        result = 31 * result + (adventureIntroHtml != null ? adventureIntroHtml.hashCode() : 0);
        result = 31 * result + (adventures != null ? adventures.hashCode() : 0);
        return result;
    }
}
