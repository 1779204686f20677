package app.vector.sensor;

import android.hardware.Sensor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric: `mvn -q test -Dtest=Start`. It plays the device's part
 * only: a few sensors, one reading, and it prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @After
    public void tearDown() {
        Device.forgetTrackers();
    }

    @Test
    public void start() {
        Sensor accelerometer = Device.addSensor(Sensor.TYPE_ACCELEROMETER, "Accelerometer", 39.2f, 0.01f);
        Device.addSensor(Sensor.TYPE_GRAVITY, "Gravity", 19.6f, 0.01f);
        Device.addSensor(Sensor.TYPE_MAGNETIC_FIELD, "Magnetic field", 2000f, 0.1f);
        Device.addSensor(Sensor.TYPE_LIGHT, "Light", 10000f, 1f);
        MainActivity activity = Device.start(0);
        Device.send(accelerometer, 0.5f, 0.2f, 9.81f);

        System.out.println("Toolbar: " + activity.toolbar.getTitle());
        print(activity.findViewById(R.id.content_frame));
    }

    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
