package com.lorlaza.aeriswear;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.lorlaza.aeris.logging.Logger;
import com.lorlaza.aeriswear.util.PrefManager;

/**
 * Base Activity that should be used to handle In App Billing interaction.
 * Needed to differentiate between Paid "Pro" version and Free version.
 */
public abstract class AbstractBillProcessor extends ActionBarActivity implements BillingProcessor.IBillingHandler {
    /**
     * The Product Id for Upgrading to "Pro" type.
     */
    private static final String PRO_ID = "pro_upgrade";

    /** The base-64 public key used by the BillingProcessor. */
    private static final String KEY = "YOUR_GOOGLE_PLAY_LICENSE_KEY";

    /**
     * The BillingProcessor.
     * Instance that handles In App Billing.
     */
    BillingProcessor bp;

    /**
     * Codes matched against the errorCode given to onBillingError; any other value hits the
     * default case and only gets the generic toast.
     */
    public static final int BILLING_ERROR_FAILED_LOAD_PURCHASES     = 100;
    public static final int BILLING_ERROR_FAILED_TO_INITIALIZE_PURCHASE     = 101;
    public static final int BILLING_ERROR_INVALID_SIGNATURE     = 102;
    public static final int BILLING_ERROR_LOST_CONTEXT     = 103;
    public static final int BILLING_ERROR_OTHER_ERROR     = 110;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This activity is both the context and the callback handler, so the IBillingHandler
        // methods below run on it.
        bp = new BillingProcessor(this, KEY, this);

        //Checks for previous purchases and determines if app is currently Pro version or Free
        bp.loadOwnedPurchasesFromGoogle();
        // In a subclass this runs inside its super.onCreate call, before the subclass's own setup,
        // so handleProUpdated must cope with unset fields. The flag is stored first so PrefManager
        // is current when it runs.
        if (bp.isPurchased(PRO_ID)) {
            Logger.i("iabv3", "Purchase Owned: " + PRO_ID);
            PrefManager.setPro(this, true);
            handleProUpdated(true);
        } else {
            Logger.i("iabv3", "Purchase Not Owned: " + PRO_ID);
            PrefManager.setPro(this, false);
            handleProUpdated(false);
        }
    }

    /**
     * Called when product is successfully purchased.
     * @param s - The product ID that was purchased
     * @param transactionDetails - The transactionDetails from billing service
     */
    @Override
    public void onProductPurchased(String s, TransactionDetails transactionDetails) {
        Toast.makeText(this, "Product purchased successfully! Enjoy card customization and additional card features!", Toast.LENGTH_LONG).show();
        PrefManager.setPro(this, true);
        handleProUpdated(true);
    }

    /**
     * Called when previous purchases history is restored.
     */
    @Override
    public void onPurchaseHistoryRestored() {
        // A restore can also clear the Pro flag, not only set it, matching the check in onCreate.
        if (bp.isPurchased(PRO_ID)) {
            Logger.i("iabv3", "History Restored: Purchase Owned: " + PRO_ID);
            PrefManager.setPro(this, true);
            handleProUpdated(true);
        } else {
            Logger.i("iabv3", "History Restored:Purchase Not Owned: " + PRO_ID);
            PrefManager.setPro(this, false);
            handleProUpdated(false);
        }
    }

    /**
     * Called when an error has been thrown when in app billing functionality.
     * @param i - the errorCode
     * @param throwable - the error thrown.
     */
    @Override
    public void onBillingError(int i, Throwable throwable) {
        switch (i) {
            case BILLING_ERROR_FAILED_LOAD_PURCHASES: {
                Logger.e("iabv3", "Billing error:Failed to load purchases");
                break;
            }
            case BILLING_ERROR_FAILED_TO_INITIALIZE_PURCHASE: {
                Logger.i("iabv3", "Billing error:Failed to initialize");
                break;
            }
            case BILLING_ERROR_INVALID_SIGNATURE: {
                Logger.e("iabv3", "Billing erorr:invalid signature");
                break;
            }
            case BILLING_ERROR_LOST_CONTEXT: {
                Logger.e("iabv3", "Billing Error:Context error");
                break;
            }
            case BILLING_ERROR_OTHER_ERROR: {
                Logger.e("iabv3", "Billing Error: Unknown");
                break;
            }
            default : break;
        }

        // The throwable may be null, so it is logged only when present.
        if (throwable != null) {
            Logger.e("iabv4", throwable.getMessage(), throwable);
        }

        // Shown for every error code, including ones not listed above.
        Toast.makeText(this, "There was an error completing the In App Purchase. Please try again later.", Toast.LENGTH_LONG).show();
    }

    /**
     * Called when Billing service is initialized.
     * Only logs the event currently.
     */
    @Override
    public void onBillingInitialized() {
        Logger.i("iabv3", "Billing Initialized");
    }

    /**
     * Called when activity is being destroyed to release the billing processor
     */
    @Override
    public void onDestroy() {
        Logger.i("iabv3", "onDestroy");
        if (bp != null)
            bp.release();

        super.onDestroy();
    }

    /**
     * Functionality to a start a purchase through the BillingProcessor
     */
    public void startPurchaseForPro() {
        bp.purchase(this, PRO_ID);
    }

    /**
     * Functionality to consume previous purchase in Google Play.
     * This allows the user to repurchase the PRO version without having to manually remove from their history.
     */
    public void consumePurchase() {
        // The local flag and the menu are reset right away, without waiting for a billing
        // callback.
        bp.consumePurchase(PRO_ID);
        PrefManager.setPro(this, false);
        handleProUpdated(false);
    }

    /**
     * Passes the activity result of the purchasing flow to the BillingProcessor, falling back to the default handling.
     * @param requestCode - request code
     * @param resultCode - result code of the activity
     * @param data - the Intent for the completed activity
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For this request code with a RESPONSE_CODE extra of 1, the result skips the processor.
        // Otherwise the processor gets it first, and default handling runs only when it declines.
        if (requestCode == 2061984 && data.getIntExtra("RESPONSE_CODE", 0) == 1) {
            super.onActivityResult(requestCode, resultCode, data);

        } else if (!bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * An abstract method that will be implemented by subclasses.
     * Handles when PRO is used instead of FREE version.
     * @param isPro - whether the PRO version is owned
     */
    public abstract void handleProUpdated(boolean isPro);

}
