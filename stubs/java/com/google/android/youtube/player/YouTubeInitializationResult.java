// Stand-in for the video player's initialization failure reason
// (com.google.android.youtube.player.YouTubeInitializationResult), which no registry these
// machines reach serves. The stand-in player always initializes, so this is only the type.
package com.google.android.youtube.player;

/**
 * Why a player could not be initialized.
 */
public final class YouTubeInitializationResult {

    /**
     * Has no values, unlike the real type, which is an enum of failure reasons.
     */
    private YouTubeInitializationResult() {
    }
}
