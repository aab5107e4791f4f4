package com.comscore.android.id;

/**
 * A device id with its commonness (1: given by the system, 0: made by the app) and persistency
 * (1: outlives the app's data, 0: kept in it).
 */
public class DeviceId {
    private final String _id;
    private final int _commonness;
    private final int _persistency;

    /**
     * Values are stored unchecked. IdHelperAndroid passes only 1,1 for ANDROID_ID or 0,0 for a
     * made id.
     */
    public DeviceId(String id, int commonness, int persistency) {
        _id = id;
        _commonness = commonness;
        _persistency = persistency;
    }

    public String getId() {
        return _id;
    }

    public int getCommonness() {
        return _commonness;
    }

    public int getPersistency() {
        return _persistency;
    }
}
