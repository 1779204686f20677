/*
 * Drives MainActivity through each sensor screen in Robolectric: a test adds fake sensors through
 * Device, starts the activity on a drawer position, sends readings and compares the text of the
 * screen's views with the formatted values it expects. The helper check bundles that sequence for
 * one sensor and returns the activity for further checks. Timed behaviour is advanced with the
 * main looper's idleFor.
 */
package app.vector.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.hardware.Sensor;
import android.os.Looper;
import android.os.Vibrator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * Each sensor screen, opened from the drawer's saved position, shows a reading in its views.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @After
    public void tearDown() {
        Device.forgetTrackers();
    }

    /**
     * Opens the screen at position on a device with one sensor of type, sends it values and
     * checks the view's text.
     */
    private static MainActivity check(int position, int type, float resolution, float[] values, int viewId, String expected) {
        // The maximum range is always 100 here, and the sensor is added before the screen starts,
        // the order every test in this class keeps.
        Sensor sensor = Device.addSensor(type, "Sensor " + type, 100f, resolution);
        MainActivity activity = Device.start(position);
        Device.send(sensor, values);
        assertEquals("screen " + position, expected, Device.text(activity, viewId));
        assertEquals("Robolectric", Device.text(activity, R.id.valueVendor));
        return activity;
    }

    @Test
    public void vectorScreensShowTheirComponentsAndTotal() {
        // The magnitude of (3, 4, 12) is sqrt(9 + 16 + 144) = sqrt(169) = 13, the total the
        // accelerometer screen prints with two decimals.
        float[] v = {3f, 4f, 12f};
        check(0, Sensor.TYPE_ACCELEROMETER, 0.05f, v, R.id.valueAccelTot, "13.00 m/s\u00B2");
        check(1, Sensor.TYPE_GRAVITY, 0.05f, v, R.id.valueAccelZ, "12.00 m/s\u00B2");
        check(2, Sensor.TYPE_LINEAR_ACCELERATION, 0.05f, v, R.id.valueAccelY, "4.00 m/s\u00B2");
        // Gyroscope values arrive in rad/s and show in degrees: 1 rad/s times 180/pi is 57.2958,
        // printed as 57.30.
        check(3, Sensor.TYPE_GYROSCOPE, 0.001f, new float[]{0f, 0f, 1f}, R.id.valueAccelZ, "57.30\u00B0/s");
        // The expected total is that of (1, 0, 0) alone, 1 rad/s or 57.30°/s, so the last three of
        // the six values leave it unchanged.
        check(4, Sensor.TYPE_GYROSCOPE_UNCALIBRATED, 0.001f, new float[]{1f, 0f, 0f, 0.1f, 0.1f, 0.1f}, R.id.valueAccelTot, "57.30\u00B0/s");
        // sqrt(30² + 0² + (-40)²) = sqrt(2500) = 50, printed with one decimal.
        check(5, Sensor.TYPE_MAGNETIC_FIELD, 0.5f, new float[]{30f, 0f, -40f}, R.id.valueAccelTot, "50.0 \u03bcT");
        MainActivity activity = check(6, Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED, 0.5f, new float[]{30f, 0f, -40f, 0f, 0f, 0f}, R.id.valueAccelX, "30.0 \u03bcT");
        assertEquals("100.0 \u03bcT", Device.text(activity, R.id.valueMaxRange));
        assertEquals("0.5 \u03bcT", Device.text(activity, R.id.valueResolution));
    }

    @Test
    public void thePolarButtonSwitchesTheAccelerometerToSphericalCoordinates() {
        Sensor sensor = Device.addSensor(Sensor.TYPE_ACCELEROMETER, "Accelerometer", 39.2f, 0.05f);
        MainActivity activity = Device.start(0);

        activity.findViewById(R.id.buttonPolRec).performClick();
        Device.send(sensor, 3f, 4f, 12f);

        assertEquals(activity.getString(R.string.rect_button), Device.text(activity, R.id.buttonPolRec));
        assertEquals("r: ", Device.text(activity, R.id.textAccelX));
        assertEquals("13.00 m/s\u00B2", Device.text(activity, R.id.valueAccelX));
        // For (3, 4, 12) with r = 13, the Y view holds the polar angle acos(12/13) = 22.6° and the
        // Z view the azimuth atan2(4, 3) = 53.1°.
        assertEquals("22.6\u00B0", Device.text(activity, R.id.valueAccelY));
        assertEquals("53.1\u00B0", Device.text(activity, R.id.valueAccelZ));

        activity.findViewById(R.id.buttonPolRec).performClick();
        Device.send(sensor, 3f, 4f, 12f);
        assertEquals("x: ", Device.text(activity, R.id.textAccelX));
        assertEquals("3.00 m/s\u00B2", Device.text(activity, R.id.valueAccelX));
    }

    @Test
    public void theSphericalAzimuthOfAReadingAlongPlusXIsZero() {
        // Only the first component is nonzero, so atan2(0, 2) gives an azimuth of 0; the six
        // values fit the uncalibrated gyroscope's layout.
        float[] alongX = {2f, 0f, 0f, 0f, 0f, 0f};
        Sensor linear = Device.addSensor(Sensor.TYPE_LINEAR_ACCELERATION, "Linear acceleration", 39.2f, 0.05f);
        Sensor gyroscope = Device.addSensor(Sensor.TYPE_GYROSCOPE_UNCALIBRATED, "Gyroscope", 34.9f, 0.001f);
        for (int position : new int[]{2, 4}) {
            MainActivity activity = Device.start(position);
            activity.findViewById(R.id.buttonPolRec).performClick();
            Device.send(position == 2 ? linear : gyroscope, alongX);
            // Both screens show 0, but the linear acceleration screen prints one decimal and the
            // gyroscope screen none.
            assertEquals("screen " + position, position == 2 ? "0.0\u00B0" : "0\u00B0",
                    Device.text(activity, R.id.valueAccelZ));
        }
    }

    @Test
    public void orientationGivesAnglesAndACompassPoint() {
        Sensor gravity = Device.addSensor(Sensor.TYPE_GRAVITY, "Gravity", 19.6f, 0.05f);
        Sensor magnetic = Device.addSensor(Sensor.TYPE_MAGNETIC_FIELD, "Magnetic field", 2000f, 0.5f);
        MainActivity activity = Device.start(7);

        Device.send(gravity, 0f, 0f, 9.81f);
        Device.send(magnetic, 30f, 0f, -40f);

        // With gravity straight along +z the device lies flat; a horizontal field component along
        // +x gives an azimuth of 270°, read as west, and along +y gives north.
        assertEquals("270\u00B0", Device.text(activity, R.id.valueAccelX));
        assertEquals(activity.getString(R.string.W), Device.text(activity, R.id.valueAccelTot));
        Device.send(magnetic, 0f, 30f, -40f);
        assertEquals(activity.getString(R.string.N), Device.text(activity, R.id.valueAccelTot));
    }

    @Test
    public void rotationVectorScreensShowTheirComponents() {
        // The fourth rotation vector value, 0.9, shows in the cos view with three decimals.
        check(8, Sensor.TYPE_ROTATION_VECTOR, 0.005f, new float[]{0.1f, 0.2f, 0.3f, 0.9f}, R.id.valueCos, "0.900");
        // With only three values sent there is no fourth component, and the cos view shows a dash
        // instead.
        check(9, Sensor.TYPE_GAME_ROTATION_VECTOR, 0.005f, new float[]{0.1f, 0.2f, 0.3f}, R.id.valueCos, "-");
        check(10, Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR, 0.005f, new float[]{0.1f, 0.2f, 0.3f, 0.9f}, R.id.valueY, "0.200");
    }

    @Test
    public void singleValueScreensShowTheirReading() {
        check(11, Sensor.TYPE_LIGHT, 1f, new float[]{250f}, R.id.valueLight, "250 lx");
        // A proximity reading of 0 shows as Near rather than a distance while the nearfar setting
        // keeps its default.
        check(12, Sensor.TYPE_PROXIMITY, 1f, new float[]{0f}, R.id.valueLight, "Near");
        check(13, Sensor.TYPE_PRESSURE, 0.05f, new float[]{1013.25f}, R.id.valueLight, "1013.25 hPa");
        check(14, Sensor.TYPE_AMBIENT_TEMPERATURE, 0.5f, new float[]{21.5f}, R.id.valueLight, "21.5 \u00B0C");
        check(15, Sensor.TYPE_RELATIVE_HUMIDITY, 0.5f, new float[]{45.5f}, R.id.valueLight, "45.5%");
        MainActivity activity = check(16, Sensor.TYPE_HEART_RATE, 1f, new float[]{72f}, R.id.valueLight, "72 bpm");
        assertEquals(Manifest.permission.BODY_SENSORS,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        check(17, Sensor.TYPE_STEP_COUNTER, 1f, new float[]{1234f}, R.id.valueLight, "1234");
    }

    @Test
    public void temperatureFallsBackToTheOlderSensorType() {
        // A device that offers only the older TYPE_TEMPERATURE still gets a reading on the
        // temperature screen.
        check(14, Sensor.TYPE_TEMPERATURE, 0.5f, new float[]{21.5f}, R.id.valueLight, "21.5 \u00B0C");
    }

    @Test
    public void theStepDetectorFlashesAMessageAndVibrates() {
        MainActivity activity = check(18, Sensor.TYPE_STEP_DETECTOR, 1f, new float[]{1f}, R.id.valueLight, "");
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(200, shadowOf(vibrator).getMilliseconds());

        // The step message appears once 100 ms have passed on the main looper and is cleared again
        // after a further 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(activity.getString(R.string.step), Device.text(activity, R.id.valueLight));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("", Device.text(activity, R.id.valueLight));
    }

    @Test
    @Config(shadows = ShadowTriggerSensorManager.class)
    public void significantMotionFlashesAMessageVibratesAndRearms() {
        Sensor sensor = Device.addSensor(Sensor.TYPE_SIGNIFICANT_MOTION, "Significant motion", 1f, 1f);
        int flags = ReflectionHelpers.getField(sensor, "mFlags");
        // Bits 1 to 3 of the hidden mFlags field hold the reporting mode: masking with ~0xE clears
        // them, and ONE_SHOT (2) shifted left by 1 sets 0x4, so the sensor reports itself as
        // one-shot.
        ReflectionHelpers.setField(sensor, "mFlags", (flags & ~0xE) | (Sensor.REPORTING_MODE_ONE_SHOT << 1));
        MainActivity activity = Device.start(19);
        ShadowTriggerSensorManager sensorManager = Shadow.extract(activity.getSystemService(Context.SENSOR_SERVICE));

        assertEquals(1, sensorManager.trigger(sensor, 1L, 1f));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(activity.getString(R.string.motion), Device.text(activity, R.id.valueLight));
        assertTrue(shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        // After the first event is handled, a second trigger is again expected to return 1, which
        // is how the test sees that the screen asked for the next one-shot event.
        assertEquals(1, sensorManager.trigger(sensor, 2L, 1f));
    }
}
