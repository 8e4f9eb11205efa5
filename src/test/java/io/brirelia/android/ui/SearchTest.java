/*
 * Exercises search on MainInfoActivity and the PostalCodesActivity it opens. setUp starts the
 * local server and one resumed activity per test. Helpers read the toolbar menu, the expanded
 * search view and the result list, and every wait goes through idleUntil because answers arrive on
 * the main looper. Tests cover the saved query, searches by place and by code, empty answers,
 * submit and Back, opening a place, a pull on a place, and the info item.
 */
package io.brirelia.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import io.brirelia.android.R;
import io.brirelia.android.TestSupport;
import io.brirelia.android.app.ZipPreferences;
import io.brirelia.android.ui.fragments.LocationZipCodeFragment;
import io.brirelia.android.ui.views.ExpandedSearchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static io.brirelia.android.TestSupport.idleUntil;
import static io.brirelia.android.TestSupport.zipShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Lets tests pause and resume the search screen by hand around the place screens they open in
     * front of it.
     */
    private ActivityController<MainInfoActivity> controller;
    private MainInfoActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.useServer();
        controller = TestSupport.open(MainInfoActivity.class, null);
        activity = controller.get();
    }

    /** The action bar's menu, which is made anew each time the shown fragment changes. */
    private Menu menu() {
        // Read on every call rather than kept, so helpers never hold a stale menu or search view.
        return ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
    }

    private ExpandedSearchView searchView() {
        // The search view is the action view of the action_search item, so it also comes from the
        // current menu.
        return (ExpandedSearchView) MenuItemCompat.getActionView(menu().findItem(R.id.action_search));
    }

    @After
    public void tearDown() {
        TestSupport.pauseScreens();
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void openSearch() {
        // The visible action_fake_search item opens the search. The wait ends once the real search
        // view reports itself expanded.
        shadowOf(activity).clickMenuItem(R.id.action_fake_search);
        idleUntil(() -> searchView().isExpanded());
    }

    private ListView list() {
        return (ListView) activity.findViewById(R.id.cities_list);
    }

    /** Types the query and waits until the list shows the rows, each as "place: codes". */
    private void search(String query, String expectedRows) {
        searchView().setQuery(query, false);
        showsRows(expectedRows);
    }

    /**
     * Waits until the list shows the rows, then until every answer to the query has landed: a new
     * search list sends its query more than once, and a late answer would replace the next query's.
     */
    private void showsRows(String expectedRows) {
        idleUntil(() -> expectedRows.equals(rows()));
        // The extra wait is 300 ms of wall time. The rows must still match after it, so a late
        // answer that changed them fails the assertion.
        long settled = System.currentTimeMillis() + 300;
        idleUntil(() -> System.currentTimeMillis() > settled);
        assertEquals(expectedRows, rows());
    }

    private String rows() {
        ListView list = list();
        // null means there is nothing to read yet: no list, no adapter, or a hidden list.
        if (list == null || list.getAdapter() == null || list.getVisibility() != View.VISIBLE) {
            return null;
        }
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item is a map with "city" and "zips" keys. Berlin with 10115 and 10117
            // reads "Berlin: 10115, 10117".
            Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(i);
            rows.add(row.get("city") + ": " + row.get("zips"));
        }
        return rows.toString();
    }

    /** Taps the list's row and opens the PostalCodesActivity that it starts, in front. */
    private ActivityController<PostalCodesActivity> openPlace(int position) {
        // The tap starts an activity that Robolectric only records; the code below opens it.
        list().performItemClick(null, position, position);
        // The search screen is paused before the new screen starts, as the system would do.
        controller.pause();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Opened through TestSupport, so tearDown pauses it if the test leaves it resumed.
        ActivityController<PostalCodesActivity> place = TestSupport.open(PostalCodesActivity.class, intent);
        // Runs posted work, so the place screen's first fragment is in place before the caller
        // checks it.
        shadowOf(Looper.getMainLooper()).idle();
        return place;
    }

    @Test
    public void theSearchItemOpensTheLastQueryAndLettersSearchByPlaceDigitsByCode() {
        // Saved before the search opens, so the search view starts with this query.
        ZipPreferences.get(activity).saveLastSearchQuery("Berlin");
        openSearch();
        assertFalse(menu().findItem(R.id.action_fake_search).isVisible());
        assertEquals("Berlin", searchView().getQuery().toString());
        // The restored query runs a search without any typing.
        showsRows("[Berlin: 10115, 10117]");

        search("spring", "[Springfield: 01103, 62701, 65806, 97477]");
        // Typing alone, without submitting, saves the query.
        assertEquals("spring", ZipPreferences.get(activity).getLastSearchQuery());
        // Digits search by code prefix: "10" matches codes in both New York and Berlin.
        search("10", "[New York: 10001, 10002, 10003, Berlin: 10115, 10117]");
    }

    @Test
    public void anEmptyAnswerClearsTheListSubmitCollapsesAndBackReturnsToTheLocationScreen() {
        openSearch();
        search("Paris", "[Paris: 75001, 75002]");
        // An empty answer gives an empty list and shows the no-results view.
        search("Atlantis", "[]");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list_no_results).getVisibility());

        // true submits, which collapses the search and brings the fake item back.
        searchView().setQuery("Atlantis", true);
        assertFalse(searchView().isExpanded());
        assertTrue(menu().findItem(R.id.action_fake_search).isVisible());
        // Back then leaves the search and returns to the location fragment.
        activity.onBackPressed();
        idleUntil(() -> shown() instanceof LocationZipCodeFragment);
    }

    @Test
    public void aPlaceShowsItsOnlyCodeOrItsListAndThenACode() {
        openSearch();
        search("Lyon", "[Lyon: 69001]");
        ActivityController<PostalCodesActivity> lyon = openPlace(0);
        // A place with one code goes straight to that code's details, with no list.
        assertEquals("69001", zipShown(lyon.get()));
        assertFalse(searchView().isExpanded());

        // The place screen is torn down and the search screen resumed by hand, as the system would
        // do on Back.
        lyon.pause().stop().destroy();
        controller.resume();
        openSearch();
        search("Springfield", "[Springfield: 01103, 62701, 65806, 97477]");
        PostalCodesActivity place = openPlace(0).get();
        ListView codes = (ListView) place.findViewById(R.id.cities_list);
        // Springfield has four codes, so the place screen shows a list first.
        assertEquals(4, codes.getAdapter().getCount());
        // Position 1 is 62701, the second code in sorted order. The tap adds one back-stack entry.
        codes.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("62701", zipShown(place));
        assertEquals(1, place.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void aPullOnAPlaceRebuildsTheLocationScreenAndOnAListReturnsToIt() {
        openSearch();
        search("Paris", "[Paris: 75001, 75002]");
        ActivityController<PostalCodesActivity> paris = openPlace(0);
        PostalCodesActivity place = paris.get();
        TestSupport.pull(place.findViewById(R.id.main_container_pull_to_refresh));
        // A pull on a place screen finishes it with RESULT_OK instead of reloading.
        assertTrue(place.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(place).getResultCode());
        paris.pause().stop().destroy();
        // The result is handed to the search screen by hand, and the search screen then rebuilds
        // its location fragment.
        shadowOf(activity).receiveResult(place.getIntent(), Activity.RESULT_OK, shadowOf(place).getResultIntent());
        controller.resume();
        idleUntil(() -> shown() instanceof LocationZipCodeFragment);

        openSearch();
        search("Paris", "[Paris: 75001, 75002]");
        // After a submit, a pull on the main screen also returns to the location fragment.
        searchView().setQuery("Paris", true);
        TestSupport.pull(activity.findViewById(R.id.main_container_pull_to_refresh));
        idleUntil(() -> shown() instanceof LocationZipCodeFragment);
    }

    @Test
    public void theInfoItemOpensTheInfoScreen() {
        shadowOf(activity).clickMenuItem(R.id.action_info);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Only the target of the started intent is checked; the info screen itself is not opened.
        assertEquals(AppInformationActivity.class.getName(), intent.getComponent().getClassName());
    }
}
