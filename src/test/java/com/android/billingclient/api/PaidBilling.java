package com.android.billingclient.api;

import android.app.Activity;

/** Tests only: the billing stand-in answering paid. */
public final class PaidBilling extends BillingClient {

    public static void install() {
        sInstance = new PaidBilling();
    }

    public static void uninstall() {
        sInstance = new BillingClient();
    }

    @Override
    public void purchase(Activity activity, String sku, PurchaseListener listener) {
        listener.onPurchaseFinished(true, "GPA.1234-5678");
    }
}
