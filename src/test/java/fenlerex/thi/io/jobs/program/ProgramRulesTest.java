package fenlerex.thi.io.jobs.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fenlerex.thi.io.JobTestBase;
import fenlerex.thi.io.database.ProgramDayDatabase;
import fenlerex.thi.io.models.challenge.Program;
import fenlerex.thi.io.models.program.ProgramDataResponse;
import fenlerex.thi.io.views.programs.ProgramHeaderTimeView;

/** The rules the program jobs rest on: which programs show, day storage and lookup, the header's time text. */
public class ProgramRulesTest extends JobTestBase {

    private static final Gson GSON = new Gson();

    private static Program program(String json) {
        return GSON.fromJson(json, Program.class);
    }

    /** Active programs, marked joined, come before available ones, marked not joined; completed ones never show. */
    @Test public void programsShown() {
        ProgramDataResponse lists = GSON.fromJson("{\"active\": [{\"id\": \"1\"}, {\"id\": \"3\"}],"
                + " \"completed\": [{\"id\": \"4\"}], \"available\": [{\"id\": \"2\"}]}", ProgramDataResponse.class);
        List<String> ids = new ArrayList<>();
        List<Boolean> joined = new ArrayList<>();
        for (Program program : lists.getInteractivePrograms()) {
            ids.add(program.getId());
            joined.add(program.isJoined());
        }
        assertEquals(Arrays.asList("1", "3", "2"), ids);
        assertEquals(Arrays.asList(true, true, false), joined);

        ProgramDataResponse onlyAvailable = GSON.fromJson("{\"available\": [{\"id\": \"2\"}]}", ProgramDataResponse.class);
        assertTrue(onlyAvailable.getActiveList().isEmpty());
        assertEquals(1, onlyAvailable.getInteractivePrograms().size());
    }

    /**
     * Saving a program stores its current day and back-fills the days before it (capped at the program's length)
     * without content; lookup finds only days with content; a later save of a day keeps earlier snapshots.
     */
    @Test public void dayStorageAndLookup() {
        ProgramDayDatabase db = new ProgramDayDatabase(RuntimeEnvironment.getApplication());
        db.saveProgram(program("{\"id\": \"11\", \"daysIntoProgram\": 2, \"daysInProgram\": 7, \"resourceContent\": \"c2\"}"));
        assertEquals(3, db.getSavedProgramCount("11"));
        assertEquals(0, db.getSavedProgramCount("12"));
        assertEquals("c2", db.getProgramOrNull("11", 2).getContent());
        assertNull(db.getProgramOrNull("11", 1));
        assertNull(db.getProgramOrNull("11", 3));
        assertNull(db.getProgramOrNull("12", 2));

        Program dayOne = program("{\"id\": \"11\", \"daysIntoProgram\": 5, \"daysInProgram\": 7, \"resourceContent\": \"c1\"}");
        dayOne.setCurrentDay(1);
        db.saveProgram(dayOne);
        db.saveProgram(program("{\"id\": \"11\", \"daysIntoProgram\": 2, \"daysInProgram\": 7, \"resourceContent\": \"c2b\"}"));
        assertEquals("c1", db.getProgramOrNull("11", 1).getContent());
        assertEquals("c2b", db.getProgramOrNull("11", 2).getContent());
        assertNull(db.getProgramOrNull("11", 0));
        Cursor cursor = db.getCursorForProgram(dayOne);
        List<Integer> days = new ArrayList<>();
        while (cursor.moveToNext()) {
            days.add(cursor.getInt(cursor.getColumnIndex(ProgramDayDatabase.Column.DAY)));
        }
        cursor.close();
        assertEquals(Arrays.asList(0, 1, 2), days);

        db.saveProgram(program("{\"id\": \"12\", \"daysIntoProgram\": 9, \"daysInProgram\": 3, \"resourceContent\": \"c9\"}"));
        assertEquals(4, db.getSavedProgramCount("12"));
        assertEquals("c9", db.getProgramOrNull("12", 9).getContent());
    }

    /** "day X of Y" (other units as sent) while the program runs; hidden without a unit or once the last day is reached. */
    @Test public void headerTimeText() {
        ProgramHeaderTimeView time = new ProgramHeaderTimeView(RuntimeEnvironment.getApplication(), null);
        time.updateProgram(program("{\"scheduleType\": \"day\", \"daysIntoProgram\": 2, \"daysInProgram\": 7}"));
        assertEquals("day 2 of 7", time.getText().toString());

        time.updateProgram(program("{\"scheduleType\": \"day\", \"daysIntoProgram\": 7, \"daysInProgram\": 7}"));
        assertEquals(View.GONE, time.getVisibility());
        time.updateProgram(program("{\"daysIntoProgram\": 1, \"daysInProgram\": 4}"));
        assertEquals(View.GONE, time.getVisibility());

        time.updateProgram(program("{\"scheduleType\": \"week\", \"daysIntoProgram\": 1, \"daysInProgram\": 4}"));
        assertEquals(View.VISIBLE, time.getVisibility());
        assertEquals("week 1 of 4", time.getText().toString());
    }
}
