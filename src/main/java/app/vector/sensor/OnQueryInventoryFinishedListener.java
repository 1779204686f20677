package app.vector.sensor;

/**
 * Told when the store's listings are in.
 */
public interface OnQueryInventoryFinishedListener {
    void onQueryInventoryFinished(IabResult result, Inventory inventory);
}
