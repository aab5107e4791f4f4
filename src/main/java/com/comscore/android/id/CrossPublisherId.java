package com.comscore.android.id;

/**
 * The advertising id, and whether it may always be sent (limit-ad-tracking off).
 */
public class CrossPublisherId {
    public final String crossPublisherId;
    /**
     * True only when limit-ad-tracking is off; see getAdvertisingDeviceId.
     */
    public final boolean alwaysSend;

    public CrossPublisherId(String crossPublisherId, boolean alwaysSend) {
        this.crossPublisherId = crossPublisherId;
        this.alwaysSend = alwaysSend;
    }
}
