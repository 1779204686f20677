/*
 * Starts a purchase when one of four donation buttons is tapped. It passes the activity, the
 * shared purchase-finished listener and a button index to the activity's billing helper.
 */
package app.vector.sensor;

import android.view.View;

class DonationClickListener implements View.OnClickListener
{
  final MainActivity activity;
  final OnIabPurchaseFinishedListener listener;
  
  DonationClickListener(MainActivity activity, 
  	OnIabPurchaseFinishedListener listener)
  {
    this.activity = activity;
    this.listener = listener;
  }
  
  @Override
  public void onClick(View v) {
    // The buttons map to indices 0 to 3 in the order 1, 2, 5, 10; any other view id matches no
    // case and does nothing.
    switch(v.getId()) {
    case R.id.buttonDonation1:
      activity.billingHelper.launchPurchase(activity, 
              	listener, 0);
      break;
    case R.id.buttonDonation2:
      activity.billingHelper.launchPurchase(activity, 
              listener, 1);
      break;
    case R.id.buttonDonation5:
      activity.billingHelper.launchPurchase(activity, 
              listener, 2);
      break;
    case R.id.buttonDonation10:
      activity.billingHelper.launchPurchase(activity, 
              listener, 3);
      break;
    }
  }
}
