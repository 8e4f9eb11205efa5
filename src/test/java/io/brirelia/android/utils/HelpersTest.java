/*
 * Tests the LocationUtils, CarrierDetails and HashUtils helpers under Robolectric. They cover
 * parsing a "lat,lng" string, distance in metres, reverse geocoding through a shadow Geocoder, and
 * the query-string headers that the helpers build and end with a truncated SHA-1. The geocoder
 * test installs AnsweringGeocoder through @Config and sets its static answer before each call. The
 * carrier test sets the telephony shadow before it builds each CarrierDetails.
 */
package io.brirelia.android.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.telephony.TelephonyManager;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    /**
     * Robolectric gives each test a fresh application, which serves as the Context that the
     * helpers need.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Only latitude and longitude are set, so accuracy stays 0.0, which is why the header below
     * reads a=0.0.
     */
    private static Location location(double lat, double lng) {
        Location location = new Location("test");
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    @Test
    public void toLatLngReadsTwoPartsAndGivesZeroForFewer() {
        LatLng latLng = LocationUtils.toLatLng("40.75,-73.99");
        assertEquals(40.75, latLng.latitude, 0);
        assertEquals(-73.99, latLng.longitude, 0);
        // With a single part the test expects 0,0 rather than an exception.
        latLng = LocationUtils.toLatLng("40.75");
        assertEquals(0, latLng.latitude, 0);
        assertEquals(0, latLng.longitude, 0);
    }

    @Test
    public void calculateDistanceGivesMetres() {
        float berlinToParis = LocationUtils.calculateDistance(new LatLng(52.52, 13.405), new LatLng(48.857, 2.352));
        // Expects 878 km within 5 km either way, so the result must be in metres, not kilometres.
        assertEquals(878000, berlinToParis, 5000);
    }

    /** A geocoder that answers every location with the addresses set here. */
    @Implements(Geocoder.class)
    public static class AnsweringGeocoder {
        /**
         * Every shadow instance shares this static, and it survives between tests, so each call in
         * the test sets it first.
         */
        static List<Address> answer = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return answer;
        }
    }

    @Test
    @Config(shadows = AnsweringGeocoder.class)
    public void getAddressGivesTheGeocodersFirstAnswerOrNull() {
        Location location = location(40.75, -73.99);
        AnsweringGeocoder.answer = Collections.emptyList();
        // An empty list from the geocoder must give null, not an exception.
        assertNull(LocationUtils.getAddress(context, location));

        Address first = new Address(Locale.US);
        first.setLocality("New York");
        // Only the first address has a locality, so reading New York proves that getAddress takes
        // the list's first entry.
        AnsweringGeocoder.answer = Arrays.asList(first, new Address(Locale.US));
        assertEquals("New York", LocationUtils.getAddress(context, location).getLocality());
    }

    @Test
    public void buildLocationDetailsHeaderHashesTheDetailsWithAndWithoutAddress() throws Exception {
        Location location = location(1.5, 2.5);
        // Latitude, longitude and accuracy in the header's layout; with a null address nothing
        // else comes before the hash.
        String details = "lat=1.5&lng=2.5&a=0.0";
        // The expected hash is the first 10 hex digits of SHA-1 over the details plus a fixed
        // suffix, computed with the same HashUtils call.
        assertEquals(details + "&h=" + HashUtils.subStringSHA1(details + "YOUR_ACCESS_TOKEN", 10),
                LocationUtils.buildLocationDetailsHeader(location, null));

        Address address = new Address(Locale.US);
        address.setLocality("New York");
        address.setCountryCode("US");
        address.setPostalCode("10001");
        // Unset fields (s, sr, r, i) come out empty, and the space in New York is encoded as %20,
        // not +.
        details += "&s=&c=New%20York&sr=&r=&cc=US&z=10001&i=";
        assertEquals(details + "&h=" + HashUtils.subStringSHA1(details + "YOUR_ACCESS_TOKEN", 10),
                LocationUtils.buildLocationDetailsHeader(location, address));
    }

    @Test
    public void carrierDetailsWithASimOperatorAndWithout() {
        ShadowTelephonyManager telephony =
                shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        telephony.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        // The expected header splits 310260 into mcc 310, its first three digits, and mnc 260, the
        // rest.
        telephony.setSimOperator("310260");
        telephony.setSimCountryIso("us");
        telephony.setNetworkOperatorName("T Mobile");
        // Built after the shadow is set, and built again after the operator changes, since the
        // values are expected to be read at construction.
        CarrierDetails carrier = new CarrierDetails(context);
        assertTrue(carrier.isServiceAvailable());
        // The message argument prints the actual header when the match fails; cs and v are only
        // matched as one of two letters or digits.
        assertTrue(carrier.buildCarrierDetailsHeader(),
                carrier.buildCarrierDetailsHeader().matches("cc=us&mnc=260&mcc=310&cn=T%20Mobile&cs=[wc]&v=[01]&h=[0-9a-f]{10}"));

        telephony.setSimOperator("");
        carrier = new CarrierDetails(context);
        // An empty SIM operator means no service, and the header then keeps only cs and the hash.
        assertFalse(carrier.isServiceAvailable());
        assertTrue(carrier.buildCarrierDetailsHeader().matches("cs=[wc]&h=[0-9a-f]{10}"));
    }

    @Test
    public void sha1IsTheKnownDigestInHex() throws Exception {
        // The standard SHA-1 digest of "abc" in lowercase hex; subStringSHA1 with 10 keeps its
        // first 10 characters.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", HashUtils.SHA1("abc"));
        assertEquals("a9993e3647", HashUtils.subStringSHA1("abc", 10));
    }
}
