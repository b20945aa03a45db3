/*
 * Stand-in for the Google Analytics Tracker: each hit is written to the log instead of being sent.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    public void send(Map<String, String> hit) {
        Log.i("Analytics", "hit " + hit);
    }
}
