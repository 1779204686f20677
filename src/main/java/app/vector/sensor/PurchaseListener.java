/*
 * Handles the end of a purchase flow: failures are logged, and a successful purchase of d1, d2, d5
 * or d10 is consumed at once through the activity's billing helper.
 */
package app.vector.sensor;

import android.util.Log;

class PurchaseListener implements OnIabPurchaseFinishedListener
{
  final MainActivity activity;
  
  PurchaseListener(MainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onIabPurchaseFinished(IabResult result, 
   Purchase purchase)
  {
    if (result.isFailure()) {
      // Handle error
      Log.d("MainActivity", "Error purchasing: " + result);
    }
    else if (purchase.getSku().equals("d1") || 
    		purchase.getSku().equals("d2") || 
    		purchase.getSku().equals("d5") || 
    		purchase.getSku().equals("d10")) {
      Log.d("MainActivity", "SUCCESSFUL PURCHASING");
      // A successful purchase with any other SKU matches no branch and is not consumed.
      activity.billingHelper.consumeAsync(purchase, 
              new ConsumeListener(this));
    }
  }
}
