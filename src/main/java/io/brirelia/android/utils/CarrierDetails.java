/*
 * Collects SIM and network facts from the telephony and connectivity services and turns them into
 * a signed query string for a request header. The constructor decides once whether telephony data
 * can be read. buildCarrierDetailsHeader then calls getInformation, which joins the full set of
 * carrier fields, or only the connection type when telephony is unavailable. HashUtils computes a
 * SHA-1 over those details plus a fixed suffix, and its first ten hex characters are appended as
 * the h parameter.
 */
package io.brirelia.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;

/**
 * Helper class for collecting Carrier information
 */
public class CarrierDetails {

    public static final String TAG = CarrierDetails.class.getSimpleName();

    /**
     * Starts true and is cleared by the constructor; getInformation checks it before reading any
     * substring of the SIM operator string.
     */
    private boolean serviceAvailable = true;
    private ConnectivityManager mConnectivityManager;
    private TelephonyManager mTelephonyManager;


    public CarrierDetails(Context context) {
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // A device with no radio, or a SIM that reports an empty operator string, is marked
        // unavailable, so later headers carry only the connection type.
        int phoneType = mTelephonyManager.getPhoneType();
        if (phoneType == TelephonyManager.PHONE_TYPE_NONE) {
            serviceAvailable = false;
        }

        if (mTelephonyManager.getSimOperator().contentEquals("")) {
            serviceAvailable = false;
        }
    }

    public boolean isServiceAvailable() {
        return serviceAvailable;
    }

    /**
     * Returns null when hashing fails, because both checked exceptions are only logged. A full
     * result looks like cc=..&mnc=26&mcc=310&cn=..&cs=w&v=0&h= followed by ten hex characters.
     */
    public String buildCarrierDetailsHeader() {
        String CarrierDetailsHeader = null;
        try {

            String carrierDetails = getInformation();
            String carrierToHash = HashUtils.subStringSHA1(carrierDetails + "YOUR_ACCESS_TOKEN", 10);
            Log.v(TAG, "CarrierDetailsHeader :" + carrierDetails + "&h=" + carrierToHash);
            CarrierDetailsHeader = carrierDetails + "&h=" + carrierToHash;

        } catch (NoSuchAlgorithmException e) {
            Log.w(TAG,e);
        } catch (UnsupportedEncodingException e) {
            Log.w(TAG,e);
        }

        return CarrierDetailsHeader;
    }

    private String getInformation(){
        String information;
        // The hash covers this exact string, so changing a field's order or key changes h as well.
        if(serviceAvailable){
            StringBuilder stringBuilder=new StringBuilder();
            stringBuilder.append("cc="+getIsoCountryCode());
            stringBuilder.append("&mnc="+getMobileNetworkCode());
            stringBuilder.append("&mcc="+getMobileCountryCode());
            // Uri.encode escapes spaces and ampersands in the carrier name so it cannot split the
            // query string; a null name is sent as an empty value.
            stringBuilder.append("&cn="+((getCarrierName()!=null)?Uri.encode(getCarrierName()):""));
            stringBuilder.append("&cs="+getConnectionType());
            stringBuilder.append("&v="+getVPNStatus());
            information=stringBuilder.toString();
        } else {
            information="cs="+getConnectionType();
        }
        return information;
    }

    private String getIsoCountryCode(){
        Log.v(TAG,"ISO country : " +
                mTelephonyManager.getSimCountryIso());
        return mTelephonyManager.getSimCountryIso();
    }

    private String getMobileNetworkCode(){
        Log.v(TAG,"Mobile Network Code : " +
                mTelephonyManager.getSimOperator().substring(3, 5));
        // The operator string starts with the three-digit country code and is followed by the
        // network code, so 31026 gives mcc 310 and mnc 26.
        String value = mTelephonyManager.getSimOperator() ;
        return  value.substring(3,value.length());
    }
    private String getMobileCountryCode(){
        Log.v(TAG,"Mobile Country Code : " +
                mTelephonyManager.getSimOperator().substring(0, 3));
        return mTelephonyManager.getSimOperator().substring(0, 3);
    }
    private String getCarrierName(){
        Log.v(TAG,"name : " +
                mTelephonyManager.getNetworkOperatorName());
        return mTelephonyManager.getNetworkOperatorName() ;
    }
    /**
     * Returns w only when Wi-Fi info exists and is connected; every other case, including missing
     * Wi-Fi info, returns c.
     */
    private String getConnectionType(){
        NetworkInfo wifiNetwork = mConnectivityManager.getNetworkInfo(
                ConnectivityManager.TYPE_WIFI);
        return (wifiNetwork != null && wifiNetwork.isConnected()) ? "w" : "c";
    }

    // "1" when an active tunnel (tun0/ppp0) interface with addresses exists
    private String getVPNStatus() {
        try {
            // A SocketException while listing or inspecting interfaces is logged and reported as
            // 0, the same result as finding no tunnel.
            List<NetworkInterface> list = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : list) {
                if (intf.isUp() && intf.getInterfaceAddresses().size() != 0) {
                    String name = intf.getName();
                    if (name.contains("tun0") || name.contains("ppp0")) {
                        return "1";
                    }
                }
            }
        } catch (SocketException e) {
            Log.e(TAG, e.getMessage());
        }
        return "0";
    }


}
