package app.vector.sensor;

import android.util.Log;

class BillingSetupListener implements OnIabSetupFinishedListener
{
  final MainActivity activity;
  
  BillingSetupListener(MainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onIabSetupFinished(IabResult result) {
    if (!result.isSuccess()) {
       // Oh noes, there was a problem.
       Log.d("MainActivity", "Problem setting up In-app Billing: " + result);
    }
    else {
      // billingReady is set to true only here. A failed setup leaves it unchanged and only logs.
      activity.billingReady = true;
      // Hooray, IAB is fully set up!
      Log.d("MainActivity", "HELPER DONE");
    }
  }
}
