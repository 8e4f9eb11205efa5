/*
 * Hosts the main screen: one container that shows either the location ZIP fragment or the search
 * results fragment, plus the action bar search view and share action. Fragments talk to it through
 * the Otto bus, and it receives those events only between onResume and onPause. It asks to commit
 * fragments, relays search focus and close requests, and keeps the last ZipFoundEvent postal code
 * for sharing. The search text is saved in ZipPreferences on every change while the view is
 * expanded, and restored when search is reopened. When PostalCodesActivity returns with a refresh
 * flag, the location fragment is rebuilt.
 */
package io.brirelia.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ShareCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.squareup.otto.Subscribe;

import io.brirelia.android.R;
import io.brirelia.android.app.ZipPreferences;
import io.brirelia.android.network.beans.PostalCode;
import io.brirelia.android.network.otto.BusProvider;
import io.brirelia.android.network.otto.events.ClearSearchViewFocusEvent;
import io.brirelia.android.network.otto.events.CloseSearchViewEvent;
import io.brirelia.android.network.otto.events.CommitFragmentEvent;
import io.brirelia.android.network.otto.events.SearchEvent;
import io.brirelia.android.network.otto.events.ShareZipEvent;
import io.brirelia.android.network.otto.events.ZipFoundEvent;
import io.brirelia.android.ui.fragments.LocationZipCodeFragment;
import io.brirelia.android.ui.fragments.SearchFragment;
import io.brirelia.android.ui.views.ExpandedSearchView;
import io.brirelia.android.utils.FragmentUtils;

import java.util.Locale;

