/*
 * A JUnit rule that starts the JDK HttpServer on a free loopback port, serves the bodies
 * registered through answer() by exact path (404 for any other path) and points
 * AppConfig.serverUrl at it. The map is concurrent because the server's handler thread reads it
 * while the test thread writes. Register a path with answer() before the activity requests it.
 * await is the polling helper the tests use for background results.
 */
package com.torlero.moviemaker;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.sun.net.httpserver.HttpServer;
import com.torlero.moviemaker.common.AppConfig;
import com.torlero.moviemaker.gcm_notification.RegistrationManager;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's server on loopback for a test: each path answers with the body given for it. Before the
 * test it also resets the static state that Robolectric keeps from one test to the next.
 */
class TestServer extends ExternalResource {

    private HttpServer server;
    private final Map<String, byte[]> answers = new ConcurrentHashMap<>();

    @Override
    protected void before() throws Exception {
        // Port 0 lets the system pick a free port; a backlog of 0 means the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only the path is matched; the query string is ignored.
            byte[] body = answers.get(exchange.getRequestURI().getPath());
            // A length of -1 sends no body; for 200 the exact length is sent.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            // Ends the exchange in both cases, including 404 where no body stream was opened.
            exchange.close();
        });
        server.start();
        // The real port is known only after binding, so the URL is built here.
        AppConfig.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        AppConfig.bannerBaseUrl = AppConfig.serverUrl + "/banners/";
        // New lists so each test starts with empty ones.
        AppConfig.splashAppList = new ArrayList<>();
        AppConfig.exitAppList = new ArrayList<>();
        AppConfig.adList = new ArrayList<>();
        AppConfig.adStatus = AppConfig.acLink = AppConfig.privacyLink = AppConfig.deviceToken = null;
        SplashActivity.adIndex = 0;
        SplashActivity.selectedImageUris = new ArrayList<>();
        // Fields are set by name through reflection; if a field is renamed, getDeclaredField
        // throws and before() fails.
        setStatic(SplashActivity.class, "adShown", false);
        // With the instance cleared, the next getInstance builds a manager for this test.
        setStatic(RegistrationManager.class, "instance", null);
        // Its receivers get the application of the test that made it.
        setStatic(LocalBroadcastManager.class, "mInstance", null);
    }

    void answer(String path, String body) {
        answers.put(path, body.getBytes(StandardCharsets.UTF_8));
    }

    void answer(String path, byte[] body) {
        answers.put(path, body);
    }

    @Override
    protected void after() {
        server.stop(0);
    }

    /**
     * Runs the main looper until the condition holds, for ten seconds at most.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        // 500 rounds of 20 ms sleep give the ten seconds, plus the time spent idling; the
        // condition is checked after each idle so results the looper just ran count.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The sleep gives the server and background threads time to progress between idles.
            Thread.sleep(20);
        }
        fail("timed out");
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField sees only fields declared by that class itself, and the null target in
        // set works because the fields are static.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
