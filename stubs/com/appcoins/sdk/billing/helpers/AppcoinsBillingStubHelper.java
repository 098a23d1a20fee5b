// Stand-in for the AppCoins SDK's billing stub: without a wallet it answers unpaid — no owned items,
// no buy intent, no prices. Only a test's own call to setOwnedItems gives it owned items.
package com.appcoins.sdk.billing.helpers;

import android.os.Bundle;
import android.os.IBinder;

import com.appcoins.billing.AppcoinsBilling;

import java.util.ArrayList;
import java.util.List;

public class AppcoinsBillingStubHelper implements AppcoinsBilling {

	private static final int RESULT_OK = 0;
	private static final int RESULT_BILLING_UNAVAILABLE = 3;
	private static ArrayList<String> ownedItems = new ArrayList<String>();

	/** For tests only: the SKUs the unpaid service reports as owned. */
	public static void setOwnedItems(List<String> skus) {
		ownedItems = new ArrayList<String>(skus);
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for (String sku : ownedItems) {
			data.add("{\"productId\":\"" + sku + "\",\"packageName\":\"" + packageName + "\"}");
			signatures.add("");
		}
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", RESULT_OK);
		bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(ownedItems));
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		bundle.putStringArrayList("INAPP_DATA_SIGNATURE", signatures);
		return bundle;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
		return bundle;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
		return bundle;
	}

	public static class Stub {

		public static AppcoinsBilling asInterface(IBinder service) {
			if (service instanceof IBinderWalletNotInstalled) return new AppcoinsBillingStubHelper();
			return (AppcoinsBilling) service.queryLocalInterface("com.appcoins.billing.AppcoinsBilling");
		}
	}
}
