package com.anjlab.android.iab.v3;

/** Test-only: marks the Pro product owned in the billing stand-in, or clears it. */
public final class BillingTestAccess {
    public static final String PRO_ID = "pro_upgrade";

    public static void setProOwned(boolean owned) {
        if (owned) {
            BillingProcessor.owned.add(PRO_ID);
        } else {
            BillingProcessor.owned.remove(PRO_ID);
        }
    }
}
