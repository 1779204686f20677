/*
 * Stand-in for Google Analytics' Tracker: it keeps and logs every hit it is sent, with the screen
 * name set at the time, and sends nothing over any network.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(params);
        hit.put("&cd", screenName);
        hits.add(hit);
        Log.i("GAv4", "Hit kept on the device: " + hit);
    }

    /**
     * The hits sent so far, oldest first; "&cd" holds the screen name.
     */
    public List<Map<String, String>> getHits() {
        return hits;
    }
}
