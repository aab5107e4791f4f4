package com.comscore.android.id;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.UUID;

/**
 * Finds the device's ids.
 */
public class IdHelperAndroid {
    private static final String PREFERENCES_NAME = "com.comscore.android.id";
    private static final String GENERATED_ID_KEY = "generatedDeviceId";

    /**
     * @return The system's ANDROID_ID, or else an id made on the first call and kept in the
     * app's preferences.
     */
    public static synchronized DeviceId getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An empty ANDROID_ID is treated like a missing one.
        if (androidId != null && !androidId.isEmpty())
            return new DeviceId(androidId, 1, 1);
        // The method is synchronized, so two first calls can't each make and store a different id.
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String generatedId = preferences.getString(GENERATED_ID_KEY, null);
        if (generatedId == null) {
            generatedId = UUID.randomUUID().toString();
            // commit writes before returning, unlike apply, so the id is on disk when this call
            // returns.
            preferences.edit().putString(GENERATED_ID_KEY, generatedId).commit();
        }
        return new DeviceId(generatedId, 0, 0);
    }

    /**
     * Must not be called on the main thread.
     *
     * @return The advertising id, or null if it can't be had.
     */
    public static CrossPublisherId getAdvertisingDeviceId(Context context) {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            // alwaysSend is the inverse of the flag: tracking not limited gives true.
            return new CrossPublisherId(info.getId(), !info.isLimitAdTrackingEnabled());
        } catch (Exception e) {
            // Any failure, such as Play services missing or a main-thread call, gives null instead
            // of an exception.
            return null;
        }
    }
}
