package app.vector.sensor;

import android.view.View;
import android.widget.Button;

/**
 * Flips the fragment's polarToggled flag and relabels the clicked view, which must be a Button.
 */
class PolarToggleListener2 implements View.OnClickListener {
    final CoordinateFragment fragment;

    PolarToggleListener2(CoordinateFragment Fragment) {
        fragment = Fragment;
    }

    @Override
    public void onClick(View v) {
        Button clicked = (Button) v;
        fragment.polarToggled = !fragment.polarToggled;
        if (fragment.polarToggled) {
            clicked.setText(fragment.getString(R.string.pol_button));
        } else {
            clicked.setText(fragment.getString(R.string.rect_button));
        }
    }
}
