/*
 * Shows the gravity sensor's properties and the current gravity vector, either as x, y, z or,
 * after the toggle button flips cartesian, as r, θ, φ. onCreate finds the sensor and may log an
 * analytics screen view, and onCreateView caches the widgets and attaches GravityPolarListener.
 * onResume reads the length and angle unit preferences, prints range and resolution in m/s² or
 * ft/s², and only then registers for events. onSensorChanged formats each sample according to
 * cartesian, metric and radians, then resets its running sums.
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

import java.util.Calendar;

public class GravityFragment extends Fragment
        implements SensorEventListener {

    /**
     * Flipped by GravityPolarListener. When true, onSensorChanged shows x, y, z; when false, it
     * shows r, θ, φ.
     */
    boolean cartesian = true;
    private SensorManager sensorManager;
    private Sensor sensor;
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
     * Digits after the point for lengths; angles use a fixed 3 digits in radians or 1 digit in
     * degrees instead.
     */
    private String decimals;
    /**
     * true for metres, false for feet; both this and radians are refreshed in every onResume.
     */
    private boolean metric = true;
    private boolean radians = false;
    private long lastTimeMillis;
    /**
     * count and the three sums hold the sample being drawn; onSensorChanged zeroes them at the end
     * of every event.
     */
    private int count = 0;
    private double sumX = 0;
    private double sumY = 0;
    private double sumZ = 0;

    public GravityFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get a reference to the sensor manager
        this.sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);

        // Get a reference to the gravity sensor
        this.sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);

        this.lastTimeMillis = 0;

        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Screen views are sent unless sendStats was stored as false. Failures, such as
        // getInstance before AnalyticsTrackers.initialize, are only printed.
        if (preferenceManager.getBoolean("sendStats", true)) {
            // Send view to Google Analytics
            try {
                // Get tracker.
                Tracker t = AnalyticsTrackers.getInstance().get(TrackerTarget.APP);

                // Set screen name.
                t.setScreenName("GravityFragment");

                // Send a screen view.
                t.send(new HitBuilders.ScreenViewBuilder().build());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_accelerometer, container, false);

        // Get references to widgets in the layout
        this.xView = ((TextView) v.findViewById(R.id.valueAccelX));
        this.yView = ((TextView) v.findViewById(R.id.valueAccelY));
        this.zView = ((TextView) v.findViewById(R.id.valueAccelZ));
        this.labelX = ((TextView) v.findViewById(R.id.textAccelX));
        this.labelY = ((TextView) v.findViewById(R.id.textAccelY));
        this.labelZ = ((TextView) v.findViewById(R.id.textAccelZ));
        ((TextView) v.findViewById(R.id.valueVendor)).setText(this.sensor.getVendor());
        ((TextView) v.findViewById(R.id.valueVersion)).setText(String.valueOf(this.sensor.getVersion()));
        // Range and resolution views are kept as fields because their text depends on the unit and
        // is written in onResume, not here.
        this.maxRangeView = ((TextView) v.findViewById(R.id.valueMaxRange));
        this.resolutionView = ((TextView) v.findViewById(R.id.valueResolution));
        ((TextView) v.findViewById(R.id.valueCurrent)).setText(String.valueOf(this.sensor.getPower()) + " mA");
        this.totalView = ((TextView) v.findViewById(R.id.valueAccelTot));
        ((TextView) v.findViewById(R.id.textDescription)).setText(getString(R.string.gravity_description));

        Button polarToggle = ((Button) v.findViewById(R.id.buttonPolRec));
        // The listener keeps a reference to this fragment so it can flip cartesian.
        polarToggle.setOnClickListener(new GravityPolarListener(this));

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering on pause stops updates while the fragment is not in the foreground.
        this.sensorManager.unregisterListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Any length_unit other than "m" selects feet, and any angle_unit other than "rad" selects
        // degrees; missing keys default to m and deg.
        this.metric = preferenceManager.getString("length_unit", "m").equals("m");
        this.radians = preferenceManager.getString("angle_unit", "deg").equals("rad");

        if (this.metric) {
            // Digit count from the rounded resolution: a rounded value of 0.01 gives log10 -2 and
            // 2 digits.
            this.decimals = String.valueOf((int) (-Math.floor(Math.log10(Rounding.roundToOneDigit(this.sensor.getResolution())))));

            if (!Float.isNaN(this.sensor.getMaximumRange())) {
                this.maxRangeView.setText(String.format("%." + decimals + "f", this.sensor.getMaximumRange()) + " m/s\u00B2");
            } else {
                this.maxRangeView.setText("-");
            }

            // Resolution at or below 1e-10 is treated as unknown and shown as a dash.
            if (this.sensor.getResolution() > 1.0e-10) {
                this.resolutionView.setText(String.format("%." + decimals + "f", this.sensor.getResolution()) + " m/s\u00B2");
            } else {
                this.resolutionView.setText("-");
            }
        } else {
            // 3.2808399 is feet per metre. Scaling before the log matches the digit count to the
            // feet value. If 0.01 m/s² scaled rounds to 0.03, log10 is -1.52 and floor is -2,
            // giving 2 digits.
            this.decimals = String.valueOf((int) (-Math.floor(Math.log10(Rounding.roundToOneDigit(this.sensor.getResolution() * 3.2808399)))));

            if (!Float.isNaN(this.sensor.getMaximumRange())) {
                this.maxRangeView.setText(String.format("%." + decimals + "f",
                        this.sensor.getMaximumRange() * 3.2808399)
                        + " ft/s\u00B2");
            } else {
                this.maxRangeView.setText("-");
            }

            if (this.sensor.getResolution() > 1.0e-10) {
                this.resolutionView.setText(String.format("%." + decimals + "f",
                        this.sensor.getResolution() * 3.2808399) + " ft/s\u00B2");
            } else {
                this.resolutionView.setText("-");
            }
        }

        // Registered last, so metric, radians and decimals are set before the first event arrives;
        // the period is 250 * 1000 microseconds.
        this.sensorManager.registerListener(this, this.sensor, 250 * 1000);
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();

        // count is zero on entry, because the previous event reset it, so it becomes 1. The
        // divisions below then leave each sum equal to this sample: (0.1, 0.2, 9.8) stays (0.1,
        // 0.2, 9.8).
        this.sumX += event.values[0];
        this.sumY += event.values[1];
        this.sumZ += event.values[2];
        this.count++;

        this.sumX /= this.count;
        this.sumY /= this.count;
        this.sumZ /= this.count;

        // The total is the vector length, shown in either display mode; 9.81 m/s² would read about
        // 32.19 ft/s² in feet.
        if (this.metric) {
            this.totalView.setText(String.format("%." + decimals + "f", Math.sqrt(this.sumX * this.sumX + this.sumY * this.sumY + this.sumZ * this.sumZ)) + " m/s\u00B2");
        } else {
            this.totalView.setText(String.format("%." + decimals + "f", Math.sqrt(this.sumX * this.sumX + this.sumY * this.sumY + this.sumZ * this.sumZ) * 3.2808399) + " ft/s\u00B2");
        }

        // Convert rectangular coordinates to polar coordinates for
        // displaying a vector in 3-space.
        if (!this.cartesian) {
            // Spherical form: r = |v|; θ = acos(z / r) measured from +z, in [0, π]; φ = atan2(y,
            // x), moved into [0, 2π). (0, 0, 9.81) gives r 9.81, θ 0°, φ 0°. A zero vector
            // makes θ NaN.
            double magnitude = Math.sqrt(this.sumX * this.sumX + this.sumY * this.sumY + this.sumZ * this.sumZ);
            double theta = Math.acos((this.sumZ / magnitude));
            // Example: atan2(-1, 0) is -π/2, adding 2π gives 3π/2, and the modulo leaves it
            // unchanged, so φ prints as 4.712 rad or 270.0°.
            double phi = (Math.atan2(this.sumY, this.sumX) + 2 * Math.PI) % (2 * Math.PI);

            // The sums are overwritten with the polar values so the formatting below can read
            // them; the Cartesian sums are not needed again, since they are zeroed at the end.
            this.sumX = magnitude; // Magnitude
            this.sumY = theta; // Theta
            this.sumZ = phi; // Phi

            // Labels are rewritten on every event because the toggle can switch mode between
            // samples.
            this.labelX.setText("r: ");
            this.labelY.setText("\u03B8: ");
            this.labelZ.setText("\u03C6: ");

            if (this.radians) {
                if (this.metric) {
                    this.xView.setText(String.format("%." + decimals + "f", this
                            .sumX) + " m/s\u00B2");
                } else {
                    this.xView.setText(String.format("%." + decimals + "f", this.sumX * 3.2808399) + " ft/s\u00B2");
                }

                // Angles use fixed digits rather than decimals, since decimals follows the
                // acceleration resolution.
                this.yView.setText(String.format("%.3f", this.sumY) + " rad");
                this.zView.setText(String.format("%.3f", this.sumZ) + " rad");
            } else {
                if (this.metric) {
                    this.xView.setText(String.format("%." + decimals + "f", this
                            .sumX) + " m/s\u00B2");
                } else {
                    this.xView.setText(String.format("%." + decimals + "f", this.sumX * 3.2808399) + " ft/s\u00B2");
                }

                this.yView.setText(String.format("%.1f", Math.toDegrees(this.sumY)) + "\u00B0");
                this.zView.setText(String.format("%.1f", Math.toDegrees(this.sumZ)) + "\u00B0");
            }
        } else {
            this.labelX.setText("x: ");
            this.labelY.setText("y: ");
            this.labelZ.setText("z: ");

            if (this.metric) {
                this.xView.setText(String.format("%." + decimals + "f", this.sumX) + " m/s\u00B2");
                this.yView.setText(String.format("%." + decimals + "f", this.sumY) + " m/s\u00B2");
                this.zView.setText(String.format("%." + decimals + "f", this.sumZ) + " m/s\u00B2");
            } else {
                this.xView.setText(String.format("%." + decimals + "f", this.sumX * 3.2808399) + " ft/s\u00B2");
                this.yView.setText(String.format("%." + decimals + "f", this.sumY * 3.2808399) + " ft/s\u00B2");
                this.zView.setText(String.format("%." + decimals + "f", this.sumZ * 3.2808399) + " ft/s\u00B2");
            }
        }

        // Resetting here keeps count at 0 for the next event, so each reading is drawn from a
        // single sample.
        this.lastTimeMillis = currentTimeMillis;
        this.sumZ = 0;
        this.sumY = 0;
        this.sumX = 0;
        this.count = 0;
    }
}
