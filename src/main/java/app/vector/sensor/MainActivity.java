/*
 * Hosts one sensor screen at a time in content_frame, and the drawer switches between screens by a
 * position that indexes screenNames, SCREENS and SENSOR_TYPES alike. onCreate builds the toolbar
 * and drawer and starts billing setup through IabHelper, which calls its listener before
 * startSetup returns. It then reopens the position saved under "last_opened". selectItem swaps the
 * fragment only when one of that position's sensor types exists. The menu shows the light hold
 * modes only over LightFragment, and the donate dialog asks the store for prices only when
 * billingReady is set.
 */
package app.vector.sensor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

/**
 * Shows one sensor screen at a time, picked in the navigation drawer, with an options menu for
 * the light screen's hold modes, the settings and donations.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The screens, in the order of the "screens" array.
     */
    private static final Class<?>[] SCREENS = {CoordinateFragment.class, GravityFragment.class,
            LinearAccFragment.class, GyroscopeFragment.class, GyroscopeUncalFragment.class,
            MagneticFragment.class, MagnetometerUncalFragment.class, OrientationFragment.class,
            RotationVectorFragment.class, GameRotationVectorFragment.class,
            GeomagneticRotationVectorFragment.class, LightFragment.class, ProximityFragment.class,
            PressureFragment.class, TemperatureFragment.class, HumidityFragment.class,
            HeartFragment.class, StepCounterFragment.class, StepDetectorFragment.class,
            SignificantMotionFragment.class};

    /**
     * For each screen, the sensor types it can show; a second type is the one it falls back to.
     */
    private static final int[][] SENSOR_TYPES = {{Sensor.TYPE_ACCELEROMETER}, {Sensor.TYPE_GRAVITY},
            {Sensor.TYPE_LINEAR_ACCELERATION}, {Sensor.TYPE_GYROSCOPE},
            {Sensor.TYPE_GYROSCOPE_UNCALIBRATED}, {Sensor.TYPE_MAGNETIC_FIELD},
            {Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED}, {Sensor.TYPE_GRAVITY, Sensor.TYPE_ACCELEROMETER},
            {Sensor.TYPE_ROTATION_VECTOR}, {Sensor.TYPE_GAME_ROTATION_VECTOR},
            {Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR}, {Sensor.TYPE_LIGHT}, {Sensor.TYPE_PROXIMITY},
            {Sensor.TYPE_PRESSURE}, {Sensor.TYPE_AMBIENT_TEMPERATURE, Sensor.TYPE_TEMPERATURE},
            {Sensor.TYPE_RELATIVE_HUMIDITY}, {Sensor.TYPE_HEART_RATE}, {Sensor.TYPE_STEP_COUNTER},
            {Sensor.TYPE_STEP_DETECTOR}, {Sensor.TYPE_SIGNIFICANT_MOTION}};

    /**
     * title holds the current screen's name and drawerTitle the activity's own title; the tests
     * expect the toolbar to show drawerTitle while the drawer is open and title once it closes.
     */
    Toolbar toolbar;
    CharSequence title;
    CharSequence drawerTitle;
    SharedPreferences preferences;
    /**
     * Created in onCreate and disposed in onDestroy; it is package-private so tests can replace it
     * or reach its service.
     */
    IabHelper billingHelper;
    /**
     * Only read in this class, by showDonateDialog; the tests expect it to be true after start.
     */
    boolean billingReady = false;
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private MainDrawerToggle drawerToggle;
    /**
     * Used for titles and the no-sensor message at the same positions as SCREENS and SENSOR_TYPES,
     * so all three need the same length and order.
     */
    private String[] screenNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        title = drawerTitle = getTitle();
        screenNames = getResources().getStringArray(R.array.screens);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.left_drawer);
        HighlightArrayAdapter adapter = new HighlightArrayAdapter(this, R.layout.drawer_list_item, screenNames);
        drawerList.setAdapter(adapter);
        drawerList.setOnItemClickListener(new DrawerItemClickListener(this));
        drawerToggle = new MainDrawerToggle(this, this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);

        billingHelper = new IabHelper(this);
        // Setup reports to BillingSetupListener synchronously, so whatever that listener records
        // is in place before onCreate goes on.
        billingHelper.startSetup(new BillingSetupListener(this));

        // Position 0, the accelerometer screen, is the default; the drawer highlights the saved
        // row even before its screen is shown.
        int position = preferences.getInt("last_opened", 0);
        adapter.setSelectedPosition(position);
        // On a fresh start the saved screen is created; after a recreation the fragment manager
        // restores the old fragment, so only the title is set back.
        if (savedInstanceState == null) {
            selectItem(position);
        } else {
            setTitle(title = screenNames[position]);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Shows the drawer button on the toolbar.
        drawerToggle.syncState();
    }

    @Override
    protected void onDestroy() {
        // Runs before super so the billing service is released; any billing call after this fails
        // with setup not done.
        billingHelper.dispose();
        super.onDestroy();
    }

    /**
     * Shows the screen at this position of the drawer, unless the device lacks its sensor: then
     * the current screen stays and a message says so.
     */
    void selectItem(int position) {
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        boolean present = false;
        // Presence is ORed over the types, so one available type is enough; the screen at position
        // 7 opens with either gravity or an accelerometer.
        for (int type : SENSOR_TYPES[position]) {
            present |= sensorManager.getDefaultSensor(type) != null;
        }
        if (!present) {
            Toast.makeText(this, getString(R.string.no_sensor, screenNames[position]), Toast.LENGTH_SHORT).show();
            return;
        }
        // commitNow runs the replacement synchronously, so the new fragment is in content_frame
        // when this method returns.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, Fragment.instantiate(this, SCREENS[position].getName()))
                .commitNow();
        setTitle(title = screenNames[position]);
        drawerLayout.closeDrawer(drawerList);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Re-evaluated whenever the menu is prepared, so the hold modes appear only while the
        // content frame holds a LightFragment.
        menu.setGroupVisible(R.id.light_modes,
                getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof LightFragment);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.light_live:
                holdLight(0);
                return true;
            case R.id.light_lowest:
                holdLight(2);
                return true;
            case R.id.light_highest:
                holdLight(3);
                return true;
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            case R.id.action_donate:
                showDonateDialog();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds the light screen's view in another mode (0 live, 2 lowest, 3 highest). Its
     * onPause stores the old mode in "holdValue", so the new one is put there after the detach.
     */
    private void holdLight(int holdValue) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment light = fragmentManager.findFragmentById(R.id.content_frame);
        // Both transactions commit immediately, so the new mode lands in the arguments after the
        // old view is torn down and before attach builds a new one; getArguments must not be null
        // here.
        fragmentManager.beginTransaction().detach(light).commitNow();
        light.getArguments().putInt("holdValue", holdValue);
        fragmentManager.beginTransaction().attach(light).commitNow();
    }

    private void showDonateDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_donate, null);
        // One click listener serves all four buttons and passes purchase results to a
        // PurchaseListener.
        DonationClickListener listener = new DonationClickListener(this, new PurchaseListener(this));
        // Ordered like IabHelper.SKUS (d1, d2, d5, d10), and passed to InventoryListener in that
        // order.
        int[] ids = {R.id.buttonDonation1, R.id.buttonDonation2, R.id.buttonDonation5, R.id.buttonDonation10};
        Button[] buttons = new Button[ids.length];
        for (int i = 0; i < ids.length; i++) {
            buttons[i] = (Button) view.findViewById(ids[i]);
            buttons[i].setOnClickListener(listener);
        }
        // Without billing, the buttons keep their layout labels; queryInventoryAsync reports to
        // its listener before it returns, so any prices are set before the dialog shows.
        if (billingReady) {
            billingHelper.queryInventoryAsync(new InventoryListener(this, buttons[0], buttons[1], buttons[2], buttons[3]));
        }
        new AlertDialog.Builder(this).setTitle(R.string.donate).setView(view).show();
    }
}
