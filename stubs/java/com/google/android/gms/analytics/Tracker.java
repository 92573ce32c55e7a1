/*
 * Stand-in for the analytics service's tracker: send prints the hit's fields.
 */
package com.google.android.gms.analytics;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Only prints the fields, sorted by key, to standard output; no hit leaves the device.
     */
    public void send(Map<String, String> hit) {
        Map<String, String> fields = new TreeMap<>(hit);
        if (screenName != null) {
            fields.put("screen", screenName);
        }
        System.out.println("Analytics " + trackingId + " " + fields);
    }
}
