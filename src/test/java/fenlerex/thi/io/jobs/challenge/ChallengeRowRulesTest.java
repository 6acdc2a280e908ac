/*
 * Turns rank and score pairs into a leaderboard JSON, reads it into Leaderboard.Response, and
 * checks that a person is looked up by personId. It then renders every row through LeaderAdapter
 * and compares the place and points texts.
 */
package fenlerex.thi.io.jobs.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fenlerex.thi.io.JobTestBase;
import fenlerex.thi.io.R;
import fenlerex.thi.io.adapters.LeaderAdapter;
import fenlerex.thi.io.models.User;
import fenlerex.thi.io.network.models.Leaderboard;

/** Rules of the leaderboard rows: how leaders are placed and counted. */
public class ChallengeRowRulesTest extends JobTestBase {
    private static final Gson GSON = new Gson();
    /**
     * A parent for getView to inflate the rows against.
     */
    private final FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

    @Test public void leadersShowOrdinalPlacesAndPointsAndThoseWithoutPointsAreLeftOut() {
        // Ranks 11 to 13 and 21 to 24 test the ordinal endings. 1234 tests the thousands
        // separator, 1 the singular "point", and the score 0 of rank 24 is the leader expected to
        // be left out, so eleven leaders give ten rows.
        int[][] rankAndScore = {{1, 1234}, {2, 900}, {3, 850}, {4, 800}, {11, 50}, {12, 40}, {13, 30}, {21, 3}, {22, 2}, {23, 1}, {24, 0}};
        StringBuilder json = new StringBuilder("[");
        for (int[] leader : rankAndScore) {
            // Each personId is 100 plus the rank, held as a string: rank 3 gives "103" and the
            // name "Leader 3".
            json.append(json.length() > 1 ? ", " : "").append("{\"personId\": \"").append(100 + leader[0])
                    .append("\", \"name\": \"Leader ").append(leader[0]).append("\", \"challengeRank\": ").append(leader[0])
                    .append(", \"score\": ").append(leader[1]).append('}');
        }
        Leaderboard.Response leaders = GSON.fromJson(json.append(']').toString(), Leaderboard.Response.class);
        assertEquals("Leader 3", leaders.getUser(GSON.fromJson("{\"personId\": \"103\"}", User.class)).getFullName());
        // No leader has personId "10", so the lookup returns null.
        assertNull(leaders.getUser(GSON.fromJson("{\"personId\": \"10\"}", User.class)));

        LeaderAdapter adapter = new LeaderAdapter(RuntimeEnvironment.getApplication());
        adapter.addAll(leaders);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, parent);
            rows.add(((TextView) row.findViewById(R.id.place)).getText() + " " + ((TextView) row.findViewById(R.id.points)).getText());
        }
        assertEquals(Arrays.asList("1st 1,234 points", "2nd 900 points", "3rd 850 points", "4th 800 points", "11th 50 points",
                "12th 40 points", "13th 30 points", "21st 3 points", "22nd 2 points", "23rd 1 point"), rows);
    }
}
