/*
 * Runs the app once from the command line under Robolectric. main saves the two location arguments
 * as a system property, runs the start test through JUnitCore, prints each failure's stack trace,
 * and exits with the failure status. start feeds the location, opens the main screen and waits
 * until its lookup ends. It prints the screen, then creates a widget and prints its text before
 * and after the widget's own lookup.
 */
package io.brirelia.android;

import android.appwidget.AppWidgetManager;
import android.view.View;
import android.widget.TextView;

import io.brirelia.android.ui.MainInfoActivity;
import io.brirelia.android.ui.widgets.ZipCodeWidgetProvider;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;

import static io.brirelia.android.TestSupport.idleUntil;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here: puts the device at the location given as
 * arguments (latitude longitude), opens MainInfoActivity, waits for the service's answer and
 * prints what the location screen shows, then adds one home-screen widget and prints its text.
 * The service's address is the system property zip.service.url.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    public static void main(String[] args) {
        // System properties are shared by the whole JVM, so start can read what main sets. args[0]
        // and args[1] must both be present, or this throws ArrayIndexOutOfBoundsException.
        System.setProperty("launcher.location", args[0] + "," + args[1]);
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        int failures = 0;
        for (Failure failure : JUnitCore.runClasses(AppLauncher.class).getFailures()) {
            System.err.println(failure.getTrace());
            failures++;
        }
        // Exit status is 0 only when no test failed, 1 otherwise.
        System.exit(failures == 0 ? 0 : 1);
    }

    @Test
    public void start() {
        String[] location = System.getProperty("launcher.location").split(",");
        TestSupport.moveDevice(Double.parseDouble(location[0]), Double.parseDouble(location[1]));

        MainInfoActivity activity = TestSupport.open(MainInfoActivity.class, null).get();
        // The progress bar going GONE marks the end of the lookup, so the prints below see its
        // result.
        idleUntil(() -> activity.findViewById(R.id.main_progress_bar).getVisibility() == View.GONE);
        System.out.println("Location screen: " + TestSupport.zipShown(activity));
        System.out.println(TestSupport.detailRows(activity));
        // Printed only when some alert was shown, such as a network failure message.
        if (ShadowAlertDialog.getLatestAlertDialog() != null) {
            System.out.println("Dialog: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        }

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        int widgetId = widgets.createWidget(ZipCodeWidgetProvider.class, R.layout.widget_view);
        TextView widgetText = (TextView) widgets.getViewFor(widgetId).findViewById(R.id.zip_code_field);
        // The first text is whatever the widget shows before its lookup finishes. The wait ends on
        // any change, so the second print is the widget's next text.
        String loading = widgetText.getText().toString();
        System.out.println("Widget: " + loading);
        idleUntil(() -> !loading.equals(widgetText.getText().toString()));
        System.out.println("Widget: " + widgetText.getText());
    }
}
