package com.anjlab.android.iab.v3;

/**
 * Stand-in for the billing client's record of a purchase. The billing stand-in never purchases;
 * only a test makes one and reports it to a BillingProcessor.IBillingHandler.
 */
public class TransactionDetails {
}
