/*
 * Shows the step counter sensor's properties and its current count. onCreate gets the sensor and
 * may send an analytics screen view. onCreateView fills the fixed fields and keeps the count view.
 * onResume registers at SENSOR_DELAY_UI and onPause unregisters, so the count changes only while
 * the fragment is resumed.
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

public class StepCounterFragment extends Fragment implements SensorEventListener {

    private SensorManager sensorManager;
    private Sensor sensor;
    private TextView stepCountText;

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Analytics runs unless "sendStats" is false; any tracker exception is printed and the
        // fragment carries on.
        if (pref.getBoolean("sendStats", true)) {
            try {
                Tracker t = AnalyticsTrackers.getInstance().get(TrackerTarget.APP);
                t.setScreenName("StepCounterFragment");
                t.send(new HitBuilders.ScreenViewBuilder().build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_light, container,
                false);
        TextView vendorText = (TextView) rootView.findViewById(R.id.valueVendor);
        vendorText.setText(sensor.getVendor());
        TextView versionText = (TextView) rootView.findViewById(R.id.valueVersion);
        versionText.setText("" + sensor.getVersion());
        TextView maxRangeText = (TextView) rootView.findViewById(R.id.valueMaxRange);
        // Step counts are whole numbers, so range and resolution are printed with no decimals.
        maxRangeText.setText(String.format("%.0f", sensor.getMaximumRange()));
        TextView resolutionText = (TextView) rootView.findViewById(R.id.valueResolution);
        resolutionText.setText(String.format("%.0f", sensor.getResolution()));
        TextView currentText = (TextView) rootView.findViewById(R.id.valueCurrent);
        currentText.setText(sensor.getPower() + " mA");
        // The count goes into the reading field of the shared light-sensor layout.
        stepCountText = (TextView) rootView.findViewById(R.id.valueLight);
        TextView descriptionText = (TextView) rootView.findViewById(R.id.textDescription);
        descriptionText.setText(getString(R.string.step_counter_description));
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        // The sensor delivers a running total as a float; the int cast drops any fraction before
        // display.
        stepCountText.setText(String.valueOf((int)event.values[0]));
    }
}
