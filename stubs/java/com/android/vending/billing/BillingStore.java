// Stand-in for the app store's billing service (in-app purchases and subscriptions), which can't be
// had here. It answers every purchase as unpaid: nothing changes hands.
package com.android.vending.billing;

import java.util.UUID;

public class BillingStore {

    public interface PurchaseListener {
        /**
         * orderId is null when the purchase did not complete.
         */
        void onPurchaseFinished(String sku, boolean paid, String orderId);
    }

    static BillingStore instance = new BillingStore();

    public static BillingStore get() {
        return instance;
    }

    public void purchase(String sku, PurchaseListener listener) {
        boolean paid = pays(sku);
        listener.onPurchaseFinished(sku, paid, paid ? "order-" + UUID.randomUUID() : null);
    }

    /**
     * The store here never takes a payment.
     */
    protected boolean pays(String sku) {
        return false;
    }
}
