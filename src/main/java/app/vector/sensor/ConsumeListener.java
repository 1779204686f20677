/*
 * Receives the billing helper's result of consuming a purchase and only logs it, either as a
 * failure with the result text or as a success; nothing else changes.
 */
package app.vector.sensor;

import android.util.Log;

class ConsumeListener implements OnConsumeFinishedListener
{
  final PurchaseListener purchaseListener;
  
  ConsumeListener(PurchaseListener listener)
  {
    this.purchaseListener = listener;
  }
  
  @Override
  public void onConsumeFinished(Purchase purchase, 
  IabResult result) {
    if (result.isFailure()) {
      // Handle error
      Log.d("MainActivity", "Error consuming" + result);
    }
    else {
      Log.d("MainActivity", "SUCCESSFUL CONSUMING");
    }
  }
}
