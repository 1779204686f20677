/*
 * Blanks the fragment's motion text; the trigger listener posts it with a delay to end the motion
 * indication.
 */
package app.vector.sensor;

class SignificantMotionClearRunnable implements Runnable {
    final SignificantMotionFragment fragment;

    SignificantMotionClearRunnable(SignificantMotionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.motionText.setText("");
    }
}
