/* Stand-in for the OpenIAB billing library's Purchase: the SKU that was bought. */
package org.onepf.oms.appstore.googleUtils;

public class Purchase {
	private final String mSku;

	public Purchase(String sku) {
		mSku = sku;
	}

	public String getSku() {
		return mSku;
	}
}
