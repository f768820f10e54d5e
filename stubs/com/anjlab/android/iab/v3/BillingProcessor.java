package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Play billing client, which is a store service. It answers unpaid: a subscribe
 * call never purchases and reports a billing error to the handler.
 */
public class BillingProcessor {
    /**
     * The error code of a purchase the store did not make.
     */
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    private final IBillingHandler handler;

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.handler = handler;
    }

    public void initialize() {
        // Calls the handler at once, inside initialize(), whereas the real client reports this
        // only after its store connection is made.
        handler.onBillingInitialized();
    }

    public void release() {
    }

    /**
     * No purchase flow is ever started, so no result belongs to it.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public boolean subscribe(Activity activity, String productId) {
        handler.onBillingError(BILLING_RESPONSE_RESULT_ERROR, null);
        return false;
    }

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }
}
