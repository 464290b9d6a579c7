// Stand-in for the in-app billing library's TransactionDetails: never created, since the billing
// stand-in completes no purchase.
package com.anjlab.android.iab.v3;

public class TransactionDetails {
}
