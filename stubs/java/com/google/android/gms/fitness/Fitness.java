// Stand-in for the fitness service entry point (com.google.android.gms.fitness.Fitness), which
// no registry these machines reach serves.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.Api;

/**
 * The fitness APIs a client can add, and the history store of the device.
 */
public final class Fitness {

    public static final Api HISTORY_API = new Api();
    public static final Api CONFIG_API = new Api();

    /** The device's fitness history; tests fill it with insertSteps. */
    public static final HistoryApi HistoryApi = new HistoryApi();

    private Fitness() {
    }
}
