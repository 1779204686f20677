package app.vector.sensor;

/**
 * Told when a purchase is over; purchase is null unless it succeeded.
 */
public interface OnIabPurchaseFinishedListener {
    void onIabPurchaseFinished(IabResult result, Purchase purchase);
}
