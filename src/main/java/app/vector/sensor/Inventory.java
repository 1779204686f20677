package app.vector.sensor;

import java.util.HashMap;
import java.util.Map;

/**
 * The store's listings, by SKU. A SKU the store does not list gives null.
 */
public class Inventory {
    final Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();

    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }
}
