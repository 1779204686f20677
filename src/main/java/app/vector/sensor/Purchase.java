package app.vector.sensor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it in JSON. The token is what consuming it needs.
 */
public class Purchase {
    String sku;
    String token;
    String json;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        json = jsonPurchaseInfo;
        JSONObject o = new JSONObject(json);
        sku = o.optString("productId");
        token = o.optString("purchaseToken");
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "Purchase:" + json;
    }
}
