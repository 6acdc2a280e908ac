package fenlerex.thi.io.interfaces;

/**
 * Sends analytics event when the screen been viewed.
 *
 * @see {@link fenlerex.thi.io.managers.AnalyticsHelper}.
 */
public interface AnalyticScreen {

    /**
     * Track the view.
     */
    void trackView();
}
