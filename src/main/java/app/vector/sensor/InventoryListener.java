/*
 * Fills four donation buttons with store prices once the billing helper finishes querying
 * inventory; a failed query only logs and leaves the button text as it was.
 */
package app.vector.sensor;

import android.util.Log;
import android.widget.Button;

class InventoryListener implements OnQueryInventoryFinishedListener
{
  final MainActivity activity;
  final Button priceButton1;
  final Button priceButton2;
  final Button priceButton5;
  final Button priceButton10;
  
  InventoryListener(MainActivity activity, Button button1, 
                    Button button2, Button button5, Button button10)
  {
    this.activity = activity;
    priceButton1 = button1;
    priceButton2 = button2;
    priceButton5 = button5;
    priceButton10 = button10;
  }
  
  @Override
  public void onQueryInventoryFinished(IabResult result, 
        Inventory inventory) {
    if (result.isSuccess()) {
      Log.d("MainActivity", "QUERY INVENTORY SUCCESS");
      // Each SKU is checked for details first, so a product missing from the inventory leaves its
      // button unchanged instead of failing; the price string is shown as the store returns it.
      if (inventory.getSkuDetails("d1") != null) priceButton1.setText(inventory.getSkuDetails("d1").getPrice());
      if (inventory.getSkuDetails("d2") != null) priceButton2.setText(inventory.getSkuDetails("d2").getPrice());
      if (inventory.getSkuDetails("d5") != null) priceButton5.setText(inventory.getSkuDetails("d5").getPrice());
      if (inventory.getSkuDetails("d10") != null) priceButton10.setText(inventory.getSkuDetails("d10").getPrice());
    }
    else {
      Log.d("MainActivity", "QUERY INVENTORY FAILED");
    }
  }
}
