/*
 * Handles each significant-motion trigger. It blanks the label, shows it again after 100 ms and
 * restarts a 2-second clear. It then vibrates for 200 ms when enabled and re-arms the sensor.
 */
package app.vector.sensor;

import android.content.Context;
import android.hardware.TriggerEvent;
import android.hardware.TriggerEventListener;
import android.os.Vibrator;

class SignificantMotionListener extends TriggerEventListener {
    final SignificantMotionFragment fragment;

    SignificantMotionListener(SignificantMotionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTrigger(TriggerEvent event) {
        fragment.motionText.setText("");
        fragment.motionText.postDelayed(fragment.motionRunnable, 100);
        // Removing the older clear before posting a new one makes the label disappear 2 s after
        // the latest trigger, not the first.
        fragment.motionText.removeCallbacks(fragment.clearRunnable);
        fragment.motionText.postDelayed(fragment.clearRunnable, 2000);
        if (fragment.vibrate) {
            ((Vibrator) fragment.getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
        }
        // A trigger sensor disarms after firing, so request it again
        fragment.sensorManager.requestTriggerSensor(this, fragment.sensor);
    }
}
