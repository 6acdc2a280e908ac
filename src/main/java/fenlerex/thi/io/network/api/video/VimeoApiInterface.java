/*
 * Declares the single Retrofit GET that fetches a video's player config, with the id filling the
 * path segment.
 */
package fenlerex.thi.io.network.api.video;

import fenlerex.thi.io.network.media.VimeoVideoConfig;

import retrofit.http.GET;
import retrofit.http.Path;

public interface VimeoApiInterface {

    @GET("/video/{id}/config")
    VimeoVideoConfig getVideoConfig(@Path("id") String videoId);

}
