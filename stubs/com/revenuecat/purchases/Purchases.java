/*
 * Stand-in for RevenueCat's Purchases (billing service), which cannot be had here. It keeps the
 * configuration the app hands it at start; it sells nothing and answers every purchase query as
 * unpaid.
 */
package com.revenuecat.purchases;

public class Purchases {
    private static Purchases sharedInstance;
    private final PurchasesConfiguration configuration;

    private Purchases(PurchasesConfiguration configuration) {
        this.configuration = configuration;
    }

    public static Purchases configure(PurchasesConfiguration configuration) {
        sharedInstance = new Purchases(configuration);
        return sharedInstance;
    }

    public static Purchases getSharedInstance() {
        if (sharedInstance == null) {
            throw new IllegalStateException("Purchases is not configured");
        }
        return sharedInstance;
    }
}
