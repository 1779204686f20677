package app.vector.sensor;

/**
 * Told when the billing set-up is over.
 */
public interface OnIabSetupFinishedListener {
    void onIabSetupFinished(IabResult result);
}
