// Stand-in for the in-app billing sample's Inventory: the purchases owned when the inventory was queried.
package com.example.android.trivialdrivesample.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Owned purchases keyed by SKU; unlike the sample's Inventory, it keeps no SKU details.
 */
public class Inventory {
    private final Map<String, Purchase> purchases;

    Inventory(Map<String, Purchase> owned) {
        purchases = new LinkedHashMap<>(owned);
    }

    public List<String> getAllOwnedSkus(String itemType) {
        List<String> skus = new ArrayList<>();
        for (Purchase purchase : purchases.values()) {
            if (purchase.itemType.equals(itemType)) {
                skus.add(purchase.getSku());
            }
        }
        return skus;
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
