// Stand-in for a pending service call (com.google.android.gms.common.api.PendingResult), which
// no registry these machines reach serves.
package com.google.android.gms.common.api;

/**
 * The result of a service call, read by blocking.
 */
public interface PendingResult<R> {

    /**
     * Blocks until the result is ready; must not run on the main thread.
     */
    R await();
}
