/*
 * Shows the step label; the fragment posts it 100 ms after blanking the view, so each step appears
 * as a blink.
 */
package app.vector.sensor;

class StepDetectorTextRunnable implements Runnable {
    final StepDetectorFragment fragment;

    StepDetectorTextRunnable(StepDetectorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.stepText.setText(fragment.getString(R.string.step));
    }
}
