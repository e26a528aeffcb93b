// Stand-in for the in-app billing sample's IabHelper: there is no billing service here, so setup succeeds,
// every purchase flow is answered at once as cancelled (unpaid), and owned items can be queried and consumed.
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class IabHelper {
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    private static final String ITEM_TYPE_INAPP = "inapp";

    // The account's owned items and whether the next purchase is paid. Only a test sets them, through the
    // package-private testOnlySet (by reflection); the app, its start and its settings cannot.
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static boolean nextPurchasePaid;
    private static int orders;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debug;

    static void testOnlySet(String ownedSku, boolean paidNext) {
        owned.clear();
        if (ownedSku != null) {
            owned.put(ownedSku, new Purchase(ITEM_TYPE_INAPP, "order." + ++orders, ownedSku, ""));
        }
        nextPurchasePaid = paidNext;
    }

    /**
     * The key is ignored, so no purchase signature is ever checked, unlike the sample's helper,
     * which verifies each purchase with it.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        debug = enable;
    }

    /**
     * Setup always succeeds, and no other call checks that it finished; the sample's helper throws
     * IllegalStateException from queries and purchase flows before setup is done.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        handler.post(() -> listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")));
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        final Inventory inventory = new Inventory(owned);
        handler.post(() -> listener.onQueryInventoryFinished(
                new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        logDebug("Purchase flow for " + sku + ", request code " + requestCode);
        if (!nextPurchasePaid) {
            // The cancel uses billing code 1, where the sample's helper reports a cancelled
            // purchase screen with its own IABHELPER_USER_CANCELLED code.
            listener.onIabPurchaseFinished(
                    new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled: no billing service."), null);
            return;
        }
        nextPurchasePaid = false;
        Purchase purchase = new Purchase(ITEM_TYPE_INAPP, "order." + ++orders, sku, extraData);
        owned.put(sku, purchase);
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        owned.remove(purchase.getSku());
        handler.post(() -> listener.onConsumeFinished(purchase,
                new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())));
    }

    // Purchase flows are answered at once, so none waits for an activity result.
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        logDebug("No purchase flow waits for request code " + requestCode);
        return false;
    }

    private void logDebug(String message) {
        if (debug) {
            Log.d("IabHelper", message);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }
}
