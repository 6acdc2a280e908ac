package stubserver;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs a test under Robolectric with the backend replacement started once per JVM on a free
 * loopback port, and the app's endpoint settings pointed at it before any app class reads them.
 * The server's package is left to the JVM's class loader, so every sandbox shares this one server.
 */
public class BackendTestRunner extends RobolectricTestRunner {

    private static BackendServer server;

    public BackendTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        // Started here so the endpoint properties are set before any test loads an app class.
        server();
    }

    public static synchronized BackendServer server() {
        // Only the first call starts the server; later runners reuse it, so data made by one test
        // remains for the rest.
        if (server == null) {
            // Port 0 lets the system pick a free port.
            server = BackendServer.start(0);
            System.setProperty("thi.endpoint", server.url());
            System.setProperty("vimeo.endpoint", server.url());
        }
        return server;
    }

    @Override protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubserver.")
                .build();
    }
}
