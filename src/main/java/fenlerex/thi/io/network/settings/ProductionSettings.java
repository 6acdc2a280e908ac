/*
 * Production settings with logging off; the "thi.endpoint" system property overrides the endpoint,
 * otherwise a fixed default is used.
 */
package fenlerex.thi.io.network.settings;

import retrofit.RestAdapter;

public class ProductionSettings implements Settings {

    @Override
    public String getEndpoint() {
        return System.getProperty("thi.endpoint", "https://app.example/");
    }

    @Override
    public RestAdapter.LogLevel getLogLevel() {
        return RestAdapter.LogLevel.NONE;
    }
}
