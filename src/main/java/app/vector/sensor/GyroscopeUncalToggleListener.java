/*
 * Click handler that switches GyroscopeUncalFragment between component and spherical display and
 * relabels the button for the new mode.
 */
package app.vector.sensor;

import android.view.View;
import android.widget.Button;

class GyroscopeUncalToggleListener implements View.OnClickListener {
	final GyroscopeUncalFragment fragment;

	GyroscopeUncalToggleListener(GyroscopeUncalFragment gyroscopeUncalFragment) {
		this.fragment = gyroscopeUncalFragment;
	}

	@Override
	public void onClick(View v) {
		Button button = (Button) v;
		// The fragment reads rectMode on its next event, so the display changes then.
		fragment.rectMode = !fragment.rectMode;
		if (fragment.rectMode) {
			button.setText(fragment.getString(R.string.pol_button));
		} else {
			button.setText(fragment.getString(R.string.rect_button));
		}
	}
}
