package stubserver;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One stub server per Robolectric sandbox for the tests. Each sandbox loads this class and ApiUrls
 * again, and ApiUrls reads ehui.base.url once: the sandbox's first caller starts the server and
 * sets both base URLs before ApiUrls is loaded there; later callers reuse that server.
 */
public final class TestServer {

    private static StubServer server;
    private static String baseUrl;

    private TestServer() {
    }

    /**
     * Starts the server once, sets ehui.base.url and returns the base URL. Each call points
     * app.base.url, which the app reads at each call and all sandboxes share, at this server.
     */
    public static synchronized String start() {
        if (baseUrl != null) {
            System.setProperty("app.base.url", baseUrl);
            return baseUrl;
        }
        synchronized (System.class) {
            try {
                server = StubServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            baseUrl = server.getBaseUrl();
            System.setProperty("ehui.base.url", baseUrl);
            System.setProperty("app.base.url", baseUrl);
            return baseUrl;
        }
    }

    /** The server this sandbox started. */
    public static StubServer server() {
        return server;
    }

    /** Idles the main looper every 20 ms until done is true; fails if it is not after about 5 s. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("still not done after 5 s", System.currentTimeMillis() <= end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits like await, without running the main looper's queue. */
    public static void awaitOffLooper(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            assertTrue("still not done after 5 s", System.currentTimeMillis() <= end);
            Thread.sleep(20);
        }
    }

    /** The body of a GET of the URL, as UTF-8 text. */
    public static String fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
