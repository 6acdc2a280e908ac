/*
 * Development settings: the development endpoint with full Retrofit request and response logging.
 */
package fenlerex.thi.io.network.settings;

import retrofit.RestAdapter;

public class DebugSettings implements Settings {

    @Override
    public String getEndpoint() {
        return "http://www.dev.example";
    }

    @Override
    public RestAdapter.LogLevel getLogLevel() {
        return RestAdapter.LogLevel.FULL;
    }
}
