/*
 * Unit tests that read JSON, HTML and dates straight into app classes, with no server and no
 * screen. They check the challenge list order, which description applies on a date, how video
 * links are found and sorted by provider, that each computed date or video result keeps its own
 * values, and that a window without rules still has empty lists.
 */
package fenlerex.thi.io.jobs.challenge;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import fenlerex.thi.io.adapters.challenges.ChallengeAdapter;
import fenlerex.thi.io.common.managers.HtmlManager;
import fenlerex.thi.io.common.utils.DateUtils;
import fenlerex.thi.io.common.utils.VideoUtils;
import fenlerex.thi.io.models.ChallengeData;
import fenlerex.thi.io.models.challenge.summary.Window;
import fenlerex.thi.io.network.deserializers.WindowDeserializer;
import fenlerex.thi.io.network.models.Challenge;

/** Rules the challenge jobs rest on: the list's past challenges and name order, the description by date, video links, comment ages, a window's rules. */
public class ChallengeRulesTest {
    private static final Gson GSON = new Gson();

    /**
     * The id is the absolute value of the name's hash code, so every name here gets its own id
     * without a counter.
     */
    private static String challenge(String name, String end) {
        return "{\"id\": " + Math.abs(name.hashCode()) + ", \"name\": \"" + name + "\", \"end\": \"" + end + "\"}";
    }

    @Test public void challengesEndingTogetherGoByNameAndPastOnesAreLeftOut() {
        // Walk and Bike end on the same day, so their names set the order. Old comes only under
        // past and must not be shown.
        Challenge.Response response = GSON.fromJson("{\"available\": [" + challenge("Walk", "2027-03-01") + ", "
                + challenge("Bike", "2027-03-01") + "], \"current\": [], \"past\": [" + challenge("Old", "2026-01-01") + "]}",
                Challenge.Response.class);
        // Both constructor arguments are null. Only refresh, getCount and getItem are used, and
        // they work without them here.
        ChallengeAdapter adapter = new ChallengeAdapter(null, null);
        adapter.refresh(response.generate());

        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            shown.add(adapter.getItem(i).getName());
        }
        assertEquals(Arrays.asList("Bike", "Walk"), shown);
    }

    @Test public void descriptionFollowsTheDatesAndMissingTextIsEmpty() {
        // The dates are set relative to today, so the three cases fall before, within and after
        // the challenge on any day the test runs.
        LocalDate today = LocalDate.now();
        String texts = "\"preDescription\": \"pre\", \"duringDescription\": \"during\", \"postDescription\": \"post\"";
        // The start is 2 days ahead, so the challenge has not begun and the pre text applies.
        assertEquals("pre", dated(today.plusDays(2), today.plusDays(9), texts).getRelevantDescription());
        assertEquals("during", dated(today.minusDays(2), today.plusDays(9), texts).getRelevantDescription());
        assertEquals("post", dated(today.minusDays(9), today.minusDays(2), texts).getRelevantDescription());
        // The during text is chosen, and its null value is read as an empty string.
        assertEquals("", dated(today.minusDays(2), today.plusDays(9), "\"duringDescription\": null").getRelevantDescription());
    }

    private static ChallengeData dated(LocalDate start, LocalDate end, String texts) {
        return GSON.fromJson("{\"start\": \"" + start + "\", \"end\": \"" + end + "\", " + texts + "}", ChallengeData.class);
    }

    @Test public void videoLinksAreFoundInHtmlAndRecognisedWithTheirIds() {
        // The image and the example.com iframe should not count as video links. Only the Vimeo and
        // YouTube iframes do.
        HtmlManager html = new HtmlManager("<p>Watch <img src=\"/img/a.png\"><iframe src=\"//player.vimeo.com/video/1002\"></iframe>"
                + "<iframe src=\"https://www.youtube.com/embed/RiverWalk01/\"></iframe><iframe src=\"//example.com/v/7\"></iframe></p>");
        // The protocol-relative Vimeo source comes back with http: added, while the YouTube link
        // keeps its https.
        assertEquals(Arrays.asList("http://player.vimeo.com/video/1002", "https://www.youtube.com/embed/RiverWalk01/"),
                html.getVideoUrls());

        VideoUtils.SubType vimeo = VideoUtils.whichSubtypeForUrl("http://player.vimeo.com/video/1002");
        assertEquals(Arrays.asList(VideoUtils.SubType.Provider.VIMEO, "1002"), Arrays.asList(vimeo.getProvider(), vimeo.getId()));
        VideoUtils.SubType youtube = VideoUtils.whichSubtypeForUrl("https://www.youtube.com/embed/RiverWalk01/");
        assertEquals(Arrays.asList(VideoUtils.SubType.Provider.YOUTUBE, "RiverWalk01"), Arrays.asList(youtube.getProvider(), youtube.getId()));
        assertEquals(VideoUtils.SubType.Provider.NONE, VideoUtils.whichSubtypeForUrl("http://example.com/v/7").getProvider());
        // A link without a scheme is not recognised, even when it names the Vimeo host.
        assertEquals(VideoUtils.SubType.Provider.NONE, VideoUtils.whichSubtypeForUrl("player.vimeo.com/video/1002").getProvider());
        // A second lookup must not change the id already held by the first result.
        VideoUtils.whichSubtypeForUrl("http://player.vimeo.com/video/2002");
        assertEquals("a second link leaves the first one's id", "1002", vimeo.getId());
    }

    @Test public void agesOfTwoCommentsInOneUnitKeepTheirOwnCounts() {
        long now = System.currentTimeMillis();
        DateUtils.HumanReadableDate fiveMinutes = DateUtils.getHumanReadableDate(new Date(now - TimeUnit.MINUTES.toMillis(5)));
        // Like the video lookup, this second call, 9 minutes back, must leave the first result's
        // count of 5 alone.
        DateUtils.getHumanReadableDate(new Date(now - TimeUnit.MINUTES.toMillis(9)));
        assertEquals(5, fiveMinutes.getValue());
    }

    @Test public void aWindowWithoutRulesIsEmpty() {
        Window window = new GsonBuilder().registerTypeAdapter(Window.class, new WindowDeserializer()).create()
                .fromJson("{\"Id\": 5}", Window.class);
        // Both lists are empty, not null, for a window that has only an Id.
        assertEquals(Arrays.asList(0, 0), Arrays.asList(window.getRules().size(), window.getMultipliers().size()));
    }
}
