// Stand-in for the video player fragment (com.google.android.youtube.player.YouTubePlayerFragment),
// which no registry these machines reach serves. It plays nothing: its player keeps the cued
// video, the position and the playing state and shows them in a text view. The player's state
// survives recreation like a real player's.
package com.google.android.youtube.player;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A fragment holding one video player.
 */
public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {

    private static final String STATE_VIDEO_ID = "youtube.player.videoId";
    private static final String STATE_POSITION = "youtube.player.position";
    private static final String STATE_PLAYING = "youtube.player.playing";

    private final Player player = new Player();
    private boolean restored = false;
    private TextView screen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_POSITION)) {
            restored = true;
            player.videoId = savedInstanceState.getString(STATE_VIDEO_ID);
            player.position = savedInstanceState.getInt(STATE_POSITION);
            player.playing = savedInstanceState.getBoolean(STATE_PLAYING);
            player.startedAt = SystemClock.uptimeMillis();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screen = new TextView(inflater.getContext());
        screen.setBackgroundColor(Color.BLACK);
        screen.setTextColor(Color.WHITE);
        screen.setGravity(Gravity.CENTER);
        showState();
        return screen;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        screen = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_VIDEO_ID, player.videoId);
        outState.putInt(STATE_POSITION, player.getCurrentTimeMillis());
        outState.putBoolean(STATE_PLAYING, player.playing);
    }

    /**
     * Hands the player to the listener on the main thread once this call's caller has
     * returned, as long as the fragment is still added.
     */
    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        // The key is ignored and failure is never reported; the real fragment calls
        // onInitializationFailure, for example when the player service is missing.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    listener.onInitializationSuccess(YouTubePlayerFragment.this, player, restored);
                }
            }
        });
    }

    private void showState() {
        if (screen != null) {
            screen.setText(player.videoId == null ? "" : player.videoId + (player.playing ? " \u25B6" : ""));
        }
    }

    private class Player implements YouTubePlayer {

        private String videoId;
        /** Position when playback last started or the position was set. */
        private int position;
        private long startedAt;
        private boolean playing;

        @Override
        public void cueVideo(String videoId) {
            this.videoId = videoId;
            position = 0;
            playing = false;
            showState();
        }

        @Override
        public void seekToMillis(int milliseconds) {
            position = Math.max(0, milliseconds);
            startedAt = SystemClock.uptimeMillis();
        }

        /**
         * Plays from the current position; without a cued video nothing plays.
         */
        @Override
        public void play() {
            if (videoId != null && !playing) {
                startedAt = SystemClock.uptimeMillis();
                playing = true;
                showState();
            }
        }

        @Override
        public int getCurrentTimeMillis() {
            return playing ? position + (int) (SystemClock.uptimeMillis() - startedAt) : position;
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }
    }
}
