// Stand-in for the in-app billing library's BillingProcessor: there is no billing service here, so
// nothing is owned and every purchase ends in onBillingError. Only tests may mark a product owned.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class BillingProcessor {

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    /** The error code given to onBillingError when a purchase can't be started. */
    private static final int BILLING_ERROR_FAILED_TO_INITIALIZE_PURCHASE = 101;

    /** Empty: nothing is owned. Only test code, in this package among the tests, adds to it. */
    static final Set<String> owned = new HashSet<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IBillingHandler billingHandler;

    /**
     * onBillingInitialized is posted to the main thread.
     */
    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        billingHandler = handler;
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                billingHandler.onBillingInitialized();
            }
        });
    }

    public boolean loadOwnedPurchasesFromGoogle() {
        return true;
    }

    public boolean isPurchased(String productId) {
        return owned.contains(productId);
    }

    /**
     * Never starts a purchase flow: onBillingError is posted to the main thread.
     */
    public boolean purchase(Activity activity, String productId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                billingHandler.onBillingError(BILLING_ERROR_FAILED_TO_INITIALIZE_PURCHASE,
                        new IllegalStateException("No billing service available"));
            }
        });
        return false;
    }

    public boolean consumePurchase(String productId) {
        return owned.remove(productId);
    }

    /**
     * No purchase flow is ever started, so no result belongs to this processor.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void release() {
    }
}