public class MainInfoActivity extends ActionBarActivity
        implements SearchView.OnQueryTextListener {
    public static final String TAG = MainInfoActivity.class.getSimpleName();
    /**
     * Request code used when BaseZipsListFragment starts PostalCodesActivity through this
     * activity; onActivityResult matches on it.
     */
    public static final int CODE_VIEW_ZIP = 1001;
    /**
     * Result extra that PostalCodesActivity sets to true when it finishes on a RefreshEvent.
     */
    public static final String EXTRA_REFRESH = "is_refresh";
    private ExpandedSearchView mSearchView;
    private MenuItem mSearchMenuItem;
    private ZipPreferences mZipPreferences;
    /**
     * Latest postal code from a ZipFoundEvent; null until one arrives, and read only by
     * shareZipCode.
     */
    private PostalCode postalCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_info);

        // Only on first creation; after recreation the fragment manager restores the previous
        // fragment, so committing again would add a second one.
        if (savedInstanceState == null) {
            FragmentUtils.commitFragment(
                    getSupportFragmentManager(),
                    R.id.container,
                    new LocationZipCodeFragment(),
                    false
            );
        }
        mZipPreferences = ZipPreferences.get(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so the @Subscribe methods run only while the
        // activity is in the foreground.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onCommitFragment(CommitFragmentEvent event) {
        FragmentUtils.commitFragment(
                getSupportFragmentManager(),
                R.id.container,
                event.fragment,
                event.addToBackStack
        );
    }

    @Subscribe
    public void onZipFoundEvent(ZipFoundEvent event) {
        postalCode = event.postalCode;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_info, menu);

        mSearchMenuItem = menu.findItem(R.id.action_search);
        // The action view declared for action_search must be an ExpandedSearchView, otherwise this
        // cast throws.
        mSearchView = (ExpandedSearchView) MenuItemCompat.getActionView(mSearchMenuItem);
        // Passes this activity, which implements OnQueryTextListener, along with the fake search
        // item.
        mSearchView.initView(menu.findItem(R.id.action_fake_search), this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Unknown items return false so other handlers, such as fragments, still get a chance at
        // them.
        boolean result = true;

        switch (item.getItemId()) {
            case R.id.action_fake_search:
                openSearchActionView();
                break;
            case R.id.action_info:
                startActivity(new Intent(MainInfoActivity.this, AppInformationActivity.class));
                break;
            default:
                result = false;
                break;
        }

        return result;
    }

    private void shareZipCode() {
        String message;

        // Falls back to the generic share text when no zip has been found or it is empty.
        if (postalCode != null && !TextUtils.isEmpty(postalCode.postalCode)) {

            String zip = postalCode.postalCode;

            // Locale.US keeps the text independent of device locale; for zip 10001 the first line
            // reads "My current ZIP code is 10001", followed by a line with the zip placed into a
            // link.
            message = String.format(Locale.US, "My current ZIP code is %s\n", zip);
            message += String.format(
                    Locale.US,
                    "Find out more at https://postcode-app.example/%s and get the app at https://postcode-app.example/android",
                    zip
            );

        } else {
            message = getString(R.string.zip_bare_share);
        }

        ShareCompat.IntentBuilder.from(this)
                .setChooserTitle(R.string.share_zip)
                .setType("text/plain")
                .setSubject("postcode-app.example")
                .setText(message)
                .startChooser();

    }

    private void openSearchActionView() {
        MenuItemCompat.expandActionView(mSearchMenuItem);
        onSearchRequested();
        // The 1 ms post runs on a later pass of the main looper, after the expansion requested
        // above, and then puts back the last saved query.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSearchView.setQuery(mZipPreferences.getLastSearchQuery(), false);
            }
        }, 1);
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Focus is cleared and the view collapsed before results are shown; returning true marks
        // the submit as handled.
        mSearchView.clearFocus();
        MenuItemCompat.collapseActionView(mSearchMenuItem);
        updateSearchFragment(s);
        return true;
    }

    /**
     * If the search fragment is already visible it is told the new query through a SearchEvent;
     * otherwise a new SearchFragment carrying the query is committed in the container.
     */
    private void updateSearchFragment(String query) {

        SearchFragment searchFragment = (SearchFragment) getSupportFragmentManager()
                .findFragmentByTag(SearchFragment.TAG);

        if (searchFragment != null && searchFragment.isVisible()) {
            BusProvider.getInstance().post(new SearchEvent(query));
        } else {
            FragmentUtils.commitFragment(
                    getSupportFragmentManager(),
                    R.id.container,
                    SearchFragment.newInstance(query),
                    false
            );
        }
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Changes made while the view is collapsed neither overwrite the saved query nor trigger a
        // search; expanded changes search on every keystroke.
        if (mSearchView.isExpanded()) {
            mZipPreferences.saveLastSearchQuery(s);
            updateSearchFragment(s);
        }
        return true;
    }

    @Subscribe
    public void closeSearchView(CloseSearchViewEvent event) {
        mSearchView.clearFocus();
        MenuItemCompat.collapseActionView(mSearchMenuItem);
    }

    @Subscribe
    public void clearSearchViewFocus(ClearSearchViewFocusEvent event) {
        mSearchView.clearFocus();
    }

    @Subscribe
    public void shareZip(ShareZipEvent event) {
        shareZipCode();
    }

    @Override
    public void onBackPressed() {
        // Back from a visible search fragment returns to a new LocationZipCodeFragment instead of
        // leaving the activity.
        SearchFragment searchFragment = (SearchFragment) getSupportFragmentManager()
                .findFragmentByTag(SearchFragment.TAG);

        if (searchFragment != null && searchFragment.isVisible()) {
            FragmentUtils.commitFragment(
                    getSupportFragmentManager(),
                    R.id.container,
                    new LocationZipCodeFragment(),
                    false
            );
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // refresh if need
        if (requestCode == CODE_VIEW_ZIP &&
                resultCode == RESULT_OK
                && data != null &&
                data.getBooleanExtra(EXTRA_REFRESH, false)) {

            // A new LocationZipCodeFragment replaces whatever is in the container.
            FragmentUtils.commitFragment(
                    getSupportFragmentManager(),
                    R.id.container,
                    new LocationZipCodeFragment(),
                    false
            );
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
