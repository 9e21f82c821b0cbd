/*
 * Handles one non-consumable product, SKU_FULL, through OpenIAB and reports every outcome to
 * native code. acquire_products_information starts the chain on the UI thread: start builds the
 * helper, the setup listener queries the inventory, and the inventory listener reports the price,
 * updates the purchased flag, saves it and reports restore success or failure. purchase launches
 * the store flow, and the activity must pass its results to handleActivityResult. The purchased
 * flag is cached in the "iap" shared preferences under the product id, and setActivity loads it
 * back.
 */
package com.torririx.engine;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;
import org.onepf.oms.appstore.googleUtils.SkuDetails;

public class IAP {
    // Debug tag, for logging
    protected static final String TAG = "IAP";

    // SKUs for our products: the premium upgrade (non-consumable)
    public static final String SKU_FULL = Config.SKU_FULL;

    /**
     * The activity's onActivityResult must hand this code on through handleActivityResult so the
     * purchase listener fires.
     */
    static final int RC_REQUEST = 10001; // request code for the purchase flow

    public static final String PREFS_NAME = "iap";
    /**
     * Starts false. setActivity overwrites it with the saved value, and inventory and purchase
     * results overwrite it later.
     */
    private static boolean sIsPurchased = false;
    
    private static EngineView sActivity = null;
    private static OpenIabHelper sHelper = null;
    
    /**
     * Builds a new helper on each call, replacing any earlier one. Setup is asynchronous and ends
     * in mSetupFinishedListener.
     */
    private static void start() {
    	// Create the billing helper
    	OpenIabHelper.Options.Builder builder = new OpenIabHelper.Options.Builder().setVerifyMode(0).addStoreKeys(Config.STORE_KEYS_MAP);
    	sHelper = new OpenIabHelper(sActivity, builder.build());
        
        sHelper.startSetup(mSetupFinishedListener);
    }

    /**
     * Shows the billing result text as a long toast; sActivity must be set.
     */
    protected static void complain(String string) {
        Toast.makeText(sActivity, string, Toast.LENGTH_LONG).show();
	}

