/*
 * Shows the step detector's properties and flashes a step label on each detected step.
 * onSensorChanged blanks stepText and posts StepDetectorTextRunnable to show the label 100 ms
 * later. It also reschedules StepDetectorClearRunnable to blank the label 1 s after the latest
 * step, and vibrates for 200 ms when enabled. onResume rereads the preferences and registers,
 * onPause unregisters, and onDestroy drops any runnables still pending.
 */
package app.vector.sensor;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class StepDetectorFragment extends Fragment implements SensorEventListener {

    private SensorManager sensorManager;
    private Sensor sensor;
    /**
     * Package-private because both runnables write to it.
     */
    TextView stepText;
    private Runnable clearRunnable;
    private Runnable stepRunnable;
    /**
     * Refreshed from the "vibration" preference in onResume and checked on every step event.
     */
    private boolean vibrate = true;
    private boolean sound = true;

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        // Created once so the same instances can be removed from stepText's queue.
        clearRunnable = new StepDetectorClearRunnable(this);
        stepRunnable = new StepDetectorTextRunnable(this);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        if (pref.getBoolean("sendStats", true)) {
            try {
                Tracker t = AnalyticsTrackers.getInstance().get(TrackerTarget.APP);
                t.setScreenName("StepDetectorFragment");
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
        // Range and resolution are not shown for this sensor.
        maxRangeText.setText("-");
        TextView resolutionText = (TextView) rootView.findViewById(R.id.valueResolution);
        resolutionText.setText("-");
        TextView currentText = (TextView) rootView.findViewById(R.id.valueCurrent);
        currentText.setText(sensor.getPower() + " mA");
        stepText = (TextView) rootView.findViewById(R.id.valueLight);
        TextView descriptionText = (TextView) rootView.findViewById(R.id.textDescription);
        descriptionText.setText(getString(R.string.step_detector_description));
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregistering in onPause stops only new events, so runnables already posted are removed
        // here before the fragment goes away.
        stepText.removeCallbacks(clearRunnable);
        stepText.removeCallbacks(stepRunnable);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        sound = pref.getBoolean("sound", true);
        vibrate = pref.getBoolean("vibration", true);
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        // Blanking first and showing the label after a 100 ms delay makes consecutive steps show
        // as separate blinks.
        stepText.setText("");
        stepText.postDelayed(stepRunnable, 100);

        // Dropping the earlier clear keeps the label up until 1 s after the most recent step.
        stepText.removeCallbacks(clearRunnable);
        stepText.postDelayed(clearRunnable, 1000);
        if (vibrate) {
            ((Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
        }
    }
}
