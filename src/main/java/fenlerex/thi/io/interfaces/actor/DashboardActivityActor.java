package fenlerex.thi.io.interfaces.actor;

public interface DashboardActivityActor {
    /**
     * Shows or hides the Google Fit view.
     */
    void showGoogleFitView(boolean show);
}
