// Stand-in for the video player interface (com.google.android.youtube.player.YouTubePlayer),
// which no registry these machines reach serves. The player is YouTubePlayerFragment's.
package com.google.android.youtube.player;

/**
 * Controls one video.
 */
public interface YouTubePlayer {

    /**
     * Something that can hand out a player.
     */
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    /**
     * Loads a video, stopped at its start.
     */
    void cueVideo(String videoId);

    void seekToMillis(int milliseconds);

    void play();

    int getCurrentTimeMillis();

    boolean isPlaying();
}
