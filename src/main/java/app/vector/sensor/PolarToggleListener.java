/*
 * Toggles a MagnetometerUncalFragment between Cartesian and polar display and swaps the button
 * text to match.
 */
package app.vector.sensor;

import android.view.View;
import android.widget.Button;

class PolarToggleListener implements View.OnClickListener
{
  final MagnetometerUncalFragment fragment; 
  
  PolarToggleListener(MagnetometerUncalFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    Button polRecButton = (Button) v;
    // The fragment reads cartesian on each sensor event, so the new mode shows from the next
    // reading.
    fragment.cartesian = !fragment.cartesian;
    if (fragment.cartesian) {
      polRecButton.setText(fragment.getString(R.string.pol_button));
    }
    else {
      polRecButton.setText(fragment.getString(R.string.rect_button));
    }
  }
}
