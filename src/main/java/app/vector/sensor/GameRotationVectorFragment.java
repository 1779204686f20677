/*
 * Shows the game rotation vector sensor's details and live readings in a fragment. onCreate looks
 * up the sensor and, unless the sendStats preference is off, reports a screen view. onCreateView
 * fills the static fields and works out how many decimals to print. onResume and onPause register
 * and unregister the fragment as listener, and onSensorChanged writes each sample into the text
 * views kept from the layout.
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

public class GameRotationVectorFragment extends Fragment implements SensorEventListener {

    private SensorManager sensorManager;
    private Sensor sensor;
    private TextView valueX;
    private TextView valueY;
    private TextView valueZ;
    private TextView valueCos;
    /**
     * Decimal places as text, spliced into every format pattern as %.<decimals>f; set in
     * onCreateView.
     */
    private String decimals;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get a reference to the sensor manager
        this.sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);

        // Get a reference to the game rotation vector sensor
        this.sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);

        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Stats default to on when the preference was never saved. Any exception is caught and
        // printed so the screen still opens, including IllegalStateException from getInstance when
        // AnalyticsTrackers was not initialized.
        if (preferenceManager.getBoolean("sendStats", true)) {
            // Send view to Google Analytics
            try {
                // Get tracker.
                Tracker t = AnalyticsTrackers.getInstance().get(TrackerTarget.APP);

                // Set screen name.
                t.setScreenName("GameRotationVectorFragment");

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

        ((TextView) v.findViewById(R.id.valueVendor)).setText(this.sensor.getVendor());
        ((TextView) v.findViewById(R.id.valueVersion)).setText(String.valueOf(this.sensor.getVersion()));

        TextView maxRangeView = ((TextView) v.findViewById(R.id.valueMaxRange));
        // Derives decimals from the resolution. If the rounded resolution is 0.01, log10 gives -2,
        // floor keeps -2, and negating yields 2 digits. If it is 0.5, log10 gives -0.30, floor
        // gives -1, so 1 digit.
        this.decimals = String.valueOf((int) (-Math.floor(Math.log10(Rounding.roundToOneDigit(this.sensor.getResolution())))));

        if (!Float.isNaN(this.sensor.getMaximumRange())) {
            maxRangeView.setText(String.format("%." + decimals + "f", this.sensor
                    .getMaximumRange()));
        } else {
            maxRangeView.setText("-");
        }

        TextView resolutionView = ((TextView) v.findViewById(R.id.valueResolution));

        // Resolutions at or below 1e-10, such as zero, count as unknown and show a dash.
        if (this.sensor.getResolution() > 1.0e-10) {
            resolutionView.setText(String.format("%." + decimals + "f", this.sensor.getResolution()));
        } else {
            resolutionView.setText("-");
        }

        ((TextView) v.findViewById(R.id.valueCurrent)).setText(String.valueOf(this.sensor
                .getPower()) + " mA");

        ((TextView) v.findViewById(R.id.textDescription)).setText(getString(R.string
                .game_rotation_vector_description));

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
        // The rate is a sampling period in microseconds: 250 * 1000 asks for about four events a
        // second. Pairing this with onPause stops updates while the fragment is not in the
        // foreground.
        this.sensorManager.registerListener(this, this.sensor, 250 * 1000);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        this.valueX.setText(String.format("%." + decimals + "f", event.values[0]));
        this.valueY.setText(String.format("%." + decimals + "f", event.values[1]));
        this.valueZ.setText(String.format("%." + decimals + "f", event.values[2]));

        // The event may carry only three components; the fourth is shown when present, otherwise a
        // dash.
        if (event.values.length > 3) {
            this.valueCos.setText(String.format("%." + decimals + "f", event.values[3]));
        } else {
            this.valueCos.setText("-");
        }
    }
}
