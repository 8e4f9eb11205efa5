/*
 * Turns a two-letter country code into an English country name and into a flag drawable looked up
 * by resource name.
 */
package io.brirelia.android.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import java.util.Locale;

public final class CountryInformation {

    private CountryInformation() {
    }

    /** The English name of an ISO 3166 country code. */
    public static String getName(String countryCode) {
        // For example, "US" gives "United States", as the location screen's COUNTRY row shows.
        return new Locale("", countryCode).getDisplayCountry(Locale.ENGLISH);
    }

    /** The country's flag (drawable flag_xx), or null when the app has none for it. */
    public static Drawable getFlag(Context context, String countryCode) {
        int id = context.getResources().getIdentifier(
                "flag_" + countryCode.toLowerCase(Locale.US), "drawable", context.getPackageName());
        return id == 0 ? null : ContextCompat.getDrawable(context, id);
    }
}
