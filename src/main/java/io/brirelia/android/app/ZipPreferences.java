/*
 * Keeps one string, the last search query, in a private SharedPreferences file; get builds a new
 * wrapper on every call, and all wrappers read and write the same file.
 */
package io.brirelia.android.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings: the last search query.
 */
public class ZipPreferences {
    private static final String PREFERENCES_NAME = "zip_preferences";
    private static final String KEY_LAST_SEARCH_QUERY = "last_search_query";

    private final SharedPreferences mPreferences;

    private ZipPreferences(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static ZipPreferences get(Context context) {
        return new ZipPreferences(context);
    }

    public String getLastSearchQuery() {
        // Returns the empty string until a query has been saved.
        return mPreferences.getString(KEY_LAST_SEARCH_QUERY, "");
    }

    public void saveLastSearchQuery(String query) {
        // apply updates the in-memory value at once, so an immediate read sees the new query.
        mPreferences.edit().putString(KEY_LAST_SEARCH_QUERY, query).apply();
    }
}
