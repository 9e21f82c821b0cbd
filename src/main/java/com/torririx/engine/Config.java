/*
 * Holds the billing settings for OpenIAB: the product id, the map from store name to public key,
 * and, in a static block, the product's id for the store named by OpenIabHelper.NAME_AMAZON.
 */
package com.torririx.engine;

import java.util.HashMap;
import java.util.Map;

import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.SkuManager;

public final class Config {
	private Config() {}
	
	public static final String SKU_FULL = "full";
	
	public static final String GOOGLE_PLAY_KEY = "YOUR_GOOGLE_PLAY_PUBLIC_KEY";
	public static final Map<String, String> STORE_KEYS_MAP = new HashMap<String, String>();
	
	static {
		STORE_KEYS_MAP.put(OpenIabHelper.NAME_GOOGLE, GOOGLE_PLAY_KEY);
		SkuManager.getInstance().mapSku(SKU_FULL, OpenIabHelper.NAME_AMAZON,"com.ralrirex.ddw5.full");
	}
}
