/*
 * Holds the three program lists that Gson reads from the "active", "completed" and "available"
 * keys, and sets each program's joined flag lazily. On its first call, each getter marks its list:
 * active and completed programs as joined, available programs as not joined. A flag then records
 * this, so later calls return the same list untouched. getInteractivePrograms and getAllPrograms
 * build new combined lists through these getters, so calling them also triggers the marking.
 */
package fenlerex.thi.io.models.program;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import fenlerex.thi.io.models.challenge.Program;

public class ProgramDataResponse {
    @SerializedName("active") private List<Program> activeList = new ArrayList<>();
    @SerializedName("completed") private List<Program> completedList = new ArrayList<>();
    @SerializedName("available") private List<Program> availableList = new ArrayList<>();

    /**
     * One flag per list; once it is true, that list's programs are not marked again, even if their
     * joined state has been changed elsewhere.
     */
    private boolean availableLoaded = false, completedLoaded = false, activeLoaded = false;


    public List<Program> getActiveList() {
        if(!activeLoaded) {
            setJoined(activeList, true);
            activeLoaded = true;
            return activeList;
        } else {
            return activeList;
        }
    }

    public List<Program> getCompletedList() {
        if(!completedLoaded) {
            setJoined(completedList, true);
            completedLoaded = true;
            return completedList;
        } else {
            return completedList;
        }
    }

    public List<Program> getAvailableList() {
        if(!availableLoaded) {
            setJoined(availableList, false);
            availableLoaded = true;
            return availableList;
        } else {
            return availableList;
        }
    }

    private void setJoined(List<Program> programs, boolean isJoined) {
        for(Program program : programs) {
            program.setJoined(isJoined);
        }
    }

    /**
     * Appends all source lists to dest; the sort keeps the existing order
     */
    private void combinePrograms(List<Program> dest, List<Program>... srcs) {
        // Appends sources in argument order, after whatever dest already holds.
        for(List<Program> src: srcs)
            for(Program program : src)
                dest.add(program);

        Collections.sort(dest, new Comparator<Program>() {
            @Override
            public int compare(Program lhs, Program rhs) {
                return 0;
            }
        });
    }

    /**
     * @return combined list of Active and Available programs
     */
    public List<Program> getInteractivePrograms() {
        List<Program> combinedPrograms = new ArrayList<>();
        // The result holds active programs first, then available ones, and is a new list on each
        // call.
        combinePrograms(combinedPrograms, getActiveList(), getAvailableList());
        return combinedPrograms;
    }

    /**
     * @return combined list of Completed, Active and Available programs
     */
    public List<Program> getAllPrograms() {
        // Starts from a copy of the completed list, then appends the intermediate
        // active-plus-available list built by getInteractivePrograms.
        List<Program> combinedPrograms = new ArrayList<>(getCompletedList());
        combinePrograms(combinedPrograms, getInteractivePrograms());
        return combinedPrograms;
    }

}
