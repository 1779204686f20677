package app.vector.sensor;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Array adapter that shows the selected item in bold.
 */
public class HighlightArrayAdapter extends ArrayAdapter {

  /**
   * Starts at 0, so the first item is bold until setSelectedPosition is called.
   */
  private int selectedPos;

  public HighlightArrayAdapter(Context context, int textViewResourceId, String[] objects) {
    super(context, textViewResourceId, objects);
  }

  /**
   * Set the position of the item that must be selected in the list.
   *
   * @param pos Position of the item that must be highlighted.
   */
  public void setSelectedPosition(int pos) {
    // Triggers a redraw of the visible rows, so the previously selected row loses its bold face.
    this.selectedPos = pos;
    // inform the view of this change
    notifyDataSetChanged();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = super.getView(position, convertView, parent);
    // Both branches set a typeface because rows are recycled through convertView. A reused row
    // would otherwise keep the style of its last position. Assumes each row view is a TextView.
    if (position == this.selectedPos) {
      ((TextView) view).setTypeface(null, Typeface.BOLD);
    } else {
      ((TextView) view).setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL), Typeface.NORMAL);
    }

    return view;
  }
}
