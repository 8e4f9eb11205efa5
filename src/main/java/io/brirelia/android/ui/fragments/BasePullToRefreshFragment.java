/*
 * Base for fragments that load postal codes: provides a pull-to-refresh container, a progress bar,
 * and shared handlers for request success and failure. A pull gesture calls refreshLocationData,
 * and a non-empty result is passed to displayMatchedData; both do nothing here and are meant to be
 * overridden. Either handler hides the progress bar and ends the refresh indicator first.
 * setupUIForKeyboardClosing makes touches on a view tree post a ClearSearchViewFocusEvent to the
 * host activity.
 */
package io.brirelia.android.ui.fragments;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.InjectView;

import io.brirelia.android.R;
import io.brirelia.android.app.ZipPreferences;
import io.brirelia.android.network.beans.PostalCode;
import io.brirelia.android.network.otto.events.ClearSearchViewFocusEvent;
import io.brirelia.android.ui.views.ExpandedSearchView;
import io.brirelia.android.utils.DialogsCreator;

import java.util.List;

import retrofit.RetrofitError;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class BasePullToRefreshFragment extends BaseFragment {
    public static final String TAG = BasePullToRefreshFragment.class.getSimpleName();

    @InjectView(R.id.main_progress_bar)
    ProgressBar mProgressBar;

    @InjectView(R.id.main_container_pull_to_refresh)
    PullToRefreshLayout mPullToRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses inflate their own content into this container; BaseZipsListFragment does so.
        return inflater.inflate(R.layout.layout_pull_to_refresh, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after super, so the bus is set and getView() already returns the inflated layout.
        initPullToRefresh();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        ExpandedSearchView searchView =
                (ExpandedSearchView) MenuItemCompat.getActionView(searchMenuItem);

        // The action_search view must be an ExpandedSearchView; the last saved query is put back
        // each time the menu is prepared.
        searchView.setQuery(ZipPreferences.get(getActivity()).getLastSearchQuery(), false);
    }

    private void initPullToRefresh() {
        // Looked up directly from the view, so the pull gesture is wired up even without view
        // injection.
        mPullToRefreshLayout = (PullToRefreshLayout) getView()
                .findViewById(R.id.main_container_pull_to_refresh);

        ActionBarPullToRefresh.from(getActivity())
                .listener(view -> refreshLocationData())
                .setup(mPullToRefreshLayout);
    }

    /**
     * Pull-to-refresh hook; empty here.
     */
    protected void refreshLocationData() {

    }

    protected void hideProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    protected void showProgressBar() {
        // Requires mProgressBar to be bound.
        mProgressBar.setVisibility(View.VISIBLE);
    }

    protected void onRequestSuccess(List<PostalCode> postalCodes) {
        hideProgressBar();

        // Ends the refresh indicator whether the load was started by a pull or otherwise.
        if (mPullToRefreshLayout != null) {
            mPullToRefreshLayout.setRefreshComplete();
        }

        // An empty result shows a "No results" dialog, only while attached, and leaves the
        // displayed data unchanged. postalCodes must not be null.
        if (postalCodes.size() > 0) {
            displayMatchedData(postalCodes);
        } else if (getActivity() != null) {
            DialogsCreator.showErrorDlg(getActivity(), "No results");
        }
    }

    /**
     * Receives non-empty results only; empty here.
     */
    protected void displayMatchedData(List<PostalCode> postalCodes) {

    }

    protected void onRequestFailed(RetrofitError error) {
        hideProgressBar();

        if (mPullToRefreshLayout != null) {
            mPullToRefreshLayout.setRefreshComplete();
        }

        // Only network errors show a dialog, and only while attached; other failures just end the
        // loading state.
        if (error.isNetworkError() && getActivity() != null) {
            DialogsCreator.showErrorDlg(getActivity(), "Network connection problems.");
        }
    }

    /**
     * Walks the tree recursively; a SearchView gets no listener itself, but its children are still
     * visited because the ViewGroup check is separate.
     */
    protected void setupUIForKeyboardClosing(View view) {
        if (!(view instanceof SearchView)) {
            view.setOnTouchListener(onTouchListener);
        }

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUIForKeyboardClosing(innerView);
            }
        }
    }

    /**
     * Posts through the bus field, so it relies on onActivityCreated having run; returning false
     * lets the touch go on to the view as usual.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            bus.post(new ClearSearchViewFocusEvent());
            return false;
        }
    };
}
