/*
 * Sets the motion label on the fragment's text view; the listener posts it 100 ms after blanking
 * the view, so each trigger shows as a blink.
 */
package app.vector.sensor;

class SignificantMotionTextRunnable implements Runnable {
    final SignificantMotionFragment fragment;

    SignificantMotionTextRunnable(SignificantMotionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.motionText.setText(fragment.getString(R.string.motion));
    }
}
