/*
 * Static helpers that turn coordinates into addresses, distances and a signed location header.
 * getAddress reverse-geocodes a Location into at most one Address. buildLocationDetailsHeader
 * serialises the location and address through getAddressInformation and appends a ten-character
 * SHA-1 prefix from HashUtils, the same scheme used for carrier details. toLatLng and
 * calculateDistance convert between comma strings, LatLng and Location.
 */
package io.brirelia.android.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;

/**
 * Class with location utilities
 */
public final class LocationUtils {

    public static String TAG = LocationUtils.class.getSimpleName();

    /**
     * Convert the "latitude,longitude" string <code>geoLocationString</code> to
     * LatLng structure.
     *
     * @param geoLocationString comma separated latitude and longitude
     * @return LatLng structure, or (0, 0) if the string has fewer than two parts
     */
    public static LatLng toLatLng(String geoLocationString) {
        // For example, 12.5,-3.25 gives LatLng(12.5, -3.25). Parts after the second are ignored,
        // and a non-numeric part makes Double.valueOf throw NumberFormatException.
        String[] locationArray = geoLocationString.split(",");
        LatLng geoLatLngForIP;

        // A string with no comma splits into a single part and falls back to (0, 0).
        if (locationArray.length >= 2) {
            geoLatLngForIP = new LatLng(Double.valueOf(locationArray[0]), Double.valueOf(locationArray[1]));
        } else {
            geoLatLngForIP = new LatLng(0.0, 0.0);
        }

        return geoLatLngForIP;

    }

    /**
     * Method to get the address details of the location
     *
     * @param context The application context
     * @param location Location to be translated to address
     * @return Returns address if found, or null if no address has been found
     */
    public static Address getAddress(Context context, Location location) {
        List<Address> addresses = null;
        // Fixing the locale to English keeps address names in one language whatever the device
        // setting, so headers built from them stay consistent.
        Geocoder geocoder = new Geocoder(context, new Locale("en")); //Explicitly set as English Language
        try {

            // One result is enough because only the first entry is ever returned.
            addresses = geocoder.getFromLocation(
                    location.getLatitude(),
                    location.getLongitude(),
                    1);
        } catch (IOException ioException) {

            // Network or service failures are logged and leave addresses null, so the method
            // returns null rather than throwing.
            Log.e(TAG, "IO Exception in getFromLocation()");

        } catch (IllegalArgumentException illegalArgumentException) {
            // Geocoder rejects latitudes outside -90 to 90 and longitudes outside -180 to 180. The
            // bad values are logged and null is returned.
            String errorString = "Illegal arguments " + Double.toString(location.getLatitude()) + " , " + Double.toString(location.getLongitude()) + " passed to address service";
            Log.e(TAG, errorString);
        }

        if (addresses != null && addresses.size() > 0) {
            return addresses.get(0);
        }

        return null;
    }

    /**
     * Generates a header for the location information. The
     * information in the header includes stringified information
     * {@link #getAddressInformation(android.location.Location, android.location.Address)}. A
     * truncated SHA-1 hash as a string is attached.
     *
     * @param location raw location information
     * @param address full address information
     * @return a header to be included into the params
     */
    public static String buildLocationDetailsHeader(Location location, Address address) {
        // Stays null if either checked exception is thrown, so callers receive null rather than an
        // exception.
        String LocationDetailsHeader = null;
        try {
            String locationDetails = getAddressInformation(location, address);
            String locationForToken = locationDetails + "YOUR_ACCESS_TOKEN" ;
            // The hash covers the details plus a fixed suffix, and only its first ten hex
            // characters are kept, giving for example lat=1.0&lng=2.0&a=5.0&h= followed by ten
            // characters.
            String locationToHash = HashUtils.subStringSHA1(locationForToken, 10);
            Log.v(TAG, "locationDetails : " + locationDetails);
            LocationDetailsHeader = locationDetails + "&h=" + locationToHash;

        } catch (NoSuchAlgorithmException e) {
            Log.w(TAG,e);
        } catch (UnsupportedEncodingException e) {
            Log.w(TAG,e);
        }

        return LocationDetailsHeader;
    }

    /**
     * Gets the information needed to form the location header.
     * The following pieces of information add to the header:
     * <ul>
     *     <li>latitude/longitude and accuracy of the retrieved coordinates</li>
     *     <li>street information</li>
     *     <li>city information</li>
     *     <li>Subadmin area</li>
     *     <li>Admin area</li>
     *     <li>Country code</li>
     *     <li>Postcode</li>
     *     <li>Feature name</li>
     * </ul>
     *
     * @param location raw location information, may be null
     * @param address full address information, may be null
     * @return the query-string formatted information
     */
    private static String getAddressInformation(Location location, Address address) {
        StringBuilder stringBuilder = new StringBuilder();
        // Without a location the string starts with &s=, because each address field brings its own
        // leading ampersand. With neither argument, the string is empty.
        if (location != null) {
            stringBuilder.append("lat=" +
                    location.getLatitude());
            stringBuilder.append("&lng=" + location.getLongitude());
            stringBuilder.append("&a=" + location.getAccuracy());
        }
        if (address != null) {
            // Every address field is written even when null, as an empty value, so the set of keys
            // stays fixed. Uri.encode escapes characters such as spaces and ampersands.
            stringBuilder.append("&s=" + ((address.getThoroughfare() != null) ? Uri.encode(address.getThoroughfare()) : ""));
            stringBuilder.append("&c=" + ((address.getLocality() != null) ? Uri.encode(address.getLocality()) : ""));
            stringBuilder.append("&sr=" + ((address.getSubAdminArea() != null) ? Uri.encode(address.getSubAdminArea()) : ""));
            stringBuilder.append("&r=" + ((address.getAdminArea() != null) ? Uri.encode(address.getAdminArea()) : ""));
            stringBuilder.append("&cc=" + ((address.getCountryCode() != null) ? Uri.encode(address.getCountryCode()) : ""));
            stringBuilder.append("&z=" + ((address.getPostalCode() != null) ? Uri.encode(address.getPostalCode()) : ""));
            stringBuilder.append("&i=" + ((address.getFeatureName() != null) ? Uri.encode(address.getFeatureName()) : ""));
        }

        return stringBuilder.toString() ;
    }

    /**
     * Calculates the distance between two LatLng
     *
     * @param startP start location
     * @param endLocation end location
     * @return Returns the distance in floating point meters
     */
    public static float calculateDistance(LatLng startP, LatLng endLocation) {
        // The provider names are only labels; distanceTo uses just the coordinates and returns the
        // distance in meters on the WGS84 ellipsoid.
        Location locationA = new Location("start");
        locationA.setLatitude(startP.latitude);
        locationA.setLongitude(startP.longitude);

        Location locationB = new Location("end");
        locationB.setLatitude(endLocation.latitude);
        locationB.setLongitude(endLocation.longitude);

        return locationA.distanceTo(locationB);
    }
}
