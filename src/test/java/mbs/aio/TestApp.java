/*
 * Helpers shared by the Robolectric tests. start launches MainActivity, drains the main looper and
 * swaps in a WebView that only records scripts. idle and waitFor run the looper, and serveImages
 * and url provide a local HTTP server. scripts and hits are static, so start clears scripts and
 * serveImages resets hits for each test.
 */
package mbs.aio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Starts the app as the launcher does and records the JS that reaches its WebView. */
public class TestApp {
    public static final List<String> scripts = new ArrayList<>();
    public static final AtomicInteger hits = new AtomicInteger();

    public static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets startup callbacks run while the original WebView is still in place; clearing
        // afterwards leaves only the test's own scripts.
        idle();
        scripts.clear();
        // callJS reads webView only when its runnable runs, so this replacement catches every
        // later call.
        activity.webView = new WebView(activity) {
            @Override
            public void evaluateJavascript(String script, ValueCallback<String> callback) {
                // Records the script and ignores the callback, so callers get no result.
                scripts.add(script);
            }
        };
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 passes with a 20 ms sleep give the ten seconds. The looper is idled on each pass
        // because callJS and the stub callbacks are posted to it.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        // Checked once more so that a condition that became true on the last pass still succeeds.
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** Serves /w{N}.png as a PNG N pixels wide on 127.0.0.1; anything else answers 404. */
    public static HttpServer serveImages() throws IOException {
        hits.set(0);
        // Port 0 lets the system pick a free port, which url reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Counts every request, 404s included, so a test can wait for a download attempt that
            // stores nothing.
            hits.incrementAndGet();
            String path = exchange.getRequestURI().getPath();
            byte[] body = new byte[0];
            if (path.matches("/w\\d+\\.png")) {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                // Strips the non-digits, so /w5.png gives a PNG 5 pixels wide and 2 high.
                int width = Integer.parseInt(path.replaceAll("\\D", ""));
                ImageIO.write(new BufferedImage(width, 2, BufferedImage.TYPE_INT_RGB), "png", png);
                body = png.toByteArray();
            }
            // Length -1 tells HttpServer that no body follows the 404; writing the empty array
            // then sends nothing.
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }
}
