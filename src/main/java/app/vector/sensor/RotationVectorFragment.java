/*
 * Displays the default rotation vector sensor's properties and its live components. onCreateView
 * fills the vendor, version, range, resolution and current fields and fixes decimalPattern from
 * the sensor's resolution. onSensorChanged reuses that pattern for every component it prints.
 * onResume registers the listener and onPause unregisters it, so the value fields change only
 * while the fragment is resumed; onCreate may also send an analytics screen view.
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

public class RotationVectorFragment extends Fragment implements SensorEventListener {

    private SensorManager sensorManager;
    private Sensor sensor;
    private int sampleCount = 0;
    private TextView valueXText;
    private TextView valueYText;
    private TextView valueZText;
    private TextView valueCosText;
    private TextView accelTotalText;
    /**
     * Number of decimal places as a string, spliced into "%.Nf" format strings; set once in
     * onCreateView and read on every sensor event.
     */
    private String decimalPattern;
    private double lastX = 0;
    private double lastY = 0;
    private double lastZ = 0;
    private double lastCos = 0;
    private TextView textXLabel;
    private TextView textYLabel;
    private TextView textZLabel;
    private TextView textCosLabel;

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Analytics is sent unless "sendStats" is false; tracker failures are printed and ignored.
        if (pref.getBoolean("sendStats", true)) {
            try {
                Tracker t = AnalyticsTrackers.getInstance().get(TrackerTarget.APP);
                t.setScreenName("RotationVectorFragment");
                t.send(new HitBuilders.ScreenViewBuilder().build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rotation_vector, container,
                false);
        valueXText = (TextView) rootView.findViewById(R.id.valueX);
        valueYText = (TextView) rootView.findViewById(R.id.valueY);
        valueZText = (TextView) rootView.findViewById(R.id.valueZ);
        valueCosText = (TextView) rootView.findViewById(R.id.valueCos);
        textXLabel = (TextView) rootView.findViewById(R.id.textX);
        textYLabel = (TextView) rootView.findViewById(R.id.textY);
        textZLabel = (TextView) rootView.findViewById(R.id.textZ);
        textCosLabel = (TextView) rootView.findViewById(R.id.textCos);
        TextView vendorText = (TextView) rootView.findViewById(R.id.valueVendor);
        vendorText.setText(sensor.getVendor());
        TextView versionText = (TextView) rootView.findViewById(R.id.valueVersion);
        versionText.setText("" + sensor.getVersion());
        TextView maxRangeText = (TextView) rootView.findViewById(R.id.valueMaxRange);
        // The resolution is rounded to one significant digit, then the floor of its log10 is
        // negated: 0.01 gives "2", and a zero resolution falls back to 0.001 in roundToOneDigit
        // and gives "3". The float overload is used because getResolution returns a float.
        decimalPattern = String.valueOf((int)(-Math.floor(Math.log10(Rounding.roundToOneDigit(sensor.getResolution())))));
        // A NaN maximum range is shown as a dash instead of being formatted.
        if (!Float.isNaN(sensor.getMaximumRange())) {
            maxRangeText.setText(String.format("%." + decimalPattern + "f", sensor.getMaximumRange()));
        } else {
            maxRangeText.setText("-");
        }
        TextView resolutionText = (TextView) rootView.findViewById(R.id.valueResolution);
        // Resolutions at or below 1e-10 count as unreported and show a dash.
        if (sensor.getResolution() > 0.0000000001) {
            resolutionText.setText(String.format("%." + decimalPattern + "f", sensor.getResolution()));
        } else {
            resolutionText.setText("-");
        }
        TextView currentText = (TextView) rootView.findViewById(R.id.valueCurrent);
        currentText.setText(sensor.getPower() + " mA");
        accelTotalText = (TextView) rootView.findViewById(R.id.valueAccelTot);
        TextView descriptionText = (TextView) rootView.findViewById(R.id.textDescription);
        descriptionText.setText(getString(R.string.rotation_vector_description));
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
        // 500*1000 microseconds asks for roughly one event every 500 ms.
        sensorManager.registerListener(this, sensor, 500*1000);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The first three values are the x, y and z components, formatted with the precision
        // chosen in onCreateView.
        valueXText.setText(String.format("%." + decimalPattern + "f", event.values[0]));
        valueYText.setText(String.format("%." + decimalPattern + "f", event.values[1]));
        valueZText.setText(String.format("%." + decimalPattern + "f", event.values[2]));
        // The event may carry only three values; in that case the fourth field shows a dash.
        if (event.values.length > 3) {
            valueCosText.setText(String.format("%." + decimalPattern + "f", event.values[3]));
        } else {
            valueCosText.setText("-");
        }
    }
}
