/*
 * Supplies the endpoint and Retrofit log level that differ between debug and production settings.
 */
package fenlerex.thi.io.network.settings;

import retrofit.RestAdapter;

public interface Settings {

    String getEndpoint();

    RestAdapter.LogLevel getLogLevel();
}
