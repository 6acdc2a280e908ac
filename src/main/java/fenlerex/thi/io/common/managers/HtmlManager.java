/*
 * Parses an HTML string once with Jsoup and offers queries and rewrites on that held document.
 * getVideoUrls and cleanedHtml leave it unchanged, while stripForWebView renames tags and blanks
 * list styles in place, so any later call, including html(), sees the altered document.
 */
package fenlerex.thi.io.common.managers;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import fenlerex.thi.io.common.utils.VideoUtils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Entities;
import org.jsoup.safety.Cleaner;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

public class HtmlManager {

    private final Document soup;

    public HtmlManager(String content) {
        soup = Jsoup.parse(content);
    }

    public ArrayList<String> getVideoUrls() {

        ArrayList<String> urls = new ArrayList<>();
        // Every element with a src attribute is checked, not only iframes.
        Elements srcElements = soup.select("*[src]");

        Iterator<Element> iter = srcElements.iterator();

        while (iter.hasNext()) {
            String src = iter.next().attr("src");

            // Schemaless sources get an http scheme
            if (src.startsWith("//")) { src = "http:" + src;}

            // Sources that are still not absolute URLs, such as relative paths, fail here and are
            // skipped without notice.
            URL url = null;
            try {
                url = new URL(src);
            } catch (MalformedURLException e) {
            }

            if (url != null) {
                String vimeoId = VideoUtils.getVimeoId(url);
                String youtubeId = VideoUtils.getYoutubeId(url);

                if (vimeoId != "" || youtubeId != "") {
                    urls.add(src);
                }
            }
        }
        return urls;
    }

    public String cleanedHtml() {

        String newLinePlaceholder = "_NL_";
        // Append a placeholder to every <p> of a copy, turned into a newline after extracting the
        // text; the parsed document itself stays unchanged.
        Document copy = soup.clone();
        Elements allP = copy.select("p");
        for (Element p : allP) {
            p.appendText(newLinePlaceholder);
        }

        // The placeholder is treated as a regex but has no special characters; trim drops the
        // newline left by the last paragraph.
        String cleanHtml = copy.text().replaceAll(newLinePlaceholder, "\n");

        return cleanHtml.trim();
    }

    /**
     * Anchors and iframes become divs before the whitelist pass, and list styles are blanked while
     * style stays allowed on every other tag.
     */
    public String stripForWebView() {

        // turn <a> and <iframe> tags into divs
        stripTag("a");
        stripTag("iframe");

        // The style attribute stays on each ul, now with an empty value.
        replaceAttr("ul", "style", "");

        return cleanHtml();
    }

    private String cleanHtml() {
        // Basic formatting tags plus images, with style allowed on every tag, so inline styling
        // other than the blanked ul styles survives.
        Whitelist whitelist = Whitelist.basicWithImages();
        whitelist.addAttributes(":all", "style");

        Document doc = new Cleaner(whitelist).clean(soup);
        doc.outputSettings().escapeMode(Entities.EscapeMode.base);
        // With base escaping, characters outside ISO-8859-1 are written as HTML entities; only the
        // body's inner HTML is returned.
        doc.outputSettings().charset("ISO-8859-1");
        return doc.body().html();
    }

    public  void stripTag(String tag) {
        soup.getElementsByTag(tag).tagName("div");
    }

    private void replaceAttr(String tag, String attr, String value) {
        Elements elements = soup.getElementsByTag(tag);
        elements.attr(attr, value);
    }

    public String html() {
        return soup.html();
    }
}
