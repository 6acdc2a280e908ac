/*
 * Tests of choosing an adventure guide and playing guide videos. Each uses registerInChallenge to
 * put a new person into challenge 1, with or without a guide, and opens the challenge screen.
 * Choosing goes from the page's banner to the guide list, then to a guide page and its submit
 * button, and is checked against the server and the page's leaderboard. Another test rebuilds the
 * screen from a saved and parcelled state. A third plays a Vimeo video whose config comes from the
 * stub server, then a YouTube video, then a Vimeo video while offline.
 */
package fenlerex.thi.io.jobs.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import fenlerex.thi.io.R;
import fenlerex.thi.io.activities.MainActivity;
import fenlerex.thi.io.fragments.media.VimeoFragment;
import fenlerex.thi.io.fragments.media.YoutubeFragment;

/** Choosing an adventure guide (kept when the screen is restored) and playing a challenge video (Vimeo and YouTube). */
public class GuideAndVideoJobsTest extends ChallengeJobBase {

    @Test public void chooseGuideFromBannerListAndPage() {
        // With no guide chosen, the Step It Up page shows the choose-guide banner and hides its
        // leaderboard.
        Account account = registerInChallenge(1, false);
        MainActivity main = openChallenges(logIn(account.username, account.password)).get();
        assertTrue(guideBannerShown(main));
        assertFalse(shown(page(main, "Step It Up").findViewById(R.id.challenge_leaderboard)));

        tap(page(main, "Step It Up").findViewById(R.id.view_challenge_choose_guide));
        assertEquals(Arrays.asList("Trail", "North Ridge", "River", "Easy Going"),
                texts(main.findViewById(R.id.guide_container)));
        // Guide 0 is Trail, the first guide in the list just checked.
        View guide = openGuide(main, 0);
        assertEquals(Arrays.asList("Trail", "Hills and long walks.", "Choose this guide"), texts(guide));
        tap(guide.findViewById(R.id.submit));
        // Submitting the choice leaves nothing on the fragment back stack.
        assertEquals(0, main.getFragmentManager().getBackStackEntryCount());
        // The server's answer for adventure 1 shows that the choice was recorded. The banner and
        // the leaderboard are checked only after that.
        waitUntil("guide recorded", () -> account.call("GET", "/guidance.data/adventure/1").getAsJsonObject()
                .get("message").getAsString().equals("You have already chosen your guide."));
        waitUntil("banner gone", () -> pageTitles(main).contains("Step It Up") && !guideBannerShown(main));
        assertTrue(shown(page(main, "Step It Up").findViewById(R.id.challenge_leaderboard)));
    }

    @Test public void restoredScreenKeepsTheChosenGuideAndThePoints() {
        // The guide is chosen over HTTP before the screen opens, so the banner should be absent
        // both before and after the restore.
        Account account = registerInChallenge(1, true);
        ActivityController<MainActivity> controller = openChallenges(logIn(account.username, account.password));
        List<String> before = texts(page(controller.get(), "Step It Up"));
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);   // as when the app's process is ended in the background
        // The parcel is rewound to its start, or readBundle would read nothing.
        parcel.setDataPosition(0);
        // The new activity is built from the same intent and the bundle read back, as a restored
        // screen would be.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, controller.getIntent())
                .setup(parcel.readBundle(MainActivity.class.getClassLoader())).get();
        assertFalse("no guide banner again", guideBannerShown(main));
        assertEquals(before, texts(page(main, "Step It Up")));
    }

    @Test public void playVimeoAndYoutubeVideosOfGuides() {
        Account account = registerInChallenge(1, false);
        MainActivity main = openChallenges(logIn(account.username, account.password)).get();
        tap(page(main, "Step It Up").findViewById(R.id.view_challenge_choose_guide));

        // Vimeo: of the guide's two videos the tapped first one's config comes from the replacement
        // server, and its mobile file plays in the VideoView.
        View guide = openGuide(main, 0);
        // Guide 0 has two videos, and videoThumbnail taps the first.
        assertEquals(2, ((ViewGroup) guide.findViewById(R.id.challenge_video_layout)).getChildCount());
        tap(videoThumbnail(guide));
        VimeoFragment vimeo = (VimeoFragment) main.getFragmentManager().findFragmentById(R.id.video_web_fragment);
        VideoView video = (VideoView) vimeo.getView().findViewById(R.id.video_view);
        waitUntil("vimeo file", () -> shadowOf(video).getVideoURIString() != null);
        // The VideoView plays the mobile file taken from the stub server's config for video 1002.
        assertEquals(server().url() + "/video/1002/mobile.mp4", shadowOf(video).getVideoURIString());
        // The VideoView is given the 640 by 360 size.
        assertEquals(Arrays.asList(640, 360), Arrays.asList(video.getLayoutParams().width, video.getLayoutParams().height));
        // Pressed twice, as the next step opens a guide from the guide list again.
        main.onBackPressed();
        main.onBackPressed();

        // YouTube: the player gets the video id and plays it.
        tap(videoThumbnail(openGuide(main, 1)));
        YoutubeFragment youtube = (YoutubeFragment) main.getFragmentManager().findFragmentById(R.id.video_web_fragment);
        idle();
        // The YouTube player shows the video id followed by a play sign.
        assertEquals(Arrays.asList("RiverWalk01 \u25B6"), texts(youtube.getView()));

        // Offline the Vimeo config fails: a message, no crash.
        main.onBackPressed();
        main.onBackPressed();
        // Offline, the Vimeo config request fails, and a toast should be shown in place of
        // playback.
        setOnline(false);
        tap(videoThumbnail(openGuide(main, 0)));
        waitUntil("the message", () -> "The video could not be loaded.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The banner counts as shown when the choose-guide view on the Step It Up page is visible.
     */
    private static boolean guideBannerShown(MainActivity main) {
        return shown(page(main, "Step It Up").findViewById(R.id.view_challenge_choose_guide));
    }

    /** Taps a guide of the guide list and returns its page. */
    private static View openGuide(MainActivity main, int index) {
        // Pending work is run first, so the guide list is in place before one of its children is
        // tapped.
        idle();
        tap(((ViewGroup) main.findViewById(R.id.guide_container)).getChildAt(index));
        return main.findViewById(R.id.view_choose_adventure_guide);
    }

    private static View videoThumbnail(View guide) {
        return ((ViewGroup) guide.findViewById(R.id.challenge_video_layout)).getChildAt(0);
    }
}
