/*
 * Looks up postal information for the device location and shows it in every instance of the
 * home-screen widget. onUpdate puts a loading text on each widget, then connects a LocationClient.
 * Once connected, it takes the last known location or, failing that, waits for one location
 * update, stores it in currentLocation and calls getPostalInformation. That method asks ZipClient
 * about the location and writes the first postal code or an error text to each widget. onReceive
 * reruns onUpdate for all instances when connectivity or location providers change, and every view
 * update also sets the tap intent that opens MainInfoActivity.
 */
package io.brirelia.android.ui.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import io.brirelia.android.R;
import io.brirelia.android.network.ZipClient;
import io.brirelia.android.network.beans.PostalCode;
import io.brirelia.android.network.responses.PostalCodesResponse;
import io.brirelia.android.ui.MainInfoActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Widget class that produced widget view and gets requested data when it changes.
 */
public class ZipCodeWidgetProvider extends AppWidgetProvider {

    /**
     * Written by the connection and location callbacks and read by getPostalInformation, so it
     * must be set before that call.
     */
    private Location currentLocation;
    /**
     * The anonymous callbacks read this field, so it must be assigned before connect() lets them
     * run.
     */
    private LocationClient mLocationClient;

    /** Fastest rate for active location updates. */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 100;

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager,
                         final int[] appWidgetIds) {

        /** Setting error frame until we get data. */
        for (int widgetId : appWidgetIds) {
            // The loading text stays until a location result, a lookup result or an error replaces
            // it.
            setIpInfoIntent(context, appWidgetManager, widgetId);
            updateWidgetError(context, appWidgetManager, widgetId, context.getString(R.string.widget_loading));
        }

        // Nothing happens until connect() at the end of onUpdate; results arrive through these
        // callbacks.
        mLocationClient = new LocationClient(context, new GooglePlayServicesClient.ConnectionCallbacks() {

            @Override
            public void onConnected(Bundle bundle) {
                currentLocation = mLocationClient.getLastLocation();
                // getLastLocation gives null when no fix is available. In that case the widgets
                // show the location error while a one-time update is requested.
                if (currentLocation == null) {
                    for (int widgetId : appWidgetIds) {
                        updateWidgetError(context, appWidgetManager, widgetId, context.getString(R.string.location_error_message));
                    }

                    LocationRequest mLocationRequest = LocationRequest.create();
                    // Interval and fastest interval are both UPDATE_INTERVAL_IN_MILLISECONDS with
                    // balanced power accuracy, and only the first delivered fix is used.
                    mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
                    mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                    mLocationRequest.setFastestInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
                    mLocationClient.requestLocationUpdates(mLocationRequest, new LocationListener() {

                        @Override
                        public void onLocationChanged(Location location) {
                            // An update arriving after the client disconnected is ignored.
                            if (mLocationClient.isConnected()) {
                                currentLocation = location;
                                // Removing this listener makes the request one-shot, so
                                // getPostalInformation runs once per update cycle.
                                mLocationClient.removeLocationUpdates(this);
                                getPostalInformation(appWidgetIds, appWidgetManager, context);
                            }
                        }
                    });
                } else {
                    getPostalInformation(appWidgetIds, appWidgetManager, context);
                }
            }

            @Override
            public void onDisconnected() {
                // A lost connection and a failed connection both show the same location error on
                // every widget.
                for (int widgetId : appWidgetIds) {
                    updateWidgetError(context, appWidgetManager, widgetId, context.getString(R.string.location_error_message));
                }
            }

        }, new GooglePlayServicesClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                for (int widgetId : appWidgetIds) {
                    updateWidgetError(context, appWidgetManager, widgetId, context.getString(R.string.location_error_message));
                }
            }
        });

        mLocationClient.connect();
    }

    // Gets data about place
    public void getPostalInformation(final int[] appWidgetIds, final AppWidgetManager appWidgetManager, final Context context) {
        // A new ZipClient is made for each lookup, and its response callback writes to every id
        // passed in.
        new ZipClient().getPostalInformation(currentLocation, new Callback<PostalCodesResponse>() {
            @Override
            public void success(PostalCodesResponse postalCodesResponse, Response response) {
                for (int widgetId : appWidgetIds) {
                    // Only the first postal code is used, and every widget gets the same one. An
                    // empty response shows the "No results" text.
                    if (postalCodesResponse.postalCodes.isEmpty()) {
                        updateWidgetError(context, appWidgetManager, widgetId, context.getString(R.string.no_results));
                    } else {
                        updateWidget(context, appWidgetManager, widgetId, postalCodesResponse.postalCodes.get(0));
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                for (int widgetId : appWidgetIds) {
                    // Network errors show the localized network message; any other failure shows
                    // the RetrofitError's own message.
                    updateWidgetError(context, appWidgetManager, widgetId,
                            error.isNetworkError() ? context.getString(R.string.network_error_message)
                                    : error.getMessage());
                }
            }
        });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d("Widget receiver", action);
        // Only connectivity and location-provider changes trigger a refresh here.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action) ||
                LocationManager.PROVIDERS_CHANGED_ACTION.equals(action)) {
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
            // A refresh needs an active network and extras on the broadcast; otherwise the intent
            // only goes on to super.onReceive.
            if (activeNetInfo != null) {
                Bundle extras = intent.getExtras();

                if (extras != null) {
                    Log.d("Widget receiver", "update widget");
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                    ComponentName thisAppWidget = new ComponentName(context.getPackageName(), ZipCodeWidgetProvider.class.getName());
                    // Collects the ids of all placed instances of this provider so each one is
                    // refreshed.
                    int appWidgetIds[] = appWidgetManager.getAppWidgetIds(thisAppWidget);
                    onUpdate(context, appWidgetManager, appWidgetIds);
                }
            }
        }
        // Called for every broadcast so AppWidgetProvider can still dispatch the standard widget
        // actions, such as the update that leads to onUpdate.
        super.onReceive(context, intent);
    }

    private void updateWidget(Context context, AppWidgetManager appWidgetManager, int widgetId,
                              PostalCode postalCode) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.widget_view);
        remoteViews.setTextViewText(R.id.zip_code_field, postalCode.postalCode);
        // The header is visible with a real postal code and hidden with GONE in updateWidgetError,
        // so error text stands alone.
        remoteViews.setViewVisibility(R.id.zip_code_header, View.VISIBLE);
        // Each update replaces the widget's views, so each one carries the tap intent.
        remoteViews.setOnClickPendingIntent(R.id.ip_plate, mainScreenIntent(context));
        appWidgetManager.updateAppWidget(widgetId, remoteViews);
    }

    void updateWidgetError(Context context, AppWidgetManager appWidgetManager, int widgetId,
                              String errorString) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.widget_view);
        remoteViews.setTextViewText(R.id.zip_code_field, errorString);
        remoteViews.setViewVisibility(R.id.zip_code_header, View.GONE);
        // Each update replaces the widget's views, so each one carries the tap intent.
        remoteViews.setOnClickPendingIntent(R.id.ip_plate, mainScreenIntent(context));
        appWidgetManager.updateAppWidget(widgetId, remoteViews);
    }


    // Add pending intent to widget to open main activity.
    private void setIpInfoIntent(Context context, AppWidgetManager appWidgetManager, int widgetId) {
        // Sets only the tap intent on a fresh layout. In onUpdate it is followed at once by
        // updateWidgetError, which sets the same intent along with the loading text.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.widget_view);
        remoteViews.setOnClickPendingIntent(R.id.ip_plate, mainScreenIntent(context));
        appWidgetManager.updateAppWidget(widgetId, remoteViews);
    }

    private static PendingIntent mainScreenIntent(Context context) {
        // The request code and flags are 0 and the Intent is the same each time, so every call
        // yields an equivalent PendingIntent for MainInfoActivity.
        return PendingIntent.getActivity(context, 0, new Intent(context, MainInfoActivity.class), 0);
    }

}
