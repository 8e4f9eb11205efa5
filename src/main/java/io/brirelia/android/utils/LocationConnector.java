/*
 * Wraps a Play services LocationClient so a caller can read the device's last known location once
 * the client connects. Each get call builds a new instance, and its constructor starts connecting
 * at once with itself registered for both the connection and failure callbacks. When onConnected
 * fires, a LocationConnectedEvent is posted on the shared bus first, and then the optional
 * listener receives getCurrentLocation. Failures and disconnects are only logged.
 */
package io.brirelia.android.utils;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;

import io.brirelia.android.network.otto.BusProvider;
import io.brirelia.android.network.otto.events.LocationConnectedEvent;

public class LocationConnector implements
        GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener {

    public static final String TAG = LocationConnector.class.getSimpleName();

    private LocationClient mLocationClient;
    private LocationConnector.ConnectionListener listener;

    private LocationConnector(Context context, LocationConnector.ConnectionListener listener) {
        // Passing this twice makes this instance receive both the connection callbacks and the
        // failure callback.
        mLocationClient = new LocationClient(context, this, this);
        mLocationClient.connect();
        this.listener = listener;
    }

    /**
     * Creates a Location Connector and starts connecting its location client
     *
     * @param context The application's context
     * @param listener Notified with the current location once connected
     * @return A configured Location Connector instance
     */
    public static LocationConnector get(Context context, LocationConnector.ConnectionListener listener) {
        return new LocationConnector(context, listener);
    }

    /**
     * Creates a Location Connector without a listener and starts connecting its location client
     *
     * @param context The application's context
     * @return A configured Location Connector instance
     */
    public static LocationConnector get(Context context) {
        return new LocationConnector(context, null);
    }


    @Override
    public void onConnected(Bundle bundle) {
        BusProvider.getInstance().post(new LocationConnectedEvent());
        // The bus event is posted even when no listener was given, so bus subscribers learn of the
        // connection either way.
        if(listener != null)
            listener.onConnected(getCurrentLocation());
    }

    @Override
    public void onDisconnected() {
        Log.v(TAG, "onDisconnected");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.v(TAG, "onConnectionFailed");
    }

    public boolean isConnected(){
        return mLocationClient != null && mLocationClient.isConnected();
    }

    /**
     * Unlike isConnected, this method does not check the client for null or test whether it is
     * connected before asking it for the last location.
     */
    public Location getCurrentLocation() {
        Log.v(TAG, "getCurrentLocation, is Connected : " + mLocationClient.isConnected());
        return  mLocationClient.getLastLocation();
    }

    public interface ConnectionListener {
        void onConnected(Location location);
    }
}
