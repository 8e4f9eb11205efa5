/*
 * Shows one postal code, using the same zip-code layout as the location screen but with the share
 * button hidden. The code travels as a Parcelable in the fragment's arguments, so it survives
 * recreation of the fragment. newInstance is the way shown to set it. A pull reloads nothing here;
 * it only posts a RefreshEvent for the host to handle.
 */
package io.brirelia.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import io.brirelia.android.R;
import io.brirelia.android.network.beans.PostalCode;
import io.brirelia.android.network.otto.events.RefreshEvent;
import io.brirelia.android.ui.views.DetailsContainerView;

/**
 * One postal code and its details, in PostalCodesActivity.
 */
public class DisplayZipCodeFragment extends BasePullToRefreshFragment {
    public static final String TAG = DisplayZipCodeFragment.class.getSimpleName();
    private static final String KEY_POSTAL_CODE = "key_postal_code";

    public static DisplayZipCodeFragment newInstance(PostalCode postalCode) {
        DisplayZipCodeFragment fragment = new DisplayZipCodeFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_POSTAL_CODE, postalCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class returns the pull-to-refresh container. The zip layout is inflated into it
        // and attached, so findViewById on the container reaches the layout's views.
        ViewGroup pullToRefreshContainer = (ViewGroup) super.onCreateView(inflater, container,
                savedInstanceState);
        inflater.inflate(R.layout.fragment_zip_code, pullToRefreshContainer, true);
        ButterKnife.inject(this, pullToRefreshContainer);
        // The arguments must come from newInstance. Without them getArguments returns null and
        // this line throws.
        PostalCode postalCode = getArguments().getParcelable(KEY_POSTAL_CODE);
        ((TextView) pullToRefreshContainer.findViewById(R.id.zip_code)).setText(postalCode.postalCode);
        ((DetailsContainerView) pullToRefreshContainer.findViewById(R.id.details_container))
                .fillRows(postalCode);
        // Only LocationZipCodeFragment wires up sharing, so the button is removed from this
        // screen.
        pullToRefreshContainer.findViewById(R.id.share_button).setVisibility(View.GONE);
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
