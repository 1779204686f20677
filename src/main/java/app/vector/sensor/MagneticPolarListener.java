/*
 * Handles presses of the toggle button: flips the fragment's cartesian flag and sets the text to
 * pol_button when cartesian, rect_button otherwise. Displayed values change at the next sensor
 * event.
 */
package app.vector.sensor;

import android.view.View;
import android.widget.Button;

class MagneticPolarListener implements View.OnClickListener {
    final MagneticFragment owner;

    MagneticPolarListener(MagneticFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Button b = (Button) v;
        owner.cartesian = !owner.cartesian;
        if (owner.cartesian) {
            b.setText(owner.getString(R.string.pol_button));
        } else {
            b.setText(owner.getString(R.string.rect_button));
        }
    }
}
