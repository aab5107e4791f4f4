/*
 * Static helpers that read display sizes, the active network kind, signs of root, the default
 * language and build facts from a Context or from Build. No helper keeps state, so any of them can
 * be called in any order; each display or network read fetches its system service again on every
 * call.
 */
package com.comscore.android;

import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.util.Locale;

/**
 * Reads the device's display, network and system facts.
 */
public class CommonUtils {
    /** Android's places for an su binary; the host's PATH is not searched. */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su"};

    /**
     * @return The whole display in pixels.
     */
    public static Point getDisplaySize(Context context) {
        Point size = new Point();
        // getRealSize includes areas such as system bars, so this can exceed getApplicationSize on
        // the same display.
        getDisplay(context).getRealSize(size);
        return size;
    }

    /**
     * @return The area the application gets, which can be smaller than the display.
     */
    public static Point getApplicationSize(Context context) {
        Point size = new Point();
        getDisplay(context).getSize(size);
        return size;
    }

    private static Display getDisplay(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    public static ConnectivityType getConnectivityType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, so it is checked before isConnected
        // to avoid a NullPointerException; both cases map to DISCONNECTED.
        if (info == null || !info.isConnected())
            return ConnectivityType.DISCONNECTED;
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return ConnectivityType.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return ConnectivityType.MOBILE;
            case ConnectivityManager.TYPE_ETHERNET:
                return ConnectivityType.ETHERNET;
            // Any type other than wifi, mobile or ethernet falls here.
            default:
                return ConnectivityType.UNKNOWN;
        }
    }

    public static boolean isDeviceRooted() {
        // Build.TAGS can be null, hence the null check; "test-keys" marks a build signed with test
        // keys, which is counted as rooted.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys"))
            return true;
        // Paths are tried in order and the first one that exists returns true; if none exist the
        // method falls through to false.
        for (String path : SU_PATHS) {
            if (new File(path).exists())
                return true;
        }
        return false;
    }

    public static String getLanguage() {
        // Gives the default locale's language code, such as "en", read fresh on every call, so it
        // follows changes to the default locale.
        return Locale.getDefault().getLanguage();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getDeviceArchitecture() {
        return System.getProperty("os.arch");
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getOsName() {
        return "android";
    }
}
