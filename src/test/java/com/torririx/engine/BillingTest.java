package com.torririx.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.onepf.oms.OpenIabHelper;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class BillingTest extends EngineHarness {
	private static final String GOOGLE_PLAY = "com.android.vending";
	private static final String AMAZON = "com.amazon.venezia";

	@Before
	public void nothingBoughtAndNoStore() throws Exception {
		setIAP("sHelper", null);
		setIAP("sInventory", null);
		setIAP("sIsPurchased", false);
		OpenIabHelper.STORE_PRICES.clear();
		OpenIabHelper.STORE_PAID.clear();
		surfaceReady();
	}

	private static void setIAP(String name, Object value) throws Exception {
		Field field = IAP.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	private static boolean isPurchased() throws Exception {
		Method method = IAP.class.getDeclaredMethod("is_purchased");
		method.setAccessible(true);
		// is_purchased is not public, so it is called by reflection and its boxed Boolean is
		// unboxed.
		return (Boolean) method.invoke(null);
	}

	private void installedBy(String installer) {
		activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), installer);
	}

	// the store's purchase screen answers as Android delivers it
	private void answerPurchase(int resultCode) {
		ShadowActivity shadow = shadowOf(activity);
		// receiveResult finds the request code of the purchase intent and delivers the result to
		// EngineView.onActivityResult, which hands it to IAP.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, resultCode, new Intent());
	}

	@Test
	public void priceReachesTheEngineOnlyFromAConnectedStore() throws Exception {
		OpenIabHelper.STORE_PRICES.put("full", "$2.99");
		IAP.acquire_products_information();
		assertEquals(List.of("Render"), frame());

		installedBy(GOOGLE_PLAY);
		IAP.acquire_products_information();
		// Once Google Play is the installer, the price goes through, and the restore fails because
		// nothing is paid.
		assertEquals(List.of("on_product_info $2.99", "on_restore_failed", "Render"), frame());
		assertFalse(isPurchased());
	}

	@Test
	public void purchaseSucceedsOnlyWhenPaidAndIsKept() throws Exception {
		installedBy(GOOGLE_PLAY);
		IAP.acquire_products_information();
		frame();
		IAP.purchase();
		answerPurchase(Activity.RESULT_OK);
		assertEquals(List.of("on_purchase_failed", "Render"), frame());

		OpenIabHelper.STORE_PAID.add("full");
		IAP.purchase();
		answerPurchase(Activity.RESULT_OK);
		assertEquals(List.of("on_purchase_succeeded", "Render"), frame());

		setIAP("sIsPurchased", false);
		// With the flag cleared, a new EngineView must bring the purchase back by itself.
		Robolectric.buildActivity(EngineView.class).setup();
		assertTrue(isPurchased());
	}

	@Test
	public void restoreAsksTheStoreUnderItsOwnSku() throws Exception {
		installedBy(AMAZON);
		// Amazon lists the item under its own SKU, so the restore finishes only if IAP maps the
		// app's SKU to it for that store.
		OpenIabHelper.STORE_PAID.add("com.ralrirex.ddw5.full");
		IAP.restore();
		assertEquals(List.of("on_restore_finished", "Render"), frame());

		// The helper picks its store during setup, so it is dropped here to make the next call
		// connect to the installer set below.
		setIAP("sHelper", null);
		installedBy(GOOGLE_PLAY);
		IAP.restore();
		assertEquals(List.of("on_restore_failed", "Render"), frame());
	}

	@Test
	public void rateOpensTheConnectedStoresPage() throws Exception {
		installedBy(GOOGLE_PLAY);
		Extensions.rateApp();
		assertEquals("market://details?id=com.ralrirex.ddw5", shadowOf(activity).getNextStartedActivity().getDataString());

		setIAP("sHelper", null);
		installedBy(AMAZON);
		Extensions.rateApp();
		// Each connected store gets its own link scheme for the same package.
		assertEquals("amzn://apps/android?p=com.ralrirex.ddw5", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
