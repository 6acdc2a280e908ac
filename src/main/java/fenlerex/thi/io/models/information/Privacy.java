/*
 * Holds the privacy policy HTML that Gson reads from the "privacy" JSON key and returns it
 * unchanged.
 */
package fenlerex.thi.io.models.information;

import com.google.gson.annotations.SerializedName;

public class Privacy {
    @SerializedName("privacy") private String privacy;

    public Privacy(String privacy) {this.privacy = privacy;}

    public String getHtml() {
        return privacy;
    }
}
