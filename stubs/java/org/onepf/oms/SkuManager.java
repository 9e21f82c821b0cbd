/*
 * Stand-in for the OpenIAB billing library's SkuManager: the library is served by no registry here.
 * Only the members that the game calls, and the look-ups the stand-in's OpenIabHelper needs.
 */
package org.onepf.oms;

import java.util.HashMap;
import java.util.Map;

public class SkuManager {
	private static final SkuManager sInstance = new SkuManager();

	// store name -> (the app's SKU -> the store's own SKU)
	private final Map<String, Map<String, String>> mStoreSkus = new HashMap<String, Map<String, String>>();

	public static SkuManager getInstance() {
		return sInstance;
	}

	public SkuManager mapSku(String sku, String storeName, String storeSku) {
		mStoreSkus.computeIfAbsent(storeName, name -> new HashMap<String, String>()).put(sku, storeSku);
		return this;
	}

	// the store's own SKU for the app's SKU; an unmapped SKU keeps its name
	String getStoreSku(String storeName, String sku) {
		Map<String, String> skus = mStoreSkus.get(storeName);
		return skus != null && skus.containsKey(sku) ? skus.get(sku) : sku;
	}

	// the app's SKU for the store's own SKU
	String getSku(String storeName, String storeSku) {
		Map<String, String> skus = mStoreSkus.get(storeName);
		if (skus != null) {
			for (Map.Entry<String, String> entry : skus.entrySet()) {
				if (entry.getValue().equals(storeSku)) {
					return entry.getKey();
				}
			}
		}
		return storeSku;
	}
}
