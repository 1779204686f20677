/*
 * Starts MainActivity on the Robolectric device with chosen sensors and preferences. Each test
 * then checks the fragment in content_frame, the toolbar title, which drawer row is bold, the
 * saved "last_opened" position, toasts, or the hits recorded by the app tracker.
 */
package app.vector.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.hardware.Sensor;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The start, the drawer and the usage statistics, through MainActivity as the app joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() {
        Device.forgetTrackers();
    }

    /**
     * Builds the row's view from the drawer's adapter; a bold typeface marks the selected
     * position.
     */
    private static boolean isBold(MainActivity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.left_drawer);
        Typeface typeface = ((TextView) list.getAdapter().getView(position, null, list)).getTypeface();
        return typeface.getStyle() == Typeface.BOLD;
    }

    private static Object screen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void startOpensTheSavedScreenWithItsRowBold() {
        Device.addSensor(Sensor.TYPE_ACCELEROMETER, "Accelerometer", 39.2f, 0.05f);
        Device.addSensor(Sensor.TYPE_GRAVITY, "Gravity", 19.6f, 0.05f);

        // Position 1 is GravityFragment in MainActivity.SCREENS, and its gravity sensor is
        // present.
        MainActivity activity = Device.start(1);

        assertTrue(screen(activity) instanceof GravityFragment);
        assertEquals("Gravity", activity.toolbar.getTitle().toString());
        assertTrue(isBold(activity, 1));
        assertFalse(isBold(activity, 0));
    }

    @Test
    public void pickingARowShowsItsScreenAndTheDrawerSwapsTheTitle() {
        Device.addSensor(Sensor.TYPE_ACCELEROMETER, "Accelerometer", 39.2f, 0.05f);
        Device.addSensor(Sensor.TYPE_LIGHT, "Light", 10000f, 1f);
        MainActivity activity = Device.start(0);
        ListView list = (ListView) activity.findViewById(R.id.left_drawer);

        // Position 11 is the light screen, and the light sensor added above lets selectItem accept
        // it.
        list.performItemClick(null, 11, 11);

        assertTrue(screen(activity) instanceof LightFragment);
        assertEquals("Light", activity.toolbar.getTitle().toString());
        assertTrue(isBold(activity, 11));
        assertFalse(isBold(activity, 0));
        // The pick is saved, so the next start reopens the light screen.
        assertEquals(11, PreferenceManager.getDefaultSharedPreferences(activity).getInt("last_opened", 0));

        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // The drawer moves without animation, and idling the main looper lets queued work finish
        // before the title is read.
        drawer.openDrawer(Gravity.START, false);
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.app_name), activity.toolbar.getTitle().toString());
        drawer.closeDrawer(Gravity.START, false);
        ShadowLooper.idleMainLooper();
        assertEquals("Light", activity.toolbar.getTitle().toString());
    }

    @Test
    public void aRowWhoseSensorTheDeviceLacksKeepsTheScreenAndSaysSo() {
        Device.addSensor(Sensor.TYPE_ACCELEROMETER, "Accelerometer", 39.2f, 0.05f);
        MainActivity activity = Device.start(0);
        Object before = screen(activity);

        ((ListView) activity.findViewById(R.id.left_drawer)).performItemClick(null, 15, 15);

        // Position 15 is the humidity screen and no humidity sensor was added, so a toast names it
        // while the same fragment instance and title stay.
        assertEquals(activity.getString(R.string.no_sensor, "Humidity"), ShadowToast.getTextOfLatestToast());
        assertEquals(before, screen(activity));
        assertEquals("Accelerometer", activity.toolbar.getTitle().toString());
    }

    @Test
    public void aScreenViewReachesTheTrackerOnlyWhileSendStatsIsOn() {
        Device.addSensor(Sensor.TYPE_ACCELEROMETER, "Accelerometer", 39.2f, 0.05f);
        Device.start(0);
        Tracker tracker = AnalyticsTrackers.getInstance().get(TrackerTarget.APP);
        // Exactly one hit: the screen view CoordinateFragment sent in onCreate, where "&cd" holds
        // the screen name and "&t" the hit type.
        assertEquals(1, tracker.getHits().size());
        assertEquals("CoordinateFragment", tracker.getHits().get(0).get("&cd"));
        assertEquals("screenview", tracker.getHits().get(0).get("&t"));

        // The tracker instance from the first start is still held, since forgetTrackers runs only
        // after the test, so a second start with sendStats off must leave its count at one.
        Device.putPreference("sendStats", false);
        Device.start(0);
        assertEquals(1, tracker.getHits().size());
    }
}
