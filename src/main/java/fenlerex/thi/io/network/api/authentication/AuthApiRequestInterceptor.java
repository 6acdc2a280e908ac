/*
 * Adds the API key and the stored device id as encoded query parameters to every request, then
 * hands the request to the base interceptor.
 */
package fenlerex.thi.io.network.api.authentication;

import fenlerex.thi.io.network.api.ApiRequestInterceptor;

import retrofit.RequestInterceptor;

public class AuthApiRequestInterceptor extends ApiRequestInterceptor {
    private String deviceId;

    @Override
    public void intercept(RequestInterceptor.RequestFacade request) {
        request.addEncodedQueryParam("apiKey", AuthenticatorApi.API_KEY);
        // This is whatever setDeviceId last stored, so set the id before the first request is
        // sent.
        request.addEncodedQueryParam("deviceId", deviceId);
        super.intercept(request);
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
