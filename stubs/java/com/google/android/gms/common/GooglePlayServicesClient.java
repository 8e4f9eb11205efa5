/*
 * Stand-in for Google Play services' old GooglePlayServicesClient callbacks, which no served
 * package holds: only the callback types that the app implements.
 */
package com.google.android.gms.common;

import android.os.Bundle;

/**
 * Lacks the connect and disconnect methods that Play services' interface declares.
 */
public interface GooglePlayServicesClient {

    interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onDisconnected();
    }

    interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
