/*
 * Declares two blocking GET calls that fetch the privacy and terms texts as their result types.
 */
package fenlerex.thi.io.network.api.information;

import fenlerex.thi.io.network.models.information.PrivacyResult;
import fenlerex.thi.io.network.models.information.TermsResult;

import retrofit.http.GET;

public interface InformationApiInterface {

    @GET("/information.data/privacy")
    PrivacyResult getPrivacy();

    @GET("/information.data/terms")
    TermsResult getTerms();
}
