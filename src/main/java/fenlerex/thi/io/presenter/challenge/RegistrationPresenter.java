/*
 * Checks a registration request, sends it to the registration API and, on success, logs the new
 * user in with the same username and password. Results go back through the Action callbacks: the
 * loading state, the error text, the invalid field and the login response. submit returns only the
 * local check result; the network outcome arrives later through Action.
 */
package fenlerex.thi.io.presenter.challenge;

import java.util.HashMap;

import fenlerex.thi.io.ThiApplication;
import fenlerex.thi.io.network.api.authentication.AuthenticatorApi;
import fenlerex.thi.io.network.api.authentication.model.Registration;
import fenlerex.thi.io.network.api.registration.RegistrationApi;
import fenlerex.thi.io.network.models.LoginResponse;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class RegistrationPresenter {

    /**
     * Receiver of every outcome; the presenter holds no other state between calls.
     */
    public final Action action;

    public RegistrationPresenter( Action action ){
        this.action = action;
    }

    public boolean verify(Registration.Request request){
        return request.isVerified();
    }

    /**
     * Returns false without any network call when the check fails, after reporting which field
     * failed.
     */
    public boolean submit(final Registration.Request request){
        boolean verified = verify(request);
        if( verified ){
            // Loading is switched on before the call; in this class it is switched off only on the
            // error paths, and the success path does not reset it.
            action.setLoadingState(true);
            RegistrationApi.getInstance().createAccount(request)
            .subscribe(new Subscriber<Registration.Response>() {
                @Override
                public void onCompleted() { }

                @Override
                public void onError(Throwable e) {
                    action.onVerifyError(e.getMessage());
                    action.setLoadingState(false);
                }

                @Override
                public void onNext(Registration.Response response) {
                    if (response.isSuccess()) {
                        // Clears the registration API's cache before the follow-up login.
                        RegistrationApi.getInstance().clearCache();
                        onRegistrationSuccess(request);
                    } else {
                        action.onVerifyError(response.getErrorMessage());
                        action.setLoadingState(false);
                    }
                }
            });
        }else{
            String invalidParam = request.getInvalidParam();
            sendErrorMessage(invalidParam);
        }

        return verified;
    }

    /**
     * Login results are observed on the Android main thread, so the Action methods called from
     * this subscriber run there.
     */
    public void onRegistrationSuccess(final Registration.Request request){
        AuthenticatorApi api = new AuthenticatorApi(ThiApplication.getInstance().getDataManager());
        api.login( request.getUsername(), request.getPassword() )
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe( new Subscriber<LoginResponse>() {
            @Override
            public void onCompleted() { }

            @Override
            public void onError(Throwable e) {
                action.onVerifyError(e.getMessage());
                action.setLoadingState(false);
            }

            @Override
            public void onNext(LoginResponse loginResponse) {
                action.onLogin( loginResponse );
            }
        });

    }

    /**
     * Maps the request's invalid parameter name to an InputField; a name not in the map, or null,
     * passes null to setInvalidField.
     */
    private void sendErrorMessage(String invalidParam) {
        HashMap<String,InputField> map = new HashMap<>();
        map.put("firstname", InputField.FIRST_NAME);
        map.put("lastname", InputField.LAST_NAME);
        map.put("username", InputField.USERNAME);
        map.put("password", InputField.PASSWORD);
        action.setInvalidField(map.get(invalidParam));
    }

    public interface Action {
        public void onVerifyError(String message);
        public void setLoadingState(boolean loading);
        public void onLogin(LoginResponse loginResponse);
        public void setInvalidField( InputField field );
    }

    public enum InputField {
        FIRST_NAME,
        LAST_NAME,
        USERNAME,
        PASSWORD
    }
}
