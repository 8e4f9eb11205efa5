/*
 * Lists the postal codes of one place passed in its arguments. Tapping a row posts a
 * CommitFragmentEvent that swaps in a DisplayZipCodeFragment for that code with a back-stack
 * entry, so Back returns to the list. A pull posts RefreshEvent instead of reloading anything.
 */
package io.brirelia.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.ButterKnife;

import io.brirelia.android.R;
import io.brirelia.android.beans.PlacesSet;
import io.brirelia.android.network.beans.PostalCode;
import io.brirelia.android.network.otto.events.CommitFragmentEvent;
import io.brirelia.android.network.otto.events.RefreshEvent;

import java.util.ArrayList;

/**
 * The codes of one place, in PostalCodesActivity; a row shows that code's details.
 */
public class PostalCodesFragment extends BasePullToRefreshFragment {
    public static final String TAG = PostalCodesFragment.class.getSimpleName();
    private static final String KEY_PLACE = "key_place";

    public static PostalCodesFragment newInstance(PlacesSet place) {
        PostalCodesFragment fragment = new PostalCodesFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_PLACE, place);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup pullToRefreshContainer = (ViewGroup) super.onCreateView(inflater, container,
                savedInstanceState);
        inflater.inflate(R.layout.fragment_cities, pullToRefreshContainer, true);
        ButterKnife.inject(this, pullToRefreshContainer);

        // final so the click listener can reach it. The rows are built in the order of
        // place.postalCodes, which lets the listener map a row position straight back to its code.
        final PlacesSet place = getArguments().getParcelable(KEY_PLACE);
        // One row text per code, in list order. Codes 01103 and 62701 give rows "01103" and
        // "62701".
        ArrayList<String> zips = new ArrayList<String>();
        for (PostalCode postalCode : place.postalCodes) {
            zips.add(postalCode.postalCode);
        }
        ListView listView = (ListView) pullToRefreshContainer.findViewById(R.id.cities_list);
        listView.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, zips));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes place.postalCodes directly. For Springfield, position 1 opens
                // 62701, as SearchTest checks. true adds a back-stack entry, so Back shows the
                // list again.
                bus.post(new CommitFragmentEvent(
                        DisplayZipCodeFragment.newInstance(place.postalCodes.get(position)), true));
            }
        });
        return pullToRefreshContainer;
    }

    /** PostalCodesActivity has no search item to prepare. */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

    @Override
    protected void refreshLocationData() {
        // Does not call the base refresh; the RefreshEvent is the only effect of a pull here.
        bus.post(new RefreshEvent());
    }
}
