/*
 * Kinds of active connection that CommonUtils.getConnectivityType returns, each paired with a
 * lowercase label, such as "mobile", that plugin results carry.
 */
package com.comscore.android;

/**
 * Kind of the active network connection.
 */
public enum ConnectivityType {
    DISCONNECTED("disconnected"),
    WIFI("wifi"),
    MOBILE("mobile"),
    ETHERNET("ethernet"),
    UNKNOWN("unknown");

    private final String _labelValue;

    ConnectivityType(String labelValue) {
        _labelValue = labelValue;
    }

    public String getLabelValue() {
        return _labelValue;
    }
}
