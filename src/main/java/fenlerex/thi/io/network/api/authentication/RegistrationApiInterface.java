/*
 * Declares the single blocking call that creates an account, sending each entry of a
 * Registration.Request as a form field.
 */
package fenlerex.thi.io.network.api.authentication;

import fenlerex.thi.io.network.api.authentication.model.Registration;

import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface RegistrationApiInterface {

    @FormUrlEncoded
    @POST("/signup/createaccount?output=json")
    Registration.Response createAccount(@FieldMap Registration.Request data);
}
