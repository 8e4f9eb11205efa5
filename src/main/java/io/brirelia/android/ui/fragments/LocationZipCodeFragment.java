/*
 * Finds the device location through LocationConnector, asks ZipClient for the nearby codes and
 * shows the first one. The path runs refreshLocationData, then LocationConnector.get, then
 * onConnected with the fix. A non-null fix leads to a ZipClient request whose answer goes to the
 * base class's onRequestSuccess or onRequestFailed. displayMatchedData receives the codes to show.
 * A null fix ends the refresh at once with an error text instead of a request. A lookup runs once
 * when the activity is created and again on every pull.
 */
package io.brirelia.android.ui.fragments;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import io.brirelia.android.R;
import io.brirelia.android.network.ZipClient;
import io.brirelia.android.network.beans.PostalCode;
import io.brirelia.android.network.otto.events.ShareZipEvent;
import io.brirelia.android.network.otto.events.ZipFoundEvent;
import io.brirelia.android.network.responses.PostalCodesResponse;
import io.brirelia.android.ui.views.DetailsContainerView;
import io.brirelia.android.utils.LocationConnector;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The location screen: the postal code nearest to the device location, with its details. A pull
 * locates the device again.
 */
public class LocationZipCodeFragment extends BasePullToRefreshFragment
        implements LocationConnector.ConnectionListener {
    public static final String TAG = LocationZipCodeFragment.class.getSimpleName();

    /**
     * Set in onCreateView and kept, because the location and network callbacks arrive after the
     * view exists.
     */
    private TextView mZipCode;
    private DetailsContainerView mDetailsContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup pullToRefreshContainer = (ViewGroup) super.onCreateView(inflater, container,
                savedInstanceState);
        inflater.inflate(R.layout.fragment_zip_code, pullToRefreshContainer, true);
        ButterKnife.inject(this, pullToRefreshContainer);
        mZipCode = (TextView) pullToRefreshContainer.findViewById(R.id.zip_code);
        mDetailsContainer = (DetailsContainerView) pullToRefreshContainer
                .findViewById(R.id.details_container);
        pullToRefreshContainer.findViewById(R.id.share_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only posts the event; the share itself is done by a subscriber to the
                        // bus.
                        bus.post(new ShareZipEvent());
                    }
                });
        return pullToRefreshContainer;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first lookup starts only once the activity exists, because LocationConnector.get is
        // given getActivity().
        refreshLocationData();
    }

    @Override
    protected void refreshLocationData() {
        super.refreshLocationData();
        // The spinner stays up until onConnected's null branch or the request's answer path hides
        // it.
        showProgressBar();
        LocationConnector.get(getActivity(), this);
    }

    @Override
    public void onConnected(Location location) {
        // With no fix, no request will follow to stop the spinner and the pull animation, so both
        // are stopped here. The error text is shown where the code would be.
        if (location == null) {
            hideProgressBar();
            mPullToRefreshLayout.setRefreshComplete();
            mZipCode.setText(R.string.location_error_message);
            return;
        }
        // A new client for every lookup reads the endpoint property afresh, so a property changed
        // between screens takes effect.
        new ZipClient().getPostalInformation(location, new Callback<PostalCodesResponse>() {
            @Override
            public void success(PostalCodesResponse postalCodesResponse, Response response) {
                onRequestSuccess(postalCodesResponse.postalCodes);
            }

            @Override
            public void failure(RetrofitError error) {
                onRequestFailed(error);
            }
        });
    }

    /** Shows the nearest code, the first of the answer, and tells the activity of it. */
    @Override
    protected void displayMatchedData(List<PostalCode> postalCodes) {
        super.displayMatchedData(postalCodes);
        PostalCode postalCode = postalCodes.get(0);
        mZipCode.setText(postalCode.postalCode);
        mDetailsContainer.fillRows(postalCode);
        // Posted after the views are filled, carrying the same object the screen shows.
        bus.post(new ZipFoundEvent(postalCode));
    }
}
