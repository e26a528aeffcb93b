// Stand-in for the in-app billing sample's Purchase: one item bought, with its order id and payload.
package com.example.android.trivialdrivesample.util;

public class Purchase {
    final String itemType;
    private final String orderId;
    private final String sku;
    private final String developerPayload;

    /**
     * Takes the fields directly; the sample's Purchase parses them from the purchase JSON and
     * keeps its signature.
     */
    Purchase(String itemType, String orderId, String sku, String developerPayload) {
        this.itemType = itemType;
        this.orderId = orderId;
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    @Override
    public String toString() {
        return "Purchase(" + itemType + "): " + orderId + " " + sku;
    }
}
