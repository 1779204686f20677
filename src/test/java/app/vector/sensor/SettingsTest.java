/*
 * Checks the settings side of MainActivity in Robolectric: the menu item that starts
 * SettingsActivity and the keys it offers, how a changed preference shows once the activity pauses
 * and resumes, the temperature resolution, vibration off and the light screen's hold modes.
 */
package app.vector.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.os.Vibrator;
import android.preference.PreferenceActivity;
import android.view.Menu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The settings screen, the units the screens read from it on resume, the light screen's hold
 * modes and the temperature resolution.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void tearDown() {
        Device.forgetTrackers();
    }

    @Test
    public void theSettingsMenuOpensTheScreenThatHoldsEveryKey() {
        Device.addSensor(Sensor.TYPE_ACCELEROMETER, "Accelerometer", 39.2f, 0.05f);
        MainActivity activity = Device.start(0);

        shadowOf(activity).clickMenuItem(R.id.action_settings);

        // Robolectric records the started intent instead of launching it, so the settings screen
        // is built separately to look up its preferences.
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        PreferenceActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        for (String key : new String[]{"length_unit", "angle_unit", "b_unit", "pressure_unit",
                "temperature_unit", "nearfar", "vibration", "sendStats"}) {
            assertNotNull(key, settings.findPreference(key));
        }
    }

    /**
     * Starts the screen at position, changes key to value and checks the view's text after the
     * screen resumes.
     */
    private static MainActivity checkUnit(int position, int type, float resolution, String key, Object value,
                                  float reading, int viewId, String expected) {
        Sensor sensor = Device.addSensor(type, "Sensor " + type, 100f, resolution);
        // The drawer position is stored under last_opened before the activity is built, so it
        // opens on that screen.
        Device.putPreference("last_opened", position);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The preference changes only after setup has resumed the activity; the pause and resume
        // that follow are what must pick it up.
        Device.putPreference(key, value);
        controller.pause().resume();
        Device.send(sensor, reading, reading, reading);
        assertEquals(key + " " + value, expected, Device.text(controller.get(), viewId));
        return controller.get();
    }

    @Test
    public void eachUnitShowsOnTheScreenAfterResume() {
        // The range, 100 m/s², divided by 0.3048 m per foot is 328.08, shown as 328.1 ft/s².
        checkUnit(2, Sensor.TYPE_LINEAR_ACCELERATION, 0.05f, "length_unit", "ft", 10f, R.id.valueMaxRange, "328.1 ft/s\u00B2");
        checkUnit(3, Sensor.TYPE_GYROSCOPE, 0.05f, "angle_unit", "rad", 1f, R.id.valueAccelX, "1.00 rad/s");
        checkUnit(5, Sensor.TYPE_MAGNETIC_FIELD, 0.5f, "b_unit", "mg", 3f, R.id.valueAccelX, "30.0 mG");
        checkUnit(13, Sensor.TYPE_PRESSURE, 0.05f, "pressure_unit", "mbar", 1013.25f, R.id.valueLight, "1013.25 mbar");
        // 1013.25 hPa divided by 1.33322 hPa per mmHg is 760.00; divided by 33.8639 hPa per inHg
        // it is 29.921.
        checkUnit(13, Sensor.TYPE_PRESSURE, 0.05f, "pressure_unit", "mmhg", 1013.25f, R.id.valueLight, "760.00 mmHg");
        checkUnit(13, Sensor.TYPE_PRESSURE, 0.05f, "pressure_unit", "inhg", 1013.25f, R.id.valueLight, "29.921 inHg");
        // length_unit is still feet here, so the proximity distance shows in inches.
        checkUnit(12, Sensor.TYPE_PROXIMITY, 1f, "nearfar", true, 3f, R.id.valueLight, "1.2 in");
    }

    @Test
    public void temperatureResolutionIsADifferenceInEveryScale() {
        MainActivity activity = checkUnit(14, Sensor.TYPE_AMBIENT_TEMPERATURE, 0.1f, "temperature_unit", "F", 20f, R.id.valueLight, "68.0 \u00B0F");
        // The resolution is scaled as a difference, without the 32 offset: 0.1 × 1.8 = 0.18, shown
        // as 0.2 °F, while the 100 °C range is a point and becomes 212.0 °F.
        assertEquals("0.2 \u00B0F", Device.text(activity, R.id.valueResolution));
        assertEquals("212.0 \u00B0F", Device.text(activity, R.id.valueMaxRange));

        // In kelvin the reading is 20 + 273.15 = 293.15, shown as 293.2, while the 0.1 resolution
        // stays 0.1.
        activity = checkUnit(14, Sensor.TYPE_AMBIENT_TEMPERATURE, 0.1f, "temperature_unit", "K", 20f, R.id.valueLight, "293.2 \u00B0K");
        assertEquals("0.1 K", Device.text(activity, R.id.valueResolution));
    }

    @Test
    public void vibrationOffKeepsTheStepDetectorStill() {
        // With vibration set to false the step still arrives, but the vibrator must stay off.
        MainActivity activity = checkUnit(18, Sensor.TYPE_STEP_DETECTOR, 1f, "vibration", false, 1f, R.id.valueLight, "");
        assertFalse(shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void theLightScreenHoldsItsLowestAndHighestReading() {
        Sensor light = Device.addSensor(Sensor.TYPE_LIGHT, "Light", 10000f, 1f);
        MainActivity activity = Device.start(11);
        // Pending main-looper tasks run first, so the toolbar menu is expected to hold its light
        // items when read.
        ShadowLooper.idleMainLooper();
        Menu menu = activity.toolbar.getMenu();
        assertTrue(menu.findItem(R.id.light_lowest).isVisible());
        Device.send(light, 50f);
        assertEquals("50 lx", Device.text(activity, R.id.valueLight));

        shadowOf(activity).clickMenuItem(R.id.light_lowest);
        Device.send(light, 20f);
        Device.send(light, 30f);
        // In lowest mode, 20 then 30 leaves 20 on screen, since 30 is not lower.
        assertEquals("20 lx", Device.text(activity, R.id.valueLight));

        shadowOf(activity).clickMenuItem(R.id.light_highest);
        Device.send(light, 60f);
        Device.send(light, 40f);
        // In highest mode, 60 then 40 leaves 60, the larger of the two.
        assertEquals("60 lx", Device.text(activity, R.id.valueLight));

        shadowOf(activity).clickMenuItem(R.id.light_live);
        Device.send(light, 40f);
        assertEquals("40 lx", Device.text(activity, R.id.valueLight));
    }
}
