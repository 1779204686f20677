package app.vector.sensor;

/**
 * Told when a purchase was consumed, or failed to be.
 */
public interface OnConsumeFinishedListener {
    void onConsumeFinished(Purchase purchase, IabResult result);
}
