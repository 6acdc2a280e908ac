/*
 * An IOException subtype that NetworkUtils.isNetworkDown treats as an outage whatever its message
 * says.
 */
package fenlerex.thi.io.common.exception;

import java.io.IOException;

public class NoConnectivityException extends IOException {

    public NoConnectivityException(String error) {
        super(error);
    }
}
