/*
 * Stand-in for the store's in-app billing service (Google Play), which can't be had here; IabHelper
 * talks to nothing else. It lists no products and answers every purchase unpaid, as for one the
 * user cancelled, unless a test's own call adds a listing or pays for the next purchase. It
 * consumes only the purchases it issued.
 */
package com.android.vending.billing;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class InAppBillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    private final Map<String, String> prices = new HashMap<String, String>();
    private final Set<String> unconsumedTokens = new HashSet<String>();
    private boolean nextPurchasePaid = false;

    public int isBillingSupported(String packageName) {
        return RESULT_OK;
    }

    /**
     * The JSON listing of each SKU that the store lists.
     */
    public List<String> getSkuDetails(List<String> skus) throws JSONException {
        List<String> listings = new ArrayList<String>();
        for (String sku : skus) {
            if (prices.containsKey(sku)) {
                listings.add(new JSONObject().put("productId", sku).put("type", "inapp")
                        .put("price", prices.get(sku)).toString());
            }
        }
        return listings;
    }

    /**
     * The purchase's JSON, or null when it was not paid.
     */
    public String buy(String sku) throws JSONException {
        if (!nextPurchasePaid) {
            return null;
        }
        nextPurchasePaid = false;
        String token = UUID.randomUUID().toString();
        unconsumedTokens.add(token);
        return new JSONObject().put("productId", sku).put("purchaseToken", token).toString();
    }

    public int consumePurchase(String token) {
        return unconsumedTokens.remove(token) ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }

    /**
     * For tests only: the store lists sku at this price.
     */
    public void addListing(String sku, String price) {
        prices.put(sku, price);
    }

    /**
     * For tests only: the next purchase is paid.
     */
    public void payNextPurchase() {
        nextPurchasePaid = true;
    }
}
