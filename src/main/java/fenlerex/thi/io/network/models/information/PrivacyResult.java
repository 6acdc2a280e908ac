/*
 * Wraps the Privacy object that Gson reads from the reply's "data" key.
 */
package fenlerex.thi.io.network.models.information;

import com.google.gson.annotations.SerializedName;

import fenlerex.thi.io.models.information.Privacy;

public class PrivacyResult {

    @SerializedName("data")
    Privacy privacy;

    public Privacy getPrivacy() {
        return privacy;
    }

}
