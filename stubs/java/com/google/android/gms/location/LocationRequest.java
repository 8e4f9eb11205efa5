/*
 * Stand-in for Google Play services' LocationRequest, which no served package holds with the old
 * LocationClient: it keeps the interval that the stand-in LocationClient hands on to LocationManager.
 */
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    /**
     * Both default to 0, unlike Play services' hour-long default interval, so getMinTime gives 0
     * unless both are set.
     */
    private long interval;
    private long fastestInterval;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    /** LocationManager's providers take no priority, so the stand-in keeps none. */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    long getMinTime() {
        return Math.min(interval, fastestInterval);
    }
}
