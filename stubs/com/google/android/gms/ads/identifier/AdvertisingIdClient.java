/*
 * Stand-in for Google Play services' advertising-id client, an ad service that is not rebuilt
 * here: it answers one random id per process, with limit-ad-tracking off.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
    private static final Info INFO = new Info(UUID.randomUUID().toString(), false);

    /**
     * Never throws; the real client throws on the main thread.
     */
    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        return INFO;
    }

    public static final class Info {
        private final String _id;
        private final boolean _limitAdTrackingEnabled;

        Info(String id, boolean limitAdTrackingEnabled) {
            _id = id;
            _limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return _id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return _limitAdTrackingEnabled;
        }
    }
}
