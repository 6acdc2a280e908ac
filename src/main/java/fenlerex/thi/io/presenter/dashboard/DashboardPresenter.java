/*
 * Connects the dashboard's Google Fit prompt to a GoogleFitManager: it forwards lifecycle calls
 * and activity results to the manager and shows or hides the prompt based on authentication.
 * startGoogleFit must run before start, stop, activityResult or a login request, because those use
 * the manager it creates and would otherwise throw a NullPointerException.
 */
package fenlerex.thi.io.presenter.dashboard;

import android.content.Intent;

import fenlerex.thi.io.ThiApplication;
import fenlerex.thi.io.activities.UserBaseActivity;
import fenlerex.thi.io.interfaces.actor.DashboardActivityActor;
import fenlerex.thi.io.io.DataManager;
import fenlerex.thi.io.managers.GoogleFitManager;
import fenlerex.thi.io.views.google.fit.GoogleFitConfirmationView;

public class DashboardPresenter implements GoogleFitManager.Action, GoogleFitConfirmationView.Action{

    private final DashboardActivityActor actor;
    private GoogleFitManager googleFitManager;

    public DashboardPresenter(DashboardActivityActor actor ){
        this.actor = actor;
    }

    /**
     * Creates the manager for the signed-in user's person id, with this presenter as its callback.
     */
    public void startGoogleFit( UserBaseActivity activity, DataManager dataManager ){
          //need person id here
            googleFitManager = new GoogleFitManager( activity, dataManager, activity.getSignedInUser().getPersonId(), this);
    }

    public void start(){
        googleFitManager.start();
    }

    public void stop(){
        googleFitManager.stop();
    }

    @Override
    public void onAuthenticated(boolean isAuthenticated) {
        boolean isGoogleFitEnabled = ThiApplication.getInstance().getDataManager().isGoogleFitAuthenticationEnabled();
        // The prompt appears only when Google Fit is enabled in the settings but not
        // authenticated; e.g. enabled and unauthenticated shows it, while disabled hides it.
        boolean showGoogleFitNoAuthView =  isGoogleFitEnabled && !isAuthenticated;
        actor.showGoogleFitView( showGoogleFitNoAuthView );
    }

    @Override
    public void onGoogleFitLoginRequested(GoogleFitConfirmationView view) {
        googleFitManager.resolveAuthentication();
    }

    @Override
    public void onGoogleFitCancel(GoogleFitConfirmationView view) {
        actor.showGoogleFitView( false );
        ThiApplication.getInstance().getDataManager().setGoogleFitAuthenticationEnabled(false);
    }

    public void activityResult(int requestCode, int resultCode, Intent data){
        googleFitManager.onActivityResult( requestCode, resultCode, data );
    }
}
