// Stand-in for the AppCoins SDK's binder that marks a missing wallet: BillingMarket hands it to its
// service connection, and AppcoinsBillingStubHelper answers it with the unpaid billing service.
package com.appcoins.sdk.billing.helpers;

import android.os.Binder;

public class IBinderWalletNotInstalled extends Binder {
}
