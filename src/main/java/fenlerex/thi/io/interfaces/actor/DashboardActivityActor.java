package fenlerex.thi.io.interfaces.actor;

public interface DashboardActivityActor {
    /**
     * Opens the Google Fit view, connecting at once only when asked.
     */
    void showGoogleFitView(boolean shouldAutoConnect);
}
