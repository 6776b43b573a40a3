/*
 * Reports device and network facts for callers, each read straight from an Android system service
 * or from Build: the connection class, the Wi-Fi MAC, the subscriber ID, the model, the OS
 * release, the Android ID and the SIM country. Every method is static and looks its service up
 * afresh from the given Context, so no state is kept between calls. The private telephony helper
 * is shared by the subscriber-ID and SIM-country lookups. The subscriber-ID and Android-ID lookups
 * turn null into "", while the others hand back whatever the platform gives.
 */
package com.dalritra.battlecmd.gl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import static android.telephony.TelephonyManager.*;

public class SystemInfo {
    public static String getCurrentNetType(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // A missing active network and one that exists but is not connected both give "none"
        // before any type is looked at.
        if (info == null || !info.isConnected())
        {
            return "none";
        }
        // Wi-Fi is decided by the network type alone, so its subtype is never read.
        if (info.getType() == ConnectivityManager.TYPE_WIFI)
        {
            return "wifi";
        }
        // Any other connected network is classed by its subtype: a subtype of LTE gives "4g", and
        // a subtype not listed here, such as an unknown one, falls through to "mobile".
        switch (info.getSubtype())
        {
            case NETWORK_TYPE_GPRS:
            case NETWORK_TYPE_EDGE:
            case NETWORK_TYPE_CDMA:
            case NETWORK_TYPE_1xRTT:
            case NETWORK_TYPE_IDEN:
            case NETWORK_TYPE_GSM:
                return "2g";
            case NETWORK_TYPE_UMTS:
            case NETWORK_TYPE_EVDO_0:
            case NETWORK_TYPE_EVDO_A:
            case NETWORK_TYPE_EVDO_B:
            case NETWORK_TYPE_HSDPA:
            case NETWORK_TYPE_HSUPA:
            case NETWORK_TYPE_HSPA:
            case NETWORK_TYPE_HSPAP:
            case NETWORK_TYPE_EHRPD:
            case NETWORK_TYPE_TD_SCDMA:
                return "3g";
            case NETWORK_TYPE_LTE:
                return "4g";
            default:
                return "mobile";
        }
    }

    public static String getMacFromWifi(Context context)
    {
        // The Wi-Fi service is fetched through the application context rather than through the
        // caller's context.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getMacAddress();
    }

    public static String getIMSI(Context context)
    {
        // Reading the subscriber ID without the phone-state permission throws SecurityException,
        // and that case becomes "", just as a null ID does.
        try {
            String imsi = telephony(context).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getModel()
    {
        return Build.MODEL;
    }

    public static String getSDKRelease()
    {
        return Build.VERSION.RELEASE;
    }

    public static String getAndroidID(Context context)
    {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null Android ID is turned into "" so callers always get a string.
        return androidId == null ? "" : androidId;
    }

    public static String getSimCountry(Context context)
    {
        // The ISO country code is passed through exactly as the platform returns it.
        return telephony(context).getSimCountryIso();
    }

    /**
     * Each call fetches the telephony service again from the given context.
     */
    private static TelephonyManager telephony(Context context)
    {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
