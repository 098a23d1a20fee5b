/*
 * Handles the wallet service binding for one BillingMarket by writing its mService and
 * mServiceIsBound fields directly. On connection it wraps the binder through
 * AppcoinsBillingStubHelper and starts the price query. On disconnection it clears both fields and
 * unbinds.
 */
package app.billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.appcoins.sdk.billing.helpers.AppcoinsBillingStubHelper;

class WalletServiceConnection implements ServiceConnection {
  final BillingMarket market;

  WalletServiceConnection(BillingMarket market) {
    this.market = market;
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    this.market.mService = null;
    this.market.mServiceIsBound = false;
    Log.d("AndroidMarket", "DISCONNECTED");
    this.market.disconnectWallet();
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
    this.market.mService = AppcoinsBillingStubHelper.Stub.asInterface(service);
    this.market.mServiceIsBound = true;
    Log.d("AndroidMarket", "CONNECTED");

      // Also runs when BillingMarket passes an IBinderWalletNotInstalled binder because no wallet
      // is present.
      this.market.startSkuQuery();

  }
}
