/*
 * Plays a YouTube video by id in the YouTube player fragment. onCreate starts player
 * initialization and reads the "id" argument and any saved position. Playback begins once
 * onInitializationSuccess stores the player and calls play, unless the player reports that it was
 * restored. onSaveInstanceState records the current position so that a recreated fragment seeks
 * back to it.
 */
package fenlerex.thi.io.fragments.media;

import android.os.Bundle;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;

public class YoutubeFragment extends YouTubePlayerFragment implements YouTubePlayer.OnInitializedListener,VideoFragment.VideoFragmentAction {

    private String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";

    private String youtubeId = null;
    private int seekTime;
    private YouTubePlayer player;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Initialization is asynchronous, so play() below only acts if player is already set;
        // otherwise playback waits for onInitializationSuccess.
        initialize(YOUTUBE_API_KEY, this);
        parseArguments();
        seekTime = bundle != null ? bundle.getInt("seekTime", 0) : 0;
        play();
    }

    private void parseArguments() {
        youtubeId = getArguments().getString("id","");

    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
                                        boolean wasRestored) {
        this.player = player;
        // A restored player keeps its own video and position, so only a fresh player is cued.
        if(!wasRestored){
            play();
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult youTubeInitializationResult) {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        if(player != null) {
            bundle.putInt("seekTime", player.getCurrentTimeMillis());
        }
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void load() {

    }

    private void play() {
        // Skipped while there is no player or a video is already playing, so a second call does
        // not restart playback.
        if(player != null && !player.isPlaying()) {
            player.seekToMillis(seekTime);
            player.cueVideo(youtubeId);
            player.play();
        }
    }
}
