/*
 * Helpers shared by the screen tests. useServer and useNoServer choose where every new ZipClient
 * sends requests, and moveDevice feeds a location to Robolectric's LocationManager. open starts
 * screens and records them, so pauseScreens can stop the ones left running in tearDown. idleUntil
 * drives the main looper while polling a condition. Static fields keep the server and the list of
 * open screens between calls, and the server is started only once.
 */
package io.brirelia.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.brirelia.android.network.ZipClient;
import io.brirelia.stubs.PostalCodeServer;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The stand-in server, the device's location and waiting for answers, for the tests. */
public final class TestSupport {
    private static PostalCodeServer server;
    private static final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

    private TestSupport() {
    }

    /** Starts the stand-in server once and points ZipClient at it. */
    public static void useServer() throws IOException {
        if (server == null) {
            server = PostalCodeServer.start(0, PostalCodeServer.DEFAULT_DATA);
        }
        // Set on every call, even when the server already exists, because useNoServer may have
        // changed the property earlier. The port is read from the server, so the address always
        // matches where it listens.
        System.setProperty(ZipClient.ENDPOINT_PROPERTY, "http://localhost:" + server.port());
    }

    /** Starts the screen as the system does, up to resumed. */
    public static <A extends Activity> ActivityController<A> open(Class<A> type, Intent intent) {
        // setup takes the screen through create, start, post-create, resume and visible. Recording
        // it lets pauseScreens find it later.
        ActivityController<A> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen;
    }

    /** The bus outlives a test, so every screen that a test left resumed is paused, which takes it off. */
    public static void pauseScreens() {
        for (ActivityController<?> screen : screens) {
            // Screens a test already paused or destroyed itself, as SearchTest does, are skipped.
            if (ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(screen.get()) == Stage.RESUMED) {
                screen.pause();
            }
        }
        // Cleared so the next test starts with no leftover screens.
        screens.clear();
    }

    /** Points ZipClient at a loopback port where nothing listens. */
    public static void useNoServer() {
        System.setProperty(ZipClient.ENDPOINT_PROPERTY, "http://localhost:9");
    }

    public static void moveDevice(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // The fix is stamped with the current time. simulateLocation then hands it to the shadow
        // LocationManager as the GPS provider's location.
        location.setTime(System.currentTimeMillis());
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(location);
    }

    /** A downward pull on the pull-to-refresh layout of the screen. */
    public static void pull(View pullToRefreshLayout) {
        // Three events make the pull: a press at y=50, a move to y=500 and a release, a 450-pixel
        // drag downward. The event times are 0, 50 and 100 ms, all at x=50.
        pullToRefreshLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        pullToRefreshLayout.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 50, 500, 0));
        pullToRefreshLayout.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 50, 500, 0));
    }

    /** The postal code that the screen shows. */
    public static String zipShown(Activity activity) {
        return ((TextView) activity.findViewById(R.id.zip_code)).getText().toString();
    }

    /** The location screen's detail rows, as "[FIELD=value, ...]". */
    public static String detailRows(Activity activity) {
        ViewGroup details = (ViewGroup) activity.findViewById(R.id.details_container);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < details.getChildCount(); i++) {
            View row = details.getChildAt(i);
            // Only children that have a value view count as rows, so other children are skipped.
            // The New York screen gives "[CITY=New York, STATE=New York, ...]".
            if (row.findViewById(R.id.details_row_value) != null) {
                rows.add(((TextView) row.findViewById(R.id.details_row_field)).getText() + "="
                        + ((TextView) row.findViewById(R.id.details_row_value)).getText());
            }
        }
        return rows.toString();
    }

    /** Runs the main looper until the condition holds: Retrofit answers on it from its own thread. */
    public static void idleUntil(BooleanSupplier condition) {
        // The deadline is 10 seconds of wall time from the call. Past it the test fails with
        // "timed out".
        long end = System.currentTimeMillis() + 10000;
        // Idles once before the first check, so work already posted to the main looper runs even
        // when the condition is checked immediately.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // The sleep gives the network thread time to answer. Each pass then lets the main
                // looper run 10 ms of simulated time, which delivers any callback Retrofit has
                // posted.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes an AssertionError, so the test fails instead of looping on.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
