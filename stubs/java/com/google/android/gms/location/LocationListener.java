/*
 * Stand-in for Google Play services' old location listener, which no served package holds.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
