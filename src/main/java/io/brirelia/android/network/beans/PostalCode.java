/*
 * Holds one postal-code record in public, mutable fields. The record is filled from the service's
 * answer and carried between screens as a Parcelable.
 */
package io.brirelia.android.network.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One postal code of the service's answer; distance, in km, is set only for a search near a point.
 */
public class PostalCode implements Parcelable {
    public String postalCode;
    public String placeName;
    public String state;
    public String countryCode;
    public double lat;
    public double lng;
    /**
     * Kept as a String, so it goes into the Parcel as text and may be null.
     */
    public String distance;

    public PostalCode() {
    }

    private PostalCode(Parcel in) {
        // Reads the fields in exactly the order writeToParcel writes them. Adding or reordering a
        // field means changing both, or every later field is read as the wrong value.
        postalCode = in.readString();
        placeName = in.readString();
        state = in.readString();
        countryCode = in.readString();
        lat = in.readDouble();
        lng = in.readDouble();
        distance = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(postalCode);
        dest.writeString(placeName);
        dest.writeString(state);
        dest.writeString(countryCode);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeString(distance);
    }

    public static final Creator<PostalCode> CREATOR = new Creator<PostalCode>() {
        @Override
        public PostalCode createFromParcel(Parcel in) {
            return new PostalCode(in);
        }

        @Override
        public PostalCode[] newArray(int size) {
            return new PostalCode[size];
        }
    };
}
