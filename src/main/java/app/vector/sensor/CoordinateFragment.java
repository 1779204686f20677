/*
 * Shows the default accelerometer's reading as x, y, z or as r, θ, φ, with its magnitude and the
 * sensor's fixed details. onCreateView binds the text views and gives the toggle button to
 * CoordinatePolarListener, which flips the shared cartesian field. onResume reads the unit
 * preferences into factor, unit, decimals and radians before it registers the listener, and
 * onPause unregisters it. Each onSensorChanged call therefore formats with the settings of the
 * current resume.
 */
package app.vector.sensor;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Shows the TYPE_ACCELEROMETER vector either as x, y, z or as r, θ, φ. The units are m/s² or
 * ft/s², and degrees or radians, taken from preferences.
 */
public class CoordinateFragment extends Fragment implements SensorEventListener {

    /**
     * Flipped by CoordinatePolarListener. When true, onSensorChanged shows x, y, z; when false, it
     * shows r, θ, φ.
     */
    boolean cartesian = true;
    /**
     * Set in onCreate and then read in onCreateView and onResume without a null check, so a device
     * with an accelerometer is a precondition; MainActivity.selectItem checks for one before it
     * creates this screen.
     */
    private SensorManager sensorManager;
    private Sensor accelerometer;
    /**
     * In cartesian mode these rows show x, y and z, and in polar mode r, θ and φ; onSensorChanged
     * rewrites the matching labels on each event.
     */
    private TextView xView;
    private TextView yView;
    private TextView zView;
    private TextView labelX;
    private TextView labelY;
    private TextView labelZ;
    private TextView totalView;
    private TextView maxRangeView;
    private TextView resolutionView;
    /**
     * The number of decimal places as a string, spliced into each "%.Nf" format; it is null until
     * onResume derives it, which happens before any event can arrive.
     */
    private String decimals;
    /**
     * Feet per metre (3.2808399) or 1, and the matching unit, set in onResume from "length_unit".
     */
    private double factor = 1;
    private String unit = " m/s\u00B2";
    private boolean radians = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        this.accelerometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // sendStats defaults to true, so a screen view is sent unless the user turned it off; an
        // exception from the tracker is printed and swallowed so the screen still opens.
        if (preferenceManager.getBoolean("sendStats", true)) {
            // Send view to Google Analytics
            try {
                Tracker t = AnalyticsTrackers.getInstance().get(TrackerTarget.APP);
                t.setScreenName("CoordinateFragment");
                t.send(new HitBuilders.ScreenViewBuilder().build());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View v = inflater.inflate(R.layout.fragment_accelerometer, container, false);

        this.xView = ((TextView) v.findViewById(R.id.valueAccelX));
        this.yView = ((TextView) v.findViewById(R.id.valueAccelY));
        this.zView = ((TextView) v.findViewById(R.id.valueAccelZ));
        this.labelX = ((TextView) v.findViewById(R.id.textAccelX));
        this.labelY = ((TextView) v.findViewById(R.id.textAccelY));
        this.labelZ = ((TextView) v.findViewById(R.id.textAccelZ));
        ((TextView) v.findViewById(R.id.valueVendor)).setText(this.accelerometer.getVendor());
        ((TextView) v.findViewById(R.id.valueVersion)).setText(String.valueOf(this.accelerometer.getVersion()));
        // Range and resolution are kept as fields because onResume rewrites them in the current
        // unit; vendor, version and power are written once, since no preference changes them.
        this.maxRangeView = ((TextView) v.findViewById(R.id.valueMaxRange));
        this.resolutionView = ((TextView) v.findViewById(R.id.valueResolution));
        ((TextView) v.findViewById(R.id.valueCurrent)).setText(String.valueOf(this.accelerometer.getPower()) + " mA");
        this.totalView = ((TextView) v.findViewById(R.id.valueAccelTot));
        ((TextView) v.findViewById(R.id.textDescription)).setText(getString(R.string.accelerometer_description));

        ((Button) v.findViewById(R.id.buttonPolRec)).setOnClickListener(new CoordinatePolarListener(this));

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        this.sensorManager.unregisterListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Any length unit other than "m" means feet, and any angle unit other than "rad" means
        // degrees.
        boolean metric = preferenceManager.getString("length_unit", "m").equals("m");
        this.radians = preferenceManager.getString("angle_unit", "deg").equals("rad");
        // Every length value, the magnitude included, is multiplied by factor before formatting,
        // so it carries the unit chosen here.
        this.factor = metric ? 1 : 3.2808399;
        this.unit = metric ? " m/s\u00B2" : " ft/s\u00B2";

        // Decimal places follow the scaled resolution: if roundToOneDigit returns 0.05, log10
        // gives about -1.30, floor gives -2 and negation gives 2, so values print as "%.2f"; a
        // result of 1 gives 0 places.
        this.decimals = String.valueOf((int) (-Math.floor(Math.log10(Rounding.roundToOneDigit(this.accelerometer.getResolution() * factor)))));

        if (!Float.isNaN(this.accelerometer.getMaximumRange())) {
            this.maxRangeView.setText(String.format("%." + decimals + "f", this.accelerometer.getMaximumRange() * factor) + unit);
        } else {
            this.maxRangeView.setText("-");
        }

        // A resolution at or below 1e-10 is treated as not reported and shown as a dash.
        if (this.accelerometer.getResolution() > 1.0e-10) {
            this.resolutionView.setText(String.format("%." + decimals + "f", this.accelerometer.getResolution() * factor) + unit);
        } else {
            this.resolutionView.setText("-");
        }

        // A 250 ms period, registered after the units and decimals that every event reads.
        this.sensorManager.registerListener(this, this.accelerometer, 250 * 1000);
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        double x = event.values[0];
        double y = event.values[1];
        double z = event.values[2];
        // Euclidean length of the vector, e.g. (3, 4, 0) gives 5; it is shown as the total in both
        // modes and as r in polar mode.
        double magnitude = Math.sqrt(x * x + y * y + z * z);

        this.totalView.setText(String.format("%." + decimals + "f", magnitude * factor) + unit);

        // The flag is read on each event, so a toggle shows on the next reading without
        // registering again.
        if (this.cartesian) {
            this.labelX.setText("x: ");
            this.labelY.setText("y: ");
            this.labelZ.setText("z: ");
            this.xView.setText(String.format("%." + decimals + "f", x * factor) + unit);
            this.yView.setText(String.format("%." + decimals + "f", y * factor) + unit);
            this.zView.setText(String.format("%." + decimals + "f", z * factor) + unit);
        } else {
            // Spherical form: r = |v|; θ = acos(z / r) from +z, in [0, π]; φ = atan2(y, x) moved
            // into [0, 2π).
            double theta = Math.acos(z / magnitude);
            // Adding 2π before the modulo lifts negative angles: atan2(-1, 0) = -π/2 becomes 3π/2,
            // shown as 270.0°, while π/2 becomes 5π/2 and wraps back to π/2.
            double phi = (Math.atan2(y, x) + 2 * Math.PI) % (2 * Math.PI);

            // Labels are rewritten on every event because the mode can change between two events.
            this.labelX.setText("r: ");
            this.labelY.setText("\u03B8: ");
            this.labelZ.setText("\u03C6: ");
            this.xView.setText(String.format("%." + decimals + "f", magnitude * factor) + unit);
            // Angles use fixed precision, three places in radians and one in degrees, whatever the
            // sensor's resolution; θ = π/2 prints as 1.571 rad or 90.0°.
            if (this.radians) {
                this.yView.setText(String.format("%.3f", theta) + " rad");
                this.zView.setText(String.format("%.3f", phi) + " rad");
            } else {
                this.yView.setText(String.format("%.1f", Math.toDegrees(theta)) + "\u00B0");
                this.zView.setText(String.format("%.1f", Math.toDegrees(phi)) + "\u00B0");
            }
        }
    }
}
