/*
 * Holds terms-of-service HTML that Gson reads from the "tos" key; getHtml returns it as read.
 */
package fenlerex.thi.io.models.information;

import com.google.gson.annotations.SerializedName;

public class Terms {
    @SerializedName("tos") private String terms;

    public Terms(String terms) {this.terms = terms;}

    public String getHtml() {
        return terms;
    }
}
