package app.vector.sensor;

import android.view.View;
import android.widget.Button;

/**
 * Flips GravityFragment.cartesian and relabels the button. The next sensor event redraws in the
 * new form.
 */
class GravityPolarListener implements View.OnClickListener {

    final GravityFragment fragment;

    GravityPolarListener(GravityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Button polarToggle = (Button) v;

        // Label is set after the flip: true shows pol_button and false shows rect_button.
        this.fragment.cartesian = !this.fragment.cartesian;

        if (this.fragment.cartesian) {
            polarToggle.setText(this.fragment.getString(R.string.pol_button));
        } else {
            polarToggle.setText(this.fragment.getString(R.string.rect_button));
        }
    }
}
