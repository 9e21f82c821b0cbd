/* Stand-in for the OpenIAB billing library's Inventory: prices and purchases by the app's SKUs. */
package org.onepf.oms.appstore.googleUtils;

import java.util.Map;
import java.util.Set;

public class Inventory {
	private final Map<String, String> mPrices;
	private final Set<String> mPurchased;

	public Inventory(Map<String, String> prices, Set<String> purchased) {
		mPrices = prices;
		mPurchased = purchased;
	}

	public boolean hasDetails(String sku) {
		return mPrices.containsKey(sku);
	}

	public SkuDetails getSkuDetails(String sku) {
		return hasDetails(sku) ? new SkuDetails(mPrices.get(sku)) : null;
	}

	public boolean hasPurchase(String sku) {
		return mPurchased.contains(sku);
	}
}
