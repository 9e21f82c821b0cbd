/*
 * Stand-in for the OpenIAB billing library's OpenIabHelper: the library is served by no registry
 * here and a store is not rebuilt. Only the members that the game calls. Setup connects to the
 * store that installed the app, as Android reports it. The store's side, STORE_PRICES and
 * STORE_PAID, is empty, so nothing is listed or paid for, unless a test's own call fills it.
 * Verify mode and keys are only kept: no key is made and no check is passed.
 */
package org.onepf.oms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class OpenIabHelper {
	public static final String NAME_GOOGLE = "com.google.play";
	public static final String NAME_AMAZON = "com.amazon.apps";

	// the store's side, by the store's own SKUs: the price it lists for each, and what the user has paid for
	public static final Map<String, String> STORE_PRICES = new HashMap<String, String>();
	public static final Set<String> STORE_PAID = new HashSet<String>();

	// the intent that opens the store's purchase screen
	static final String ACTION_PURCHASE = "org.onepf.oms.PURCHASE";

	private final Context mContext;
	private final Options mOptions;
	private String mStoreName = null;
	private String mPurchaseSku;
	private int mPurchaseRequestCode;
	private IabHelper.OnIabPurchaseFinishedListener mPurchaseListener = null;

	public static class Options {
		final int verifyMode;
		final Map<String, String> storeKeys;

		Options(int verifyMode, Map<String, String> storeKeys) {
			this.verifyMode = verifyMode;
			this.storeKeys = storeKeys;
		}

		public static class Builder {
			private int mVerifyMode;
			private final Map<String, String> mStoreKeys = new HashMap<String, String>();

			public Builder setVerifyMode(int verifyMode) {
				mVerifyMode = verifyMode;
				return this;
			}

			public Builder addStoreKeys(Map<String, String> storeKeys) {
				mStoreKeys.putAll(storeKeys);
				return this;
			}

			public Options build() {
				return new Options(mVerifyMode, mStoreKeys);
			}
		}
	}

	public OpenIabHelper(Context context, Options options) {
		mContext = context;
		mOptions = options;
	}

	public void startSetup(IabHelper.OnIabSetupFinishedListener listener) {
		String installer = mContext.getPackageManager().getInstallerPackageName(mContext.getPackageName());
		if ("com.android.vending".equals(installer)) {
			mStoreName = NAME_GOOGLE;
		} else if ("com.amazon.venezia".equals(installer)) {
			mStoreName = NAME_AMAZON;
		}
		if (mStoreName == null) {
			listener.onIabSetupFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"No supported store installed the app (installer: " + installer + ")"));
		} else {
			listener.onIabSetupFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Connected to " + mStoreName));
		}
	}

	public String getConnectedAppstoreName() {
		return mStoreName;
	}

	public void queryInventoryAsync(IabHelper.QueryInventoryFinishedListener listener) {
		if (mStoreName == null) {
			listener.onQueryInventoryFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_ERROR, "Billing is not set up"), null);
			return;
		}
		SkuManager skus = SkuManager.getInstance();
		Map<String, String> prices = new HashMap<String, String>();
		for (Map.Entry<String, String> entry : STORE_PRICES.entrySet()) {
			prices.put(skus.getSku(mStoreName, entry.getKey()), entry.getValue());
		}
		Set<String> paid = new HashSet<String>();
		for (String storeSku : STORE_PAID) {
			paid.add(skus.getSku(mStoreName, storeSku));
		}
		listener.onQueryInventoryFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Inventory refreshed"),
				new Inventory(prices, paid));
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			IabHelper.OnIabPurchaseFinishedListener listener, String extraData) {
		if (mStoreName == null) {
			throw new IllegalStateException("Billing is not set up");
		}
		mPurchaseSku = sku;
		mPurchaseRequestCode = requestCode;
		mPurchaseListener = listener;
		act.startActivityForResult(new Intent(ACTION_PURCHASE)
				.putExtra("sku", SkuManager.getInstance().getStoreSku(mStoreName, sku)), requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (mPurchaseListener == null || requestCode != mPurchaseRequestCode) {
			return false;
		}
		IabHelper.OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		if (resultCode == Activity.RESULT_OK
				&& STORE_PAID.contains(SkuManager.getInstance().getStoreSku(mStoreName, mPurchaseSku))) {
			listener.onIabPurchaseFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Purchased"),
					new Purchase(mPurchaseSku));
		} else {
			listener.onIabPurchaseFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_ERROR,
					"Not purchased (result code " + resultCode + ")"), null);
		}
		return true;
	}
}
