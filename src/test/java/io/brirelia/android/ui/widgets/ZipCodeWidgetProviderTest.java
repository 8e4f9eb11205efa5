/*
 * Runs ZipCodeWidgetProvider under Robolectric's AppWidgetManager shadow and checks the text that
 * each widget shows as the device location, the server and connectivity change. Each test places
 * the device with moveDevice, adds widgets, then waits with idleUntil until zip_code_field shows
 * the expected text. The waits are needed because the first text shown is the loading text, and
 * the code only arrives after queued work runs.
 */
package io.brirelia.android.ui.widgets;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import io.brirelia.android.R;
import io.brirelia.android.TestSupport;
import io.brirelia.android.ui.MainInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import static io.brirelia.android.TestSupport.idleUntil;
import static io.brirelia.android.TestSupport.moveDevice;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZipCodeWidgetProviderTest {
    private Application application;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        // Runs before every test; one test later switches to useNoServer, and that switch affects
        // only the widget it adds afterwards.
        TestSupport.useServer();
        application = RuntimeEnvironment.getApplication();
        // The shadow holds the widgets each test creates and the views their provider last set on
        // them.
        widgets = shadowOf(AppWidgetManager.getInstance(application));
    }

    private int addWidget() {
        // Robolectric's createWidget calls the provider's onUpdate for the new id before returning
        // it.
        return widgets.createWidget(ZipCodeWidgetProvider.class, R.layout.widget_view);
    }

    private String shown(int widgetId) {
        // Reads from the newest views the provider set; the cast assumes zip_code_field is a
        // TextView.
        return ((TextView) widgets.getViewFor(widgetId).findViewById(R.id.zip_code_field)).getText().toString();
    }

    private int headerVisibility(int widgetId) {
        return widgets.getViewFor(widgetId).findViewById(R.id.zip_code_header).getVisibility();
    }

    @Test
    public void showsTheLoadingTextThenTheCodeOfTheDeviceLocation() {
        // Placed before addWidget so that the provider's first update finds a last known location.
        moveDevice(51.52, -0.098);
        int widgetId = addWidget();
        // Checked before the main looper has run any queued work, so no lookup has answered yet.
        assertEquals(application.getString(R.string.widget_loading), shown(widgetId));
        assertEquals(View.GONE, headerVisibility(widgetId));

        idleUntil(() -> "EC1A 1BB".equals(shown(widgetId)));
        assertEquals(View.VISIBLE, headerVisibility(widgetId));
    }

    @Test
    public void noLastLocationShowsTheLocationErrorThenTheCodeOfTheFirstUpdate() {
        int widgetId = addWidget();
        idleUntil(() -> application.getString(R.string.location_error_message).equals(shown(widgetId)));

        // To pass, the widget must still be listening for location updates after it has shown the
        // error.
        moveDevice(48.868, 2.343);
        idleUntil(() -> "75002".equals(shown(widgetId)));
    }

    @Test
    public void anEmptyAnswerAndANetworkFailureEachShowTheirText() {
        // A point in the open Atlantic with no row of the server's data inside its 30 km radius,
        // so the answer's list is empty.
        moveDevice(0, -30);
        int nowhere = addWidget();
        idleUntil(() -> application.getString(R.string.no_results).equals(shown(nowhere)));

        // Only the second widget's lookup runs without a server; the first widget is not checked
        // again.
        TestSupport.useNoServer();
        moveDevice(51.52, -0.098);
        int widgetId = addWidget();
        idleUntil(() -> application.getString(R.string.network_error_message).equals(shown(widgetId)));
    }

    @Test
    public void aConnectivityBroadcastRefreshesEveryWidget() {
        moveDevice(40.75, -73.99);
        // One call creates both ids, and the provider gets both of them in a single update.
        int[] widgetIds = widgets.createWidgets(ZipCodeWidgetProvider.class, R.layout.widget_view, 2);
        idleUntil(() -> "10001".equals(shown(widgetIds[0])) && "10001".equals(shown(widgetIds[1])));

        // The device is moved before the broadcast, so both widgets can only show 10115 if the
        // refresh reads the new location.
        moveDevice(52.53, 13.38);
        application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
        idleUntil(() -> "10115".equals(shown(widgetIds[0])) && "10115".equals(shown(widgetIds[1])));
    }

    @Test
    public void aTapOpensTheMainScreenAfterTheViewsAreRebuilt() {
        // As a home screen that reloads its widgets: each update's views replace the earlier ones.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        moveDevice(51.52, -0.098);
        int widgetId = addWidget();
        idleUntil(() -> "EC1A 1BB".equals(shown(widgetId)));
        // The click must fire the intent set on the newest, recreated views, not on views from an
        // earlier update.
        widgets.getViewFor(widgetId).findViewById(R.id.ip_plate).performClick();
        // Robolectric records activities started from the application; this gives null if none was
        // started, and the next line would then fail.
        Intent started = shadowOf(application).getNextStartedActivity();
        assertEquals(MainInfoActivity.class.getName(), started.getComponent().getClassName());
    }
}
