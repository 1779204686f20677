/*
 * Shows the significant-motion sensor's properties and flashes a motion label whenever the sensor
 * fires. The sensor is one-shot, so onResume arms it through requestTriggerSensor with a
 * SignificantMotionListener. That listener re-arms the sensor after each trigger and schedules the
 * text and clear runnables on motionText. onPause cancels the trigger and removes both pending
 * runnables, so nothing touches the view while the fragment is paused. The package-private fields
 * are the ones that the listener and runnables read.
 */
package app.vector.sensor;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * JELLY_BEAN_MR2 is API 18, the level that added trigger sensors, so the class is marked as
 * targeting that level.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class SignificantMotionFragment extends Fragment {

    /**
     * Read by the listener on each trigger; refreshed from the "vibration" preference in onResume.
     */
    boolean vibrate = true;
    Sensor sensor;
    TextView motionText;
    SensorManager sensorManager;
    Runnable clearRunnable;
    Runnable motionRunnable;
    private boolean sound = true;
    /**
     * Created along with the fragment, so the same listener instance is used both to request and
     * to cancel the trigger.
     */
    private SignificantMotionListener triggerListener = new SignificantMotionListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_SIGNIFICANT_MOTION);
        // Both runnables are built once, so onPause and the listener can remove exactly these
        // instances from motionText's queue.
        clearRunnable = new SignificantMotionClearRunnable(this);
        motionRunnable = new SignificantMotionTextRunnable(this);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        if (pref.getBoolean("sendStats", true)) {
            try {
                Tracker t = AnalyticsTrackers.getInstance().get(TrackerTarget.APP);
                t.setScreenName("SignificantMotionFragment");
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
        // The layout's reading field is reused as the motion label.
        motionText = (TextView) rootView.findViewById(R.id.valueLight);
        TextView descriptionText = (TextView) rootView.findViewById(R.id.textDescription);
        descriptionText.setText(getString(R.string.significant_description));
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Disarms the one-shot request so the listener is not called while the fragment is paused.
        sensorManager.cancelTriggerSensor(triggerListener, sensor);
        motionText.removeCallbacks(clearRunnable);
        motionText.removeCallbacks(motionRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        sound = pref.getBoolean("sound", true);
        vibrate = pref.getBoolean("vibration", true);
        // Arms the sensor for a single trigger; the listener requests it again after each one.
        sensorManager.requestTriggerSensor(triggerListener, sensor);
    }
}
