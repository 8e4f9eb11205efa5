/*
 * Turns calls into GET requests on the postal-code service. Each public method forwards its
 * arguments as query parameters and passes the callback to Retrofit, which later calls success or
 * failure. The endpoint is fixed when the constructor runs. Changing the property afterwards
 * affects only clients made after the change.
 */
package io.brirelia.android.network;

import android.location.Location;

import io.brirelia.android.network.responses.PostalCodesResponse;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * The postal-code web service. Its address is the system property {@value #ENDPOINT_PROPERTY},
 * read when a client is made. Callbacks run on the main thread.
 */
public class ZipClient {
    public static final String ENDPOINT_PROPERTY = "zip.service.url";
    public static final String DEFAULT_ENDPOINT = "https://api.postcode-app.example";

    /**
     * Retrofit builds the implementation at runtime from these annotations. The two searches use
     * the same path but send different query names.
     */
    interface PostalCodesService {
        @GET("/postalCodeSearch")
        void searchByPlaceName(@Query("placename") String placeName,
                               Callback<PostalCodesResponse> callback);

        @GET("/postalCodeSearch")
        void searchByPostalCodePrefix(@Query("postalcode_startsWith") String postalCode,
                                      Callback<PostalCodesResponse> callback);

        @GET("/findNearbyPostalCodes")
        void findNearby(@Query("lat") double lat, @Query("lng") double lng,
                        Callback<PostalCodesResponse> callback);
    }

    private final PostalCodesService mService;

    public ZipClient() {
        // System.getProperty falls back to DEFAULT_ENDPOINT when the property is unset. Tests set
        // the property to point new clients at a local server.
        mService = new RestAdapter.Builder()
                .setEndpoint(System.getProperty(ENDPOINT_PROPERTY, DEFAULT_ENDPOINT))
                .build()
                .create(PostalCodesService.class);
    }

    public void searchByCity(String city, Callback<PostalCodesResponse> callback) {
        mService.searchByPlaceName(city, callback);
    }

    public void searchByZip(String zip, Callback<PostalCodesResponse> callback) {
        mService.searchByPostalCodePrefix(zip, callback);
    }

    /** The codes near the location, nearest first, each with its distance. */
    public void getPostalInformation(Location location, Callback<PostalCodesResponse> callback) {
        // A null location throws NullPointerException here, before any request is sent.
        mService.findNearby(location.getLatitude(), location.getLongitude(), callback);
    }
}
