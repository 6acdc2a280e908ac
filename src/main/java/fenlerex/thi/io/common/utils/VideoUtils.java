/*
 * Classifies a link as Vimeo, YouTube or neither, and takes its last path segment as the id.
 * whichSubtypeForUrl picks the provider with a case-sensitive substring test on the raw string,
 * checking vimeo before youtube. getVimeoId and getYoutubeId repeat the test in lower case and
 * return "" when it fails, which HtmlManager uses to filter embedded sources.
 */
package fenlerex.thi.io.common.utils;

import java.net.MalformedURLException;
import java.net.URL;

public class VideoUtils {

    public static VideoUtils.SubType whichSubtypeForUrl(String urlString) {

        URL url = null;

        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            // A malformed string yields a NONE subtype with a null id and url.
            e.printStackTrace();
            return new SubType(SubType.Provider.NONE);
        }

        if (url == null) {
           return new SubType(SubType.Provider.NONE);
        }

        SubType subtype;
        if (urlString.contains("vimeo")) {
            subtype = new SubType(SubType.Provider.VIMEO);
            subtype.setUrl(urlString);
            subtype.setId(getVimeoId(url));
        } else if (urlString.contains("youtube")) {
            subtype = new SubType(SubType.Provider.YOUTUBE);
            subtype.setUrl(urlString);
            subtype.setId(getYoutubeId(url));
        } else {
            subtype = new SubType(SubType.Provider.NONE);
        }

        return subtype;
    }

    public static String getVimeoId(URL vimeoUri) {
        return vimeoUri.toString().toLowerCase().contains("vimeo") ?  getLastPathSegmentFromUrl(vimeoUri) : "";
    }

    public static String getYoutubeId(URL youtubeUri) {
        return youtubeUri.toString().toLowerCase().contains("youtube") ? getLastPathSegmentFromUrl(youtubeUri) : "";
    }

    private static String getLastPathSegmentFromUrl(URL url) {

        // getPath excludes the query and fragment; "/video/123/" gives "123" because split drops
        // trailing empty strings, and "/" gives an empty array and so "".
        String lastSegment = "";
        String path = url.getPath();
        if (path != null && !path.equals("")) {

            String[] pathSegments = path.split("/");
            if (pathSegments.length != 0) {
                lastSegment = pathSegments[pathSegments.length - 1];
            }
        }

        return lastSegment;
    }

    /**
     * A link's provider with its url and id; each call of whichSubtypeForUrl returns its own.
     */
    public static class SubType {
        public enum Provider { NONE, VIMEO, YOUTUBE }

        private final Provider provider;
        /**
         * Left null unless whichSubtypeForUrl sets them, which it does only for VIMEO and YOUTUBE.
         */
        private String id;
        private String url;

        public SubType(Provider provider) {
            this.provider = provider;
        }

        public Provider getProvider() {
            return provider;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
