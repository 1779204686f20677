package app.vector.sensor;

/**
 * Blanks the motion message. It is posted 2 s after each trigger.
 */
class SignificantMotionClearRunnable implements Runnable {
    final SignificantMotionFragment fragment;

    SignificantMotionClearRunnable(SignificantMotionFragment Fragment) {
        fragment = Fragment;
    }

    @Override
    public void run() {
        fragment.motionText.setText("");
    }
}
