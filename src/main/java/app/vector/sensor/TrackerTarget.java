package app.vector.sensor;

/**
 * Keys for AnalyticsTrackers.get. A new constant also needs a case there, or get throws
 * IllegalArgumentException.
 */
public enum TrackerTarget {
    /**
     * Tracker used only in this App.
     */
    APP
}
