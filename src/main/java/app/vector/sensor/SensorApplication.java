package app.vector.sensor;

import android.app.Application;

/**
 * Sets up the usage statistics trackers once per process, before any screen asks for them.
 */
public class SensorApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AnalyticsTrackers.initialize(this);
    }
}
