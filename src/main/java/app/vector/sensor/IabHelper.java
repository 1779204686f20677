package app.vector.sensor;

import android.app.Activity;
import android.content.Context;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;

import java.util.Arrays;

/**
 * Talks to the store's in-app billing service for the donations d1, d2, d5 and d10. Each call
 * reports to its listener; a store error inside the helper is an IabException whose IabResult
 * the listener gets.
 */
public class IabHelper {
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    static final int IABHELPER_BAD_RESPONSE = -1002;
    static final int IABHELPER_SETUP_NOT_DONE = -1009;

    /**
     * The donation SKUs, in the order of the indexes launchPurchase takes.
     */
    static final String[] SKUS = {"d1", "d2", "d5", "d10"};

    final Context context;
    InAppBillingService service;
    boolean setupDone = false;

    public IabHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Connects to the store and asks whether it supports in-app billing for this app.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        service = new InAppBillingService();
        int response = service.isBillingSupported(context.getPackageName());
        setupDone = response == BILLING_RESPONSE_RESULT_OK;
        listener.onIabSetupFinished(new IabResult(response,
                setupDone ? "Setup successful." : "In-app billing is not supported."));
    }

    public void queryInventoryAsync(OnQueryInventoryFinishedListener listener) {
        Inventory inventory = new Inventory();
        IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
        try {
            checkSetupDone();
            for (String json : service.getSkuDetails(Arrays.asList(SKUS))) {
                SkuDetails details = new SkuDetails("inapp", json);
                inventory.skuMap.put(details.getProductId(), details);
            }
        } catch (JSONException e) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Bad listing from the store.");
        } catch (IabException e) {
            result = e.getError();
        }
        listener.onQueryInventoryFinished(result, inventory);
    }

    /**
     * Buys SKUS[index]: 0 to 3 for d1, d2, d5 and d10.
     */
    public void launchPurchase(Activity activity, OnIabPurchaseFinishedListener listener, int index) {
        Purchase purchase = null;
        IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchase successful.");
        try {
            checkSetupDone();
            String json = service.buy(SKUS[index]);
            if (json == null) {
                throw new IabException(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase of " + SKUS[index] + " not paid.");
            }
            purchase = new Purchase(json);
        } catch (JSONException e) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data from the store.");
        } catch (IabException e) {
            result = e.getError();
        }
        listener.onIabPurchaseFinished(result, purchase);
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Consumed " + purchase.getSku() + ".");
        try {
            checkSetupDone();
            int response = service.consumePurchase(purchase.getToken());
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(response, "Error consuming " + purchase.getSku() + ".");
            }
        } catch (IabException e) {
            result = e.getError();
        }
        listener.onConsumeFinished(purchase, result);
    }

    /**
     * Lets go of the store; any later call fails until setup runs again.
     */
    public void dispose() {
        setupDone = false;
        service = null;
    }

    private void checkSetupDone() throws IabException {
        if (!setupDone) {
            throw new IabException(IABHELPER_SETUP_NOT_DONE, "In-app billing is not set up.");
        }
    }
}
