/*
 * Runs a postal-code search and feeds the result into the list inherited from
 * BaseZipsListFragment. onSearchEvent settles mQuery, from the event or once from the newInstance
 * argument, and calls refreshInformation, which picks a city or zip lookup on ZipClient. Both
 * lookups report to searchCallback, which either shows the codes or empties the list.
 */
package io.brirelia.android.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;

import com.squareup.otto.Subscribe;

import io.brirelia.android.network.ZipClient;
import io.brirelia.android.network.otto.events.SearchEvent;
import io.brirelia.android.network.responses.PostalCodesResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SearchFragment extends BaseZipsListFragment {

    public static final String TAG = SearchFragment.class.getSimpleName();

    /**
     * The query travels in the arguments Bundle, so it is still there if Android recreates the
     * fragment through the no-argument constructor.
     */
    public static SearchFragment newInstance(String query) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putString(KEY_QUERY, query);
        fragment.setArguments(args);
        return fragment;
    }

    private ZipClient client;

    public SearchFragment() {
        this.client = new ZipClient();
    }

    @Override
    protected void refreshInformation() {
        // Any ASCII letter anywhere in the query means a city search: "Boston" and "SW1A" go to
        // searchByCity, while "02134" goes to searchByZip.
        if (mQuery.matches(".*[a-zA-Z].*")) {
            client.searchByCity(mQuery, searchCallback);
        } else {
            client.searchByZip(mQuery, searchCallback);
        }
    }

    private Callback<PostalCodesResponse> searchCallback = new Callback<PostalCodesResponse>() {
        @Override
        public void success(PostalCodesResponse postalCodesResponse, Response response) {
            hideProgressBar();
            if (mPullToRefreshLayout != null)
                mPullToRefreshLayout.setRefreshComplete();
            if (postalCodesResponse.postalCodes != null && postalCodesResponse.postalCodes.size() > 0)
                displayMatchedData(postalCodesResponse.postalCodes);
            else {
                mSetsPlaces.clear();
                updateListView();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            onRequestFailed(error);
        }
    };

    @Subscribe
    public void onSearchEvent(SearchEvent event) {
        mQuery = event.query;
        String query = getArguments().getString(KEY_QUERY);
        // The argument is used only when the event brings no query. It is then removed so that
        // later empty events do not repeat it.
        if (!TextUtils.isEmpty(query) && TextUtils.isEmpty(mQuery)) {
            mQuery = query;
            getArguments().remove(KEY_QUERY);
        }
        refreshInformation();
    }
}
