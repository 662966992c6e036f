/*
 * Stand-in for RevenueCat's CustomerInfo (billing service): what the customer has bought. The
 * Purchases stand-in hands out an unpaid one unless a test has set purchases.
 */
package com.revenuecat.purchases;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class CustomerInfo {
    private final Set<String> purchasedProductIds;

    CustomerInfo(Set<String> purchasedProductIds) {
        this.purchasedProductIds = Collections.unmodifiableSet(new HashSet<>(purchasedProductIds));
    }

    public Set<String> getAllPurchasedProductIds() {
        return purchasedProductIds;
    }
}