	// Listener that's called when we finish querying the items and subscriptions we own
    private static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // On failure the flag is left as it was. On success the inventory is cached for restore(),
        // and the price is sent only if the store gave product details. The flag is then taken
        // from the inventory, so a saved true turns false when the store lists no purchase.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                onRestoreFailed();
            } else {
            	sInventory = inventory;

            	if (sInventory.hasDetails(SKU_FULL)) {
	            	SkuDetails details = sInventory.getSkuDetails(SKU_FULL); 
	            	onProductInfo(details.getPrice());
            	}

            	sIsPurchased = sInventory.hasPurchase(SKU_FULL);
            	storeState();
            	if (sIsPurchased) {
            		onRestoreFinished();
            	} else {
            		onRestoreFailed();
            	}
            }
        }
    };
    
    /**
     * Null until the first inventory query succeeds; while set, restore() answers from it without
     * asking the store again.
     */
    protected static Inventory sInventory = null;
    // Callback for when a purchase is finished
    private static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // A failure reports purchase failed and stops. A successful purchase of any other product
        // id changes nothing and sends no callback.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                complain("Error purchasing: " + result);
                onPurchaseFailed();
                return;
            }
        			
            if (purchase.getSku().equals(SKU_FULL)) {
                // bought the premium upgrade!
            	sIsPurchased = true;
            	storeState();
                onPurchaseSucceeded();
            }
        }
    };

    // Callback for when setup is done
    private static IabHelper.OnIabSetupFinishedListener mSetupFinishedListener = new IabHelper.OnIabSetupFinishedListener() {
        // When setup fails, only the toast is shown: no native callback follows, and sInventory
        // stays null.
        public void onIabSetupFinished(IabResult result) {
            if (!result.isSuccess()) {
                // Oh noes, there was a problem.
                complain("Problem setting up in-app billing: " + result);
                return;
            }

            // IAB is fully set up. Now, let's get an inventory of stuff we own.
            sHelper.queryInventoryAsync(mGotInventoryListener);
        }
    };
    
	/**
	 * Falls back to the current in-memory value, false at first, when nothing is saved, so an
	 * earlier purchase is known before the store answers.
	 */
	public static void setActivity(EngineView activity) {
		sActivity = activity;
		SharedPreferences settings = sActivity.getSharedPreferences(PREFS_NAME, 0);
		sIsPurchased = settings.getBoolean(SKU_FULL, sIsPurchased);
	}
	
	private static boolean is_purchased() {
		return sIsPurchased;
	}
	
	/**
	 * The helper is built on the UI thread.
	 */
	public static void acquire_products_information() {
		sActivity.runOnUiThread(new Runnable() {
    		@Override
			public void run() {
    			start();
			}});
	}
	
	/**
	 * Does nothing until start has built the helper.
	 */
	public static void purchase() {
    	if (sHelper != null) {
	    	sActivity.runOnUiThread(new Runnable() {
	    		@Override
				public void run() {
	    			try {
	    				sHelper.launchPurchaseFlow(sActivity, SKU_FULL, RC_REQUEST, mPurchaseFinishedListener, "");
	    			} catch (Exception e) {
	    				onRestoreFailed();
	    			}
				}});
    	}
	}

	/**
	 * Handles three cases: with no helper, it runs the whole setup chain; with a helper but no
	 * inventory (setup failed or still pending), it queries again; with an inventory cached, it
	 * answers from the cache. Any exception is reported as a failed restore.
	 */
	public static void restore() {
		sActivity.runOnUiThread(new Runnable() {
    		@Override
			public void run() {
				try {
					if (sHelper == null) {
						start();
					} else {
						if (sInventory == null) {
							sHelper.queryInventoryAsync(mGotInventoryListener);
						} else {
							sIsPurchased = sInventory.hasPurchase(SKU_FULL);
			            	storeState();
			            	if (sIsPurchased) {
			            		onRestoreFinished();
			            	} else {
			            		onRestoreFailed();
			            	}
						}
					}
				} catch (Exception e) {
					onRestoreFailed();
				}
			}});
		
	}

	/**
	 * Builds the helper on the calling thread when none exists yet.
	 */
	public static String getStore() {
		if (sHelper == null) {
			start();
		}
		return sHelper.getConnectedAppstoreName();
	}
	
	/**
	 * commit writes to disk synchronously before returning.
	 */
	private static void storeState() {
		sActivity.getSharedPreferences(PREFS_NAME, 0).edit().putBoolean(SKU_FULL, sIsPurchased).commit();
	}

	/**
	 * Each callback below wraps its native call and hands it to postRunnable instead of calling
	 * native code from the billing listener.
	 */
	public static void onProductInfo(final String price) {
		sActivity.postRunnable(new Runnable() {
			@Override
			public void run() {
				on_product_info(price);
			}
		});
	}

	public static void onPurchaseNotAllowed() {
		sActivity.postRunnable(new Runnable() {
			@Override
			public void run() {
				on_purchase_not_allowed();
			}
		});
	}

	public static void onPurchaseFailed() {
		sActivity.postRunnable(new Runnable() {
			@Override
			public void run() {
				on_purchase_failed();
			}
		});
	}

	public static void onPurchaseSucceeded() {
		sActivity.postRunnable(new Runnable() {
			@Override
			public void run() {
				on_purchase_succeeded();
			}
		});
	}

	public static void onRestoreFailed() {
		sActivity.postRunnable(new Runnable() {
			@Override
			public void run() {
				on_restore_failed();
			}
		});
	}
	
	public static void onRestoreFinished() {
		sActivity.postRunnable(new Runnable() {
			@Override
			public void run() {
				on_restore_finished();
			}
		});
	}

	private static native void on_product_info(String price);
	private static native void on_purchase_not_allowed();
	private static native void on_purchase_failed();
	private static native void on_purchase_succeeded();
	private static native void on_restore_failed();
	private static native void on_restore_finished();

	/**
	 * False when no helper exists or the helper does not claim this request.
	 */
	public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return sHelper != null && sHelper.handleActivityResult(requestCode, resultCode, data);
	}
}
