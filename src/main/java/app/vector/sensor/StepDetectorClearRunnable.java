/*
 * Blanks the step label; the fragment posts it 1 s after each step.
 */
package app.vector.sensor;

class StepDetectorClearRunnable implements Runnable {
    final StepDetectorFragment fragment;

    StepDetectorClearRunnable(StepDetectorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.stepText.setText("");
    }
}
