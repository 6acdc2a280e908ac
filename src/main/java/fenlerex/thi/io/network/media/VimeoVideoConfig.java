/*
 * Reads video details from two raw JSON trees that Gson fills in: the mobile H.264 file entry
 * under request supplies the URL and size, and the thumbnails under video supply a preview image.
 */
package fenlerex.thi.io.network.media;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class VimeoVideoConfig implements VideoConfig{
    private JsonElement video;
    private JsonElement request;

    private JsonObject getMobileVideoObject() {
        return request.getAsJsonObject().get("files").getAsJsonObject().get("h264").getAsJsonObject().get("mobile").getAsJsonObject();
    }

    /**
     * Returns height then width; a missing key along the path throws here, since this lookup has
     * no catch.
     */
    public int[] getSize() {
        return new int[]{
                getMobileVideoObject().get("height").getAsInt(),
                getMobileVideoObject().get("width").getAsInt()
        };
    }

    public String getVideoUrl() {
        String videoUrl = null;
        // Any missing or mistyped node makes this return null instead of throwing.
        try {
            videoUrl = request.getAsJsonObject().get("files").getAsJsonObject().get("h264").getAsJsonObject().get("mobile").getAsJsonObject().get("url").getAsString();
        }
        catch(Exception e) {
        }
        return videoUrl;
    }

    public String getThumbUrl() {
        String thumbUrl = null;
        try {
            thumbUrl = video.getAsJsonObject().get("thumbs").getAsJsonObject().get("640").getAsString();
        }
        catch(Exception e) {
        }
        return thumbUrl;
    }
}
