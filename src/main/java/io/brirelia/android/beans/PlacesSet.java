/*
 * Groups the postal codes that share one place name, so they can be shown as a single list row and
 * passed between screens in a Parcel. Callers add codes one by one, sortPostalCodes orders them by
 * their text, and getZips joins them for display. writeToParcel writes the name and then the list,
 * and the private constructor reads them back in that same order.
 */
package io.brirelia.android.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import io.brirelia.android.network.beans.PostalCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * One place and its postal codes, as a row of the search list shows them.
 */
public class PlacesSet implements Parcelable {
    private final String name;
    /**
     * Public and mutable: PostalCodesFragment reads it by index, so its order is the order of the
     * rows shown.
     */
    public final ArrayList<PostalCode> postalCodes = new ArrayList<PostalCode>();

    public PlacesSet(String name) {
        this.name = name;
    }

    private PlacesSet(Parcel in) {
        name = in.readString();
        in.readTypedList(postalCodes, PostalCode.CREATOR);
    }

    public void addPostalCode(PostalCode postalCode) {
        postalCodes.add(postalCode);
    }

    public void sortPostalCodes() {
        Collections.sort(postalCodes, new Comparator<PostalCode>() {
            @Override
            public int compare(PostalCode first, PostalCode second) {
                // Compares strings, not numbers: "01103" sorts before "62701" because '0' < '6'. A
                // code whose postalCode is null throws NullPointerException.
                return first.postalCode.compareTo(second.postalCode);
            }
        });
    }

    public String getName() {
        return name;
    }

    /** The codes, joined with ", ". */
    public String getZips() {
        ArrayList<String> zips = new ArrayList<String>();
        for (PostalCode postalCode : postalCodes) {
            zips.add(postalCode.postalCode);
        }
        // An empty list gives the empty string. Codes 10115 and 10117 give "10115, 10117".
        return TextUtils.join(", ", zips);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeTypedList(postalCodes);
    }

    public static final Creator<PlacesSet> CREATOR = new Creator<PlacesSet>() {
        @Override
        public PlacesSet createFromParcel(Parcel in) {
            return new PlacesSet(in);
        }

        @Override
        public PlacesSet[] newArray(int size) {
            return new PlacesSet[size];
        }
    };
}
