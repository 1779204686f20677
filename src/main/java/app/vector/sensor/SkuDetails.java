/*
 * Parses a billing product listing from JSON into fields and keeps the raw string for toString.
 */
package app.vector.sensor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an in-app billing product's listing details.
 */
public class SkuDetails {
    String itemType;
    String productId;
    String type;
    String price;
    String json;

    String title;
    String description;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        this.itemType = itemType;
        json = jsonSkuDetails;
        // Malformed JSON makes the constructor throw JSONException. optString turns missing keys
        // into empty strings, so after a successful parse each field holds a string rather than
        // null.
        JSONObject o = new JSONObject(json);
        productId = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        title = o.optString("title");
        description = o.optString("description");
    }

    public String getProductId() {
        return productId;
    }

    public String getPrice() {
        return price;
    }



    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
