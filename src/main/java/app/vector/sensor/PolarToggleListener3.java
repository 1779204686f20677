package app.vector.sensor;

import android.view.View;
import android.widget.Button;

/**
 * Flips GravityFragment.polar and relabels the button. The next sensor event redraws in the new
 * form.
 */
class PolarToggleListener3 implements View.OnClickListener {

    final GravityFragment fragment;

    PolarToggleListener3(GravityFragment accelerometerFragment) {
        this.fragment = accelerometerFragment;
    }

    @Override
    public void onClick(View v) {
        Button polarToggle = (Button) v;

        // Label is set after the flip: true shows pol_button and false shows rect_button.
        this.fragment.polar = !this.fragment.polar;

        if (this.fragment.polar) {
            polarToggle.setText(this.fragment.getString(R.string.pol_button));
        } else {
            polarToggle.setText(this.fragment.getString(R.string.rect_button));
        }
    }
}
