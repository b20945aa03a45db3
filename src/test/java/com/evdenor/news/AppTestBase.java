package com.evdenor.news;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evdenor.news.database.PlayerReaderDbHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the stand-in server (stubs/server.py) once per test JVM on 127.0.0.1 and points the
 * three PartnersApi settings at it, before any test loads PartnersApi.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static {
        if (System.getProperty("evdenor.partners") == null) {
            startServer();
        }
    }

    static void startServer() {
        try {
            int port;
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            final Process server = new ProcessBuilder("python3", new File("stubs/server.py").getAbsolutePath(), String.valueOf(port))
                    .redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            // The server prints its listening line once it accepts requests.
            new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            String base = "http://127.0.0.1:" + port;
            System.setProperty("evdenor.partners", base);
            System.setProperty("evdenor.push", base);
            System.setProperty("evdenor.secure", base);
        } catch (Exception e) {
            throw new RuntimeException("stand-in server did not start", e);
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in time");
    }

    /**
     * Lets the requests a test started answer within that test: a Retrofit answer arriving later
     * would run in the next test, against a screen that is gone.
     */
    static void finishRequests() throws Exception {
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("Retrofit-/")));
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The player database helper keeps the first test's context; each test opens its own. */
    @After
    public void closePlayerDatabase() throws Exception {
        finishRequests();
        Field instance = PlayerReaderDbHelper.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            ((PlayerReaderDbHelper) instance.get(null)).close();
            instance.set(null, null);
        }
    }
}
