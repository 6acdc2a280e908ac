/*
 * Wraps the Terms object that Gson reads from the reply's "data" key.
 */
package fenlerex.thi.io.network.models.information;

import com.google.gson.annotations.SerializedName;

import fenlerex.thi.io.models.information.Terms;

public class TermsResult {

    @SerializedName("data")
    Terms terms;

    public Terms getTerms() { return terms; }

}
