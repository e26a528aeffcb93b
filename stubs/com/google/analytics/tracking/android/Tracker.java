// Stand-in for an Analytics tracker: it writes each hit, with its tracking id, to the log, where
// the real one would send it to the analytics server.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.Map;

public class Tracker {
    public static final String TAG = "GAV3";

    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> params) {
        Log.i(TAG, trackingId + " " + params);
    }
}
