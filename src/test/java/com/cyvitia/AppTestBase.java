/*
 * Shares one LabServer across every test class in the JVM, started lazily on a free port. The app
 * is pointed at it through the lab.baseUrl system property and the default HTTPS socket factory.
 * Before each test, the server's store returns to its seed and its request log is cleared. The
 * helpers drive Robolectric's paused main looper: idle runs queued work, waitUntil polls while
 * background tasks run on real threads, and follow turns the last started intent into a created
 * activity.
 */
package com.cyvitia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import labserver.LabServer;

/**
 * Base of the app's tests: one API stand-in server for the whole run, the app's base URL pointed
 * at it by the "lab.baseUrl" setting, and the server's state back to its seed before each test.
 */
public abstract class AppTestBase {
    protected static LabServer server;

    /**
     * synchronized together with the null check, so concurrent first calls start only one server;
     * port 0 lets the system pick a free port.
     */
    static synchronized LabServer server() throws Exception {
        if (server == null) {
            server = new LabServer().start(0);
            // Set before any activity is built, so the app reads the server's address when it
            // looks up lab.baseUrl.
            System.setProperty("lab.baseUrl", server.url());
            // Every HttpsURLConnection opened afterwards gets its sockets from the server's SSL
            // context.
            HttpsURLConnection.setDefaultSSLSocketFactory(LabServer.sslContext().getSocketFactory());
        }
        return server;
    }

    @Before
    public void resetServer() throws Exception {
        // Calls server() rather than reading the field, so the first test starts the server before
        // resetting it.
        server().store.reset();
        server.clearRequests();
    }

    /** Runs what the main thread has queued, including replies of finished background tasks. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass on the main thread, running what falls due. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits, running the main thread, until the condition holds (background tasks reach the server). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // A 20-second ceiling; the looper is idled before each check so that replies posted back
        // by background tasks run.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // The short sleep lets background threads make progress between checks.
            Thread.sleep(20);
        }
    }

    /** Starts the activity that this one asked for, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) throws Exception {
        // getNextStartedActivity also removes the intent from the queue, so each started activity
        // is followed only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        // The class comes from the intent's component, so the intent must be explicit; an implicit
        // intent has no component.
        Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
        // setup takes the activity through create, start and resume with this intent, and makes it
        // visible.
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
