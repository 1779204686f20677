/*
 * Handles taps on navigation drawer rows: it highlights the tapped row, opens the matching item in
 * the activity and remembers the position in preferences.
 */
package app.vector.sensor;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

// The click listener for ListView in the navigation drawer
class DrawerItemClickListener implements AdapterView.OnItemClickListener 
{
  final MainActivity activity;
  
  DrawerItemClickListener(MainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onItemClick(AdapterView<?> parent, View view, 
      int position, long id) {
  	// The cast assumes the drawer list is backed by a HighlightArrayAdapter.
  	HighlightArrayAdapter adapter = (HighlightArrayAdapter) parent.getAdapter();
  	adapter.setSelectedPosition(position);
    activity.selectItem(position);
    // apply() stores the position under "last_opened" without blocking the click.
    activity.preferences.edit().putInt("last_opened", position).apply();
    Log.d("MainActivity", "position: " + position);
  }
}
