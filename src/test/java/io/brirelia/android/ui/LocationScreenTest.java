/*
 * Drives the location screen of MainInfoActivity against the local PostalCodeServer. Each test
 * sets the device location, opens a screen and waits through idleUntil for the shown code. It then
 * checks the detail rows, the flag, sharing, pulling and the error paths. setUp points ZipClient
 * at the server before each test, and tearDown pauses the screens left resumed so the shared bus
 * stops reaching them.
 */
package io.brirelia.android.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.brirelia.android.R;
import io.brirelia.android.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static io.brirelia.android.TestSupport.idleUntil;
import static io.brirelia.android.TestSupport.moveDevice;
import static io.brirelia.android.TestSupport.zipShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationScreenTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.useServer();
    }

    @After
    public void tearDown() {
        TestSupport.pauseScreens();
    }

    private static MainInfoActivity start() {
        // Every call opens a fresh activity, which starts its own location lookup.
        return TestSupport.open(MainInfoActivity.class, null).get();
    }

    private static String sharedText(MainInfoActivity activity) {
        // The click's effect is read from the next started activity, which must be a chooser. The
        // shared text sits on the intent wrapped inside it.
        activity.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void showsTheNearestCodeWithItsDetails() {
        moveDevice(40.75, -73.99);
        MainInfoActivity activity = start();
        idleUntil(() -> "10001".equals(zipShown(activity)));

        assertEquals("[CITY=New York, STATE=New York, COUNTRY=United States, "
                + "LATITUDE/LONGITUDE=40.7506,-73.9972, DISTANCE=0.61]", TestSupport.detailRows(activity));
        // Child index 4 counts every child of the container, not only the value rows that
        // detailRows lists, and is taken to be the country row holding the flag.
        View countryRow = ((ViewGroup) activity.findViewById(R.id.details_container)).getChildAt(4);
        ImageView flag = (ImageView) countryRow.findViewById(R.id.details_row_image);
        assertEquals(View.VISIBLE, flag.getVisibility());
        assertNotNull(flag.getDrawable());
    }

    @Test
    public void shareSendsTheCodeOnceKnownAndTheBareTextBefore() {
        // No location has been set yet in this test, so the first screen shows the error text and
        // sharing sends the bare text.
        MainInfoActivity nowhere = start();
        // Waits for any text at all, since the error message also fills the zip field.
        idleUntil(() -> zipShown(nowhere).length() > 0);
        assertEquals(nowhere.getString(R.string.zip_bare_share), sharedText(nowhere));

        moveDevice(48.8625, 2.3364);
        MainInfoActivity paris = start();
        idleUntil(() -> "75001".equals(zipShown(paris)));
        // Only the start of the text is checked: the code followed by a newline.
        assertTrue(sharedText(paris).startsWith("My current ZIP code is 75001\n"));
    }

    @Test
    public void aPullLocatesTheDeviceAgain() {
        moveDevice(40.75, -73.99);
        MainInfoActivity activity = start();
        idleUntil(() -> "10001".equals(zipShown(activity)));

        // The location changes before the pull, so reaching 10115 proves that the pull ran a new
        // lookup.
        moveDevice(52.53, 13.38);
        TestSupport.pull(activity.findViewById(R.id.main_container_pull_to_refresh));
        idleUntil(() -> "10115".equals(zipShown(activity)));
    }

    @Test
    public void noLocationNetworkFailureAndEmptyAnswerEachShowTheirMessage() {
        MainInfoActivity nowhere = start();
        idleUntil(() -> zipShown(nowhere).length() > 0);
        assertEquals(nowhere.getString(R.string.location_error_message), zipShown(nowhere));

        // A search opened after a pull and before its empty answer: the screen is gone, so no dialog.
        moveDevice(0, -30);
        TestSupport.pull(nowhere.findViewById(R.id.main_container_pull_to_refresh));
        nowhere.onQueryTextSubmit("Springfield");
        // Runs the search fragment's commit now, instead of on a later looper turn.
        nowhere.getSupportFragmentManager().executePendingTransactions();
        start();
        // getLatestAlertDialog returns the newest dialog from any screen, so the check does not
        // depend on which screen showed it.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("No results", dialogMessage());

        // From here every new ZipClient points at the closed port, so the next screen's request
        // fails.
        TestSupport.useNoServer();
        start();
        // The latest dialog is read again on every poll, so the wait runs past the earlier "No
        // results" dialog until a message starting with "Network" appears.
        idleUntil(() -> dialogMessage().startsWith("Network"));
    }
}
