/*
 * Displays the geomagnetic rotation vector sensor's properties and its current x, y, z and
 * optional fourth component, using the same layout as the game rotation vector screen. onCreate
 * picks the sensor and may send an analytics screen view. onCreateView caches widgets, prints
 * vendor, version, range, resolution and power, and fixes the number of decimals. onResume and
 * onPause start and stop sensor delivery, and onSensorChanged formats each sample with those
 * decimals.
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
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GeomagneticRotationVectorFragment extends Fragment implements SensorEventListener {

    private SensorManager sensorManager;
    private Sensor sensor;
    private TextView valueX;
    private TextView valueY;
    private TextView valueZ;
    private TextView valueCos;
    private TextView x;
    private TextView y;
    private TextView z;
    private TextView cos;
    private TextView totalTextView;
    private int count = 0;
    private double sumX = 0;
    private double sumY = 0;
    private double sumZ = 0;
    private double sumTot = 0;
    /**
     * Digits after the point for every number printed, kept as a string for building format
     * patterns.
     */
    private String decimals;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get a reference to the sensor manager
        this.sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);

        // Get a reference to the geomagnetic rotation vector sensor
        this.sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR);

        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // sendStats is read with true as default, so a fresh install reports screen views. A
        // missing initialize makes getInstance throw; the catch logs the trace and lets onCreate
        // finish.
        if (preferenceManager.getBoolean("sendStats", true)) {
            // Send view to Google Analytics
            try {
                // Get tracker.
                Tracker t = AnalyticsTrackers.getInstance().get(TrackerTarget.APP);

                // Set screen name.
                t.setScreenName("GeomagneticRotationVectorFragment");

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
        View v = inflater.inflate(R.layout.fragment_rotation_vector, container, false);

        // Get references to widgets in the layout
        this.valueX = (TextView) v.findViewById(R.id.valueX);
        this.valueY = (TextView) v.findViewById(R.id.valueY);
        this.valueZ = (TextView) v.findViewById(R.id.valueZ);
        this.valueCos = (TextView) v.findViewById(R.id.valueCos);

        this.x = (TextView) v.findViewById(R.id.textX);
        this.y = (TextView) v.findViewById(R.id.textY);
        this.z = (TextView) v.findViewById(R.id.textZ);
        this.cos = (TextView) v.findViewById(R.id.textCos);

        ((TextView) v.findViewById(R.id.valueVendor)).setText(this.sensor.getVendor());
        ((TextView) v.findViewById(R.id.valueVersion)).setText(String.valueOf(this.sensor.getVersion()));

        TextView maxRangeView = ((TextView) v.findViewById(R.id.valueMaxRange));
        // Turns the resolution into a digit count as minus the floor of log10 of the rounded
        // value. A rounded resolution of 0.001 gives log10 -3 and 3 digits. A rounded resolution
        // of 0.02 gives log10 -1.70, floor -2, so 2 digits.
        this.decimals = String.valueOf((int) (-Math.floor(Math.log10(Rounding.roundToOneDigit(this.sensor.getResolution())))));

        // A NaN maximum range is shown as a dash instead of a number.
        if (!Float.isNaN(this.sensor.getMaximumRange())) {
            maxRangeView.setText(String.format("%." + decimals + "f", this.sensor
                    .getMaximumRange()));
        } else {
            maxRangeView.setText("-");
        }

        TextView resolutionView = ((TextView) v.findViewById(R.id.valueResolution));

        // Zero or tiny resolutions below 1e-10 are treated as not reported.
        if (this.sensor.getResolution() > 1.0e-10) {
            resolutionView.setText(String.format("%." + decimals + "f", this.sensor.getResolution()));
        } else {
            resolutionView.setText("-");
        }

        ((TextView) v.findViewById(R.id.valueCurrent)).setText(String.valueOf(this.sensor
                .getPower()) + " mA");

        this.totalTextView = (TextView) v.findViewById(R.id.valueAccelTot);

        ((TextView) v.findViewById(R.id.textDescription)).setText(getString(R.string
                .geomagnetic_rotation_vector_description));

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering on pause means no callbacks arrive while the fragment is not in the
        // foreground; onResume registers again.
        this.sensorManager.unregisterListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 250 * 1000 is a sampling period in microseconds, a hint of one sample every 250 ms; the
        // system may deliver faster or slower.
        this.sensorManager.registerListener(this, this.sensor, 250 * 1000);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0] to values[2] are always read, so each event must have at least three values.
        this.valueX.setText(String.format("%." + decimals + "f", event.values[0]));
        this.valueY.setText(String.format("%." + decimals + "f", event.values[1]));
        this.valueZ.setText(String.format("%." + decimals + "f", event.values[2]));

        // When the fourth component is absent, the cosine field shows a dash.
        if (event.values.length > 3) {
            this.valueCos.setText(String.format("%." + decimals + "f", event.values[3]));
        } else {
            this.valueCos.setText("-");
        }
    }
}
