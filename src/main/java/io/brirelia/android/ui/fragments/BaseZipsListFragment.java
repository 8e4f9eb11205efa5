/*
 * Each postal code from a lookup becomes part of a PlacesSet keyed by place name. The sets are
 * shown in order of first appearance, with their codes sorted, in a two-column SimpleAdapter list.
 * The query comes from the fragment arguments and is shown in the search view. Tapping a row opens
 * PostalCodesActivity for that set through the host activity. A pull gesture puts a new
 * LocationZipCodeFragment into the container, and refreshInformation is the subclass hook that
 * starts loading.
 */
package io.brirelia.android.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnItemClick;

import io.brirelia.android.R;
import io.brirelia.android.beans.PlacesSet;
import io.brirelia.android.network.beans.PostalCode;
import io.brirelia.android.network.otto.events.CloseSearchViewEvent;
import io.brirelia.android.network.otto.events.CommitFragmentEvent;
import io.brirelia.android.ui.MainInfoActivity;
import io.brirelia.android.ui.PostalCodesActivity;
import io.brirelia.android.ui.views.ExpandedSearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base fragment for fragments showing a list of places with their zip codes.
 */
public class BaseZipsListFragment extends BasePullToRefreshFragment {
    public static final String TAG = BaseZipsListFragment.class.getSimpleName();
    public static final String KEY_QUERY = "key_query";
    /**
     * Row positions index this list, so it must match the data the adapter was built from.
     */
    protected ArrayList<PlacesSet> mSetsPlaces = new ArrayList<PlacesSet>();
    protected String mQuery;

    @InjectView(R.id.cities_list)
    ListView mListView;

    @InjectView(R.id.list_no_results)
    TextView mEmptyText;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an arguments bundle; KEY_QUERY may be absent, which leaves mQuery null.
        mQuery = getArguments().getString(KEY_QUERY);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        prepareActionBar(R.string.label, false);

        // Loading and the keyboard-closing listeners are set up only when the list has no adapter
        // yet.
        if (mListView.getAdapter() == null) {
            refreshInformation();
            setupUIForKeyboardClosing(mListView);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Does not call super, so this fragment's query is shown instead of the last saved query.
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        ExpandedSearchView searchView =
                (ExpandedSearchView) MenuItemCompat.getActionView(searchMenuItem);

        searchView.setQuery(mQuery, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent layout is a ViewGroup; the list layout is attached into it, then fields are
        // bound against that container.
        ViewGroup pullToRefreshContainer = (ViewGroup) super.onCreateView(inflater, container,
                savedInstanceState);

        inflater.inflate(R.layout.fragment_cities, pullToRefreshContainer, true);
        ButterKnife.inject(this, pullToRefreshContainer);

        return pullToRefreshContainer;
    }

    /**
     * Loading hook for subclasses; empty here.
     */
    protected void refreshInformation() {

    }

    @SuppressWarnings("unused")
    @OnItemClick(R.id.cities_list)
    void onItemClick(int position) {
        bus.post(new CloseSearchViewEvent());
        Intent intent = new Intent(getActivity(), PostalCodesActivity.class);
        // The position indexes mSetsPlaces; the PlacesSet travels as a Parcelable extra.
        intent.putExtra(PostalCodesActivity.KEY_PLACE, mSetsPlaces.get(position));
        // Started through the activity, so MainInfoActivity.onActivityResult receives it with
        // CODE_VIEW_ZIP unchanged.
        getActivity().startActivityForResult(intent, MainInfoActivity.CODE_VIEW_ZIP);
    }

    @Override
    protected void displayMatchedData(List<PostalCode> postalCodes) {
        super.displayMatchedData(postalCodes);
        // Replaces the previous sets wholesale, then sorts each set's codes before building rows.
        mSetsPlaces = combinePostalCodes(postalCodes);

        for (PlacesSet placesSet : mSetsPlaces) {
            placesSet.sortPostalCodes();
        }

        updateListView();
    }

    protected void updateListView() {
        ArrayList<HashMap<String, String>> list = buildData();
        // Map keys pick columns: "city" fills item_city and "zips" fills item_zip.
        String[] from = {"city", "zips"};
        int[] to = {R.id.item_city, R.id.item_zip};

        // Skipped while detached; mSetsPlaces still holds the new data.
        if (getActivity() != null) {
            SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(),
                    list, R.layout.cities_list_item, from, to);

            mListView.setAdapter(simpleAdapter);
            mListView.setVisibility(View.VISIBLE);

            // The list is made visible either way; the empty text shows only when there are no
            // sets.
            if (mSetsPlaces.size() > 0) {
                mEmptyText.setVisibility(View.GONE);
            } else {
                mEmptyText.setVisibility(View.VISIBLE);
            }
        }
    }

    private ArrayList<HashMap<String, String>> buildData() {
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

        for (PlacesSet placesSet : mSetsPlaces) {
            HashMap<String, String> hm = new HashMap<String, String>();
            hm.put("city", placesSet.getName());
            hm.put("zips", placesSet.getZips());
            list.add(hm);
        }

        return list;
    }

    @Override
    protected void refreshLocationData() {
        super.refreshLocationData();
        // Pull-to-refresh leaves the list and shows the location fragment again.
        bus.post(new CommitFragmentEvent(new LocationZipCodeFragment(), false));
    }

    private ArrayList<PlacesSet> combinePostalCodes(List<PostalCode> postalCodes) {
        // Maps place name to index in placesList; for codes A/Paris, B/Lyon, C/Paris the result is
        // [Paris{A,C}, Lyon{B}] with Paris at 0 and Lyon at 1.
        HashMap<String, Integer> indexMap = new HashMap<String, Integer>();
        ArrayList<PlacesSet> placesList = new ArrayList<PlacesSet>();

        for (PostalCode postalCode : postalCodes) {
            PlacesSet placesSet;
            if (!indexMap.containsKey(postalCode.placeName)) {
                placesSet = new PlacesSet(postalCode.placeName);
                indexMap.put(postalCode.placeName, placesList.size());
                placesList.add(placesSet);

            } else {
                int index = indexMap.get(postalCode.placeName);
                placesSet = placesList.get(index);
            }
            placesSet.addPostalCode(postalCode);
        }
        return placesList;
    }

    @Override
    protected void showProgressBar() {
        super.showProgressBar();
        // INVISIBLE keeps the list's space in the layout while loading; updateListView makes it
        // visible again.
        mListView.setVisibility(View.INVISIBLE);
    }
}
