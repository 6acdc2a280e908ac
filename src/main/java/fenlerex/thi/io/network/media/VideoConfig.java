/*
 * Contract for a playable video: its stream URL and pixel dimensions.
 */
package fenlerex.thi.io.network.media;

public interface VideoConfig {

    public String getVideoUrl();

    public int[] getSize();
}
