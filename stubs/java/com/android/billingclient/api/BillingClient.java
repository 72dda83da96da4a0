/*
 * Stand-in for the app store's billing service (stubs/, see README): no purchase can be paid
 * here, so every purchase ends unpaid.
 */
package com.android.billingclient.api;

import android.app.Activity;

public class BillingClient {

    /** How a purchase ended: paid, with the store's order id, or not. */
    public interface PurchaseListener {
        void onPurchaseFinished(boolean paid, String orderId);
    }

    static BillingClient sInstance = new BillingClient();

    public static BillingClient getInstance() {
        return sInstance;
    }

    public void purchase(Activity activity, String sku, PurchaseListener listener) {
        listener.onPurchaseFinished(false, null);
    }
}
