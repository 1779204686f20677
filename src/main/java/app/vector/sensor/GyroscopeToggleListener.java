/*
 * Click handler that flips GyroscopeFragment's display mode between x/y/z and r, θ, φ, then
 * relabels the clicked button.
 */
package app.vector.sensor;

import android.view.View;
import android.widget.Button;

class GyroscopeToggleListener implements View.OnClickListener {
	final GyroscopeFragment fragment;

	GyroscopeToggleListener(GyroscopeFragment gyroscopeFragment) {
		this.fragment = gyroscopeFragment;
	}

	@Override
	public void onClick(View v) {
		Button button = (Button) v;
		// The fragment picks up the new mode on its next sensor event.
		fragment.rectMode = !fragment.rectMode;
		if (fragment.rectMode) {
			button.setText(fragment.getString(R.string.pol_button));
		} else {
			button.setText(fragment.getString(R.string.rect_button));
		}
	}
}
