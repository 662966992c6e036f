/*
 * Stand-in for RevenueCat's ReceiveCustomerInfoCallback (billing service): receives the
 * customer's purchases from Purchases.getCustomerInfo.
 */
package com.revenuecat.purchases.interfaces;

import com.revenuecat.purchases.CustomerInfo;

public interface ReceiveCustomerInfoCallback {
    /**
     * RevenueCat's interface also has onError, which this stub leaves out, so no failure is
     * reported.
     */
    void onReceived(CustomerInfo customerInfo);
}
