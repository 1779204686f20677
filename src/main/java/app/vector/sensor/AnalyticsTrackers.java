/*
 * Keeps a single process-wide holder that creates Google Analytics trackers on demand. initialize
 * must run once, with any context, before getInstance. A second call to initialize, or a call to
 * getInstance before initialize, throws IllegalStateException. get builds the tracker for a target
 * on its first request and returns the cached one afterwards.
 */
package app.vector.sensor;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Used to access Google Analytics.
 */
public final class AnalyticsTrackers {
  private static AnalyticsTrackers instance;
  private final Context context;
  private final Map trackers = new HashMap();

  private AnalyticsTrackers(Context context) {
    // Only the application context is kept, so the holder does not hold on to the Activity or
    // Service passed in.
    this.context = context.getApplicationContext();
  }

  public static synchronized void initialize(Context context) {
    if (instance != null) {
      throw new IllegalStateException("Extra call to initialize analytics trackers");
    }

    instance = new AnalyticsTrackers(context);
  }

  public static synchronized AnalyticsTrackers getInstance() {
    if (instance == null) {
      throw new IllegalStateException("Call initialize() before getInstance()");
    }

    return instance;
  }

  public synchronized Tracker get(TrackerTarget target) {
    if (!trackers.containsKey(target)) {
      Tracker tracker;
      switch (target) {
        case APP:
          tracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.app_tracker);
          break;
        default:
          // Only APP has a tracker definition; any other target is rejected here and nothing is
          // cached for it.
          throw new IllegalArgumentException("Unhandled analytics target " + target);
      }
      trackers.put(target, tracker);
    }

    return (Tracker) this.trackers.get(target);
  }
}
