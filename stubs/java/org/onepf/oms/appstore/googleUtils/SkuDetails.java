/* Stand-in for the OpenIAB billing library's SkuDetails: the price that the store lists. */
package org.onepf.oms.appstore.googleUtils;

public class SkuDetails {
	private final String mPrice;

	public SkuDetails(String price) {
		mPrice = price;
	}

	public String getPrice() {
		return mPrice;
	}
}
