package app.vector.sensor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorBuilder;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device's part in the tests: sensors with their details, readings, and the app started on
 * a saved screen.
 */
final class Device {

    static SensorManager sensorManager() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    static Sensor addSensor(int type, String name, float maximumRange, float resolution) {
        Sensor sensor = SensorBuilder.newBuilder().setType(type).setName(name).setMaximumRange(maximumRange).build();
        ReflectionHelpers.setField(sensor, "mVendor", "Robolectric");
        ReflectionHelpers.setField(sensor, "mResolution", resolution);
        shadowOf(sensorManager()).addSensor(sensor);
        return sensor;
    }

    static void send(Sensor sensor, float... values) {
        shadowOf(sensorManager()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).setTimestamp(System.nanoTime()).build());
    }

    static void putPreference(String key, Object value) {
        android.content.SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putBoolean(key, (Boolean) value);
        }
        editor.commit();
    }

    /**
     * Starts the app on the screen saved under "last_opened".
     */
    static MainActivity start(int lastOpened) {
        putPreference("last_opened", lastOpened);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric keeps static fields from one test to the next but creates the application, which
     * initializes the trackers, anew for each.
     */
    static void forgetTrackers() {
        ReflectionHelpers.setStaticField(AnalyticsTrackers.class, "instance", null);
    }

    private Device() {
    }
}
