/*
 * Fills this LinearLayout with label/value rows describing one PostalCode. fillRows clears earlier
 * content, then appends rows in a fixed order through fillDetailRow and fillCountryRow. Each row
 * after the first is preceded by a divider, and a row whose value is empty adds neither itself nor
 * its divider.
 */
package io.brirelia.android.ui.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.brirelia.android.R;
import io.brirelia.android.network.beans.PostalCode;
import io.brirelia.android.utils.CountryInformation;

public class DetailsContainerView extends LinearLayout {

    /**
     * Kept so fillCountryRow can pass a Context to CountryInformation.getFlag.
     */
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Label texts shown in the field column of each row.
     */
    private static final String FIELD_CITY = "CITY";
    private static final String FIELD_STATE = "STATE";
    private static final String FIELD_COUNTRY = "COUNTRY";
    private static final String FIELD_LATLNG = "LATITUDE/LONGITUDE";
    private static final String FIELD_DISTANCE = "DISTANCE";

    public DetailsContainerView(Context context) {
        super(context);
        mContext = context;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public DetailsContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void fillRows(PostalCode postalCode) {
        clear();
        fillDetailRow(FIELD_CITY, postalCode.placeName, false);
        fillDetailRow(FIELD_STATE, postalCode.state, true);
        fillCountryRow(FIELD_COUNTRY, postalCode.countryCode, true);
        // The formatted string always contains a comma, so this row is never skipped; lat 40.7 and
        // lng -74.0 give "40.7,-74.0".
        fillDetailRow(FIELD_LATLNG, String.format("%s,%s", postalCode.lat, postalCode.lng),
                true);
        fillDetailRow(FIELD_DISTANCE, postalCode.distance, true);
    }

    private void fillDetailRow(String field, String value, boolean divided) {
        if (!TextUtils.isEmpty(value)) {
            if(divided) {
                addDivider();
            }
            // Each call inflates a fresh row without a parent and then appends it with addView, so
            // rows are never shared between calls.
            LinearLayout layout = (LinearLayout)mInflater.inflate(R.layout.zip_details_row, null);
            ((TextView)layout.findViewById(R.id.details_row_field)).setText(field);
            ((TextView)layout.findViewById(R.id.details_row_value)).setText(value);
            addView(layout);
        }
    }

    private void fillCountryRow(String field, String countryCode, boolean divided) {
        if (!TextUtils.isEmpty(countryCode)) {
            if(divided) {
                addDivider();
            }
            LinearLayout layout = (LinearLayout)mInflater.inflate(R.layout.zip_details_row, null);
            ((TextView)layout.findViewById(R.id.details_row_field)).setText(field);
            // The flag image is made visible only in country rows, and the value shows the country
            // name from CountryInformation instead of the raw code.
            layout.findViewById(R.id.details_row_image).setVisibility(VISIBLE);
            ((ImageView)layout.findViewById(R.id.details_row_image))
                    .setImageDrawable(CountryInformation.getFlag(mContext, countryCode));
            ((TextView)layout.findViewById(R.id.details_row_value))
                    .setText(CountryInformation.getName(countryCode));
            addView(layout);
        }
    }

    private void addDivider() {
        addView( mInflater.inflate(R.layout.detalis_divider, null));
    }

    /**
     * Drops every row and divider, which is why fillRows can be called again for another
     * PostalCode without rows piling up.
     */
    public void clear() {
        removeAllViews();
    }
}
