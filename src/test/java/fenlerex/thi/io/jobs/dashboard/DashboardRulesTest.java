/*
 * Checks two rules beneath the dashboard without opening any screen. The first is how a to-do
 * response becomes an ordered list of gauges once Gson parses it with the gauge map deserializer.
 * The second is how HeaderImages picks a picture for a banner width. The first test feeds
 * hand-written JSON and reads back each gauge's type, tasks and activity score. The second fills a
 * width-keyed map out of order and queries widths below, at, between and above its keys.
 */
package fenlerex.thi.io.jobs.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fenlerex.thi.io.JobTestBase;
import fenlerex.thi.io.model.challenge.summary.ActivityType;
import fenlerex.thi.io.models.HeaderImages;
import fenlerex.thi.io.models.dashboard.GuageData;
import fenlerex.thi.io.models.dashboard.ProgramTaskGaugeData;
import fenlerex.thi.io.network.deserializers.GaugeDataMapDeserializer;
import fenlerex.thi.io.network.models.GuageDataMap;

/** The rules the dashboard jobs rest on (under the job tests' runner, which also resets Parse). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DashboardRulesTest extends JobTestBase {

    /**
     * The "order" array drives the list. "gone" names no item and is dropped, so five names yield
     * four gauges, in the order tasks, steps, odd, water.
     */
    @Test public void gaugesFollowTheServerOrderAndCapAtTheTarget() {
        String json = "{\"data\": {\"toDo\": {"
                + "\"water\": {\"type\": \"water\", \"range\": \"day\", \"target\": 8, \"current\": 3},"
                + "\"steps\": {\"type\": \"steps\", \"range\": \"day\", \"target\": 10000, \"current\": 12000},"
                + "\"odd\": {\"type\": \"juggling\", \"range\": \"day\", \"target\": 2, \"current\": 1},"
                + "\"tasks\": {\"type\": \"program-task-completed\", \"range\": \"day\", \"target\": 2, \"current\": 1,"
                + " \"items\": [{\"name\": \"Walk\", \"completed\": true, \"id\": 5}, {\"name\": \"Rest\", \"completed\": false, \"id\": 6}]}},"
                + "\"order\": [\"tasks\", \"steps\", \"gone\", \"odd\", \"water\"]}}";
        List<GuageData> gauges = new GsonBuilder().registerTypeAdapter(GuageDataMap.Response.class, new GaugeDataMapDeserializer())
                .create().fromJson(json, GuageDataMap.Response.class).getOrderedList();

        List<String> types = new ArrayList<>();
        for (GuageData gauge : gauges) {
            types.add(gauge.getType());
        }
        // The unknown type "juggling" still yields a gauge, and it stays in its third place.
        assertEquals(Arrays.asList("program-task-completed", "steps", "juggling", "water"), types);
        // The program-task item's two entries under "items" become its program tasks.
        assertEquals(2, ((ProgramTaskGaugeData) gauges.get(0)).getProgramTasks().size());

        ActivityType steps = gauges.get(1).getActivityType();
        assertEquals(ActivityType.STEPS, steps);
        // Steps has current 12000 over target 10000, and the score is capped to 10000, equal to
        // the max.
        assertEquals(10000, steps.getScore());
        assertEquals(10000, steps.getMax());
        // The unknown "juggling" type maps to no activity type at all.
        assertNull(gauges.get(2).getActivityType());
        // Water has current 3 under target 8, so the score stays 3.
        assertEquals(3, gauges.get(3).getActivityType().getScore());
    }

    /**
     * get picks the smallest key at least as wide as the request. So 200 gives 320, exactly 640
     * gives 640, 360 gives 640, and 720 gives 1080. 2000 is wider than every key and still gets
     * the widest, 1080.
     */
    @Test public void headerImageIsTheSmallestAtLeastAsWideAsTheBanner() {
        HeaderImages images = new HeaderImages();
        images.put(1080, "/wide.png");
        images.put(320, "/narrow.png");
        images.put(640, "/middle.png");
        assertEquals("/narrow.png", images.get(200));
        assertEquals("/middle.png", images.get(640));
        assertEquals("/middle.png", images.get(360));
        assertEquals("/wide.png", images.get(720));
        assertEquals("/wide.png", images.get(2000));
    }
}
