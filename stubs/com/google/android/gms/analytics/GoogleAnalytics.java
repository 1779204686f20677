/*
 * Stand-in for Google Analytics' GoogleAnalytics (play-services-analytics, which does not resolve
 * here): it hands out trackers that keep their hits on the device and send nothing.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    /**
     * The tracker's settings resource is not read: no hit leaves the device.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
