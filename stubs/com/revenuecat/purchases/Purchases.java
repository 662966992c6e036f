/*
 * Stand-in for RevenueCat's Purchases (billing service), which cannot be had here. It keeps the
 * configuration the app hands it at start; it sells nothing and answers every purchase query as
 * unpaid. Only a test's own call to setStandInPurchasedProductIds changes that answer.
 */
package com.revenuecat.purchases;

import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;

import java.util.Collections;
import java.util.Set;

public class Purchases {
    private static Purchases sharedInstance;
    private final PurchasesConfiguration configuration;
    private Set<String> purchasedProductIds = Collections.emptySet();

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

    public void getCustomerInfo(ReceiveCustomerInfoCallback callback) {
        callback.onReceived(new CustomerInfo(purchasedProductIds));
    }

    // Test-only: no app code calls it.
    public void setStandInPurchasedProductIds(Set<String> productIds) {
        purchasedProductIds = productIds;
    }
}
