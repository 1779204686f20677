package app.vector.sensor;

import android.view.View;
import android.widget.Button;

/**
 * Flips the fragment's cartesian flag and relabels the clicked view, which must be a Button.
 */
class CoordinatePolarListener implements View.OnClickListener {
    final CoordinateFragment fragment;

    CoordinatePolarListener(CoordinateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Button clicked = (Button) v;
        fragment.cartesian = !fragment.cartesian;
        if (fragment.cartesian) {
            clicked.setText(fragment.getString(R.string.pol_button));
        } else {
            clicked.setText(fragment.getString(R.string.rect_button));
        }
    }
}
