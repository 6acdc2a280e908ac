package fenlerex.thi.io.presenter;

import java.util.concurrent.TimeUnit;

/**
 * Decides whether enough time has passed since the last fetch to fetch again. The clock is read
 * once, in the constructor.
 */
public class GoogleFitFetchTimer {

    private static final long FETCH_BUFFER = TimeUnit.HOURS.toMillis(12); // 12 hours

    private final long now;
    private final long lastRunTime;
    private final long timePassed;

    /**
     * Passing a lastRunTime of 0 makes timePassed the full epoch time, so the first check always
     * fetches.
     */
    public GoogleFitFetchTimer(long lastRunTime) {
        this.now = System.currentTimeMillis();
        this.lastRunTime = lastRunTime;
        this.timePassed = now - lastRunTime;
    }

    public boolean shouldFetch() {
        // fetch only once more than the buffer has passed since the last run
        return FETCH_BUFFER < timePassed;
    }

}
