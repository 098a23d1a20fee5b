/*
 * Connects the app to the wallet's in-app billing service and uses it to check, buy and restore
 * purchases, and to cache product prices. The lifecycle hooks call bindWallet, and when the
 * binding arrives WalletServiceConnection stores the remote interface in mService and calls
 * startSkuQuery, which loads prices on a background thread. checkPurchase, buy and
 * restoreTransactions all call mService, so they depend on that connection having completed.
 * Results are sent back by casting the context to BillingListener or SettingsActivity, so the
 * context must be an Activity that implements both. The URL builders produce store links used for
 * sharing.
 */
package app.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.appcoins.LogIntent;
import com.appcoins.billing.AppcoinsBilling;
import com.appcoins.sdk.billing.helpers.IBinderWalletNotInstalled;
import com.appcoins.sdk.billing.helpers.WalletUtils;
import com.coloring.pages.christmas.its.R;
import com.garvarel.pen.SettingsActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import units.BillingHelper;
import units.CategoryRegistry;
import units.ColorHelper;
import units.SecurePreferences;

public class BillingMarket implements Market {

  private SecurePreferences prefs;
  /**
   * Set by checkPurchase: 11 when the SKU is owned, 10 when it is not, 1 for a non-zero response
   * code and 2 with no network.
   */
  public int purchaseResult;
  private Context context;
  /**
   * Every construction overwrites this through the initializer of mServiceConn, so it always holds
   * the connection of the most recently created instance; startWalletWhenNotInstalled reads it.
   */
  private static volatile WalletServiceConnection mServiceConnectionShared = null;
  private String sku = null;
  /**
   * Stored by bindWallet; startSkuQuery loads prices only while it is true.
   */
  private boolean bindIfConnected = true;
  /**
   * Stays false until the first connection calls startSkuQuery; it decides whether checkPurchase
   * reports to the BillingListener or opens settings.
   */
  private boolean purchaseFlow = false;
  private BillingHelper purchaseStore;
  /**
   * Null until WalletServiceConnection connects, and set back to null when the service
   * disconnects.
   */
  AppcoinsBilling mService = null;
  public ServiceConnection mServiceConn = (mServiceConnectionShared = new WalletServiceConnection(this));
  boolean mServiceIsBound=false;

  public BillingMarket(Context context) {
    this.context = context;
    purchaseStore=new BillingHelper(this.context);
  }
  
  /**
   * A bind is requested only while mService is null. The three lifecycle hooks that call this
   * therefore stop rebinding once a connection exists.
   */
  public void bindWallet(boolean check) {
    bindIfConnected = check;

    if (mService == null) {
      Intent intentBilling = new Intent("com.appcoins.wallet.iab.action.BIND");
      Log.d("android market", "log" + intentBilling);
      intentBilling.setPackage("com.appcoins.wallet");    
      // When no wallet is installed, this delivers a not-installed binder to the shared connection
      // instead of binding.
      bindServiceProxyWallet(this.context, intentBilling, mServiceConn, Context.BIND_AUTO_CREATE);      
    }

  }

  /**
   * The mServiceIsBound guard means that when onStop is followed by onDestroy, only the first call
   * unbinds.
   */
  public void unbindWallet() {
    if (mServiceIsBound) {
      try {
        unbindServiceProxyWallet(context, mServiceConn);
      } catch (IllegalArgumentException e) {
        Log.e("AndroidMarket", "IllegalArgumentException in disconnect::unbindService");
      }

      mServiceIsBound = false;
    }

  }

  @Override
  public void onCreate() {
    bindWallet(true);
  }

  @Override
  public void onStart() {
    bindWallet(true);
  }

  @Override
  public void onResume() {
    bindWallet(true);
  }

  @Override
  public void onPause() {
  }

  @Override
  public void onStop() {
    unbindWallet();
  }

  @Override
  public void onDestroy() {
    unbindWallet();
  }

  /**
   * Needs mService to be connected. It asks for owned in-app items with API version 3 and a null
   * continuation token, so only the first page is checked. Each listed item is compared with sku
   * and updates purchaseResult.
   */
  public void checkPurchase(String sku) {


    Log.d("ANDROID MARKET", "checkPurchase");
    
    Bundle ownedItems = null;
    SharedPreferences settings = context.getSharedPreferences("AppFullVersion", Context.MODE_PRIVATE);
    //sprawdza czy jest jakieś połącznie z netem
    if (isNetworkAvailable()) {
      try {
        ownedItems = this.mService.getPurchases(3, context.getPackageName(), "inapp", null);
      } catch (RemoteException e) {
        e.printStackTrace();
      }

      //sprawdza kod response ownedItems
      if (ownedItems.getInt("RESPONSE_CODE") == 0) {

        //pobiera listę zakupionych itemów
        ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");

        SharedPreferences.Editor editor = settings.edit();

        //jeśli lista nie jest pusta
        if (ownedSkus.size() > 0) {

          for (int i = 0; i < ownedSkus.size(); ++i) {
            if(sku.equals(ownedSkus.get(i))) {
              Log.d("Android Market AM","sku="+sku);
              Log.d("ANDROID MARKET:", "PURCHASE_TRUE");
              // Outside the purchase flow, a match returns at once, which skips savePurchase, the
              // result code and openSettings.
              if (purchaseFlow==false){
                  SettingsActivity sa = (SettingsActivity)context;
                  return;
              }else{
                  // Only this SKU switches ads off in the secure preferences and shows the restore
                  // toast; every matched SKU is still saved below.
                  if (sku.equals("its.coloringbook.christmas.noads")) {
                      prefs = new SecurePreferences(context,
                              context.getString(R.string.secPreference), "SECURE_PREFS_KEY_PLACEHOLDER", true);
                      prefs.putBoolean(R.string.coloringbook_key_show_ads, false);
                      Toast.makeText(context,
                              context.getResources().getString(R.string.cRESTORE_SUCCEEDED_SINGULAR, 1),
                              Toast.LENGTH_SHORT).show();
                      Log.d("Android Market AM","check purchase, already bought,  coloringbook_show_ads="+
                              prefs.getValue(R.string.coloringbook_key_show_ads, ColorHelper.defaultValue));
                  }
              }

              // Saves the purchase and reports code 100 to the listener before the result code is
              // set.
              purchaseStore.savePurchase(sku);
              ((BillingListener) context).onBillingResult(100);

              Log.d("ANDROID MARKET","mCheckPurchaseResult = BaseMarket.PURCHASE_TRUE"+sku);
              this.purchaseResult=11;              
              }else {
              Log.d("ANDROID MARKET","mCheckPurchaseResult = BaseMarket.PURCHASE_FALSE");
              this.purchaseResult=10;
            }

          }

        }else {
          Log.d("ANDROID MARKET","mCheckPurchaseResult = BaseMarket.PURCHASE_FALSE");
          this.purchaseResult=10;
        }

      }else {
        Log.d("ANDROID MARKET","mCheckPurchaseResult = BaseMarket.ERROR_CODE_1");
        this.purchaseResult=1;
      }

    }else {
      Log.d("ANDROID MARKET","mCheckPurchaseResult = BaseMarket.ERROR_CODE_2");
      this.purchaseResult=2;

    }
    Log.d("ANDROID MARKET","checkPurchase");
    // In the purchase flow, the code is copied to result and the listener is notified. Otherwise
    // SettingsActivity.onPurchaseChecked is called.
    if(purchaseFlow) {
      this.result=purchaseResult;
      notifyResult();
    }else if (!purchaseFlow) {
      openSettings();
    }
  }
  
  public int getPurchaseResult(){
    return this.purchaseResult;
  }

  
  /**
   * The binding requested here completes asynchronously, so getBuyIntent uses whatever mService is
   * already connected. Any exception from that call, including a null mService, sets result to 1.
   */
  @Override
  public void buy(String sku) {
    if(!mServiceIsBound){
      Intent bi=new Intent("com.appcoins.wallet.iab.action.BIND");
      bi.setPackage("com.appcoins.wallet");
      context.bindService(bi, mServiceConn, Context.BIND_AUTO_CREATE);
      Log.d("AndroidMarket", "BIND SERVICE");
    }
    
    Log.d("AndroidMarket", "BUY");
    
    Bundle buyIntentBundle = null;
    String packageName = null;
    boolean requestSent = false;
    try {
      packageName = context.getPackageName();
      // appendPayload wraps the payload string into an appcoins URL before it is sent as the
      // developer payload.
      buyIntentBundle = this.mService.getBuyIntent(3, packageName, sku, "inapp",
          appendPayload("bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ"));
      requestSent = true;
      
    } catch (Exception x) {
      result = 1;
      buyIntentBundle = null;
    }
    // the purchase event is only logged when the buy intent request did not fail
    if (requestSent) {
      // Logs the purchase intent through LogIntent with the package name and SKU.
      addEventPurchaseIntent(packageName, sku);
    }
    if (buyIntentBundle != null) {
      PendingIntent pendingIntent = (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT");
      if (pendingIntent != null) {
        
        Intent intent = new Intent();
        try {
          ((Activity) context).startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, intent,
              0, 0, 0);
          Log.d("AndroidMarket", "startIntentSenderForResult");
          result = 20;
          
        } catch (Exception e) {
          e.printStackTrace();
          result = 2;
        }
      } else if (mServiceIsBound) {
        
        checkPurchase(sku);
        result=getPurchaseResult(); 
      }
      result = 2;
    } else {
      result = 2;
    }
  }
  
  /**
   * Called on every connection. loadSkuPrices makes blocking remote calls, so it runs on
   * SkuLoaderThread rather than on the calling thread.
   */
  final void startSkuQuery() {
    if (this.bindIfConnected) {
      purchaseFlow = true;
      SkuLoaderThread skuLoader = new SkuLoaderThread(this);
      skuLoader.start();
    }
  }
  
  /**
   * Called from onServiceDisconnected. Unlike unbindWallet, it ignores mServiceIsBound.
   */
  final void disconnectWallet() {
    try {
      unbindServiceProxyWallet(context, mServiceConn);
    } catch (IllegalArgumentException e) {
      Log.e("AndroidMarket", "IllegalArgumentException in disconnect::unbindService");
    }
  }

  /**
   * Fills CategoryRegistry.prices only while it is empty, so prices are fetched at most once per
   * process unless the map is cleared.
   */
  final void loadSkuPrices() {
    if (CategoryRegistry.prices.size()== 0) {

      ArrayList<String> skuList = new BillingHelper(context).getSkuList();


      // Three fixed ids are appended to the list from BillingHelper before the query.
      skuList.add("itss.fingerpen.fullversion");
      skuList.add("itss.fingerpen.noads");
      skuList.add("itss.fingerpen.christmas.noads");
      Log.d("AndroidMarket","skulist"+skuList);
      Bundle skuQuery = new Bundle();
      skuQuery.putStringArrayList("ITEM_ID_LIST", skuList);
      Bundle skuDetails = null;

      try {
        Log.d("AndroidMarket","pobieranie cen");
        skuDetails = mService.getSkuDetails(3, context.getPackageName(), "inapp", skuQuery);
      } catch (RemoteException e) {
        e.printStackTrace();
      }
      // A RemoteException leaves skuDetails null. That null, like a non-zero response, returns
      // without caching anything.
      try {
        int responseCode = skuDetails.getInt("RESPONSE_CODE");
        if (responseCode != 0) {
          return;
        }
      } catch (NullPointerException x) {
        Log.d("AndroidMarket","NullPointerException");
        return;
      }

      ArrayList responseList = skuDetails.getStringArrayList("DETAILS_LIST");
      Iterator iterator = responseList.iterator();

      // Each entry is JSON and is mapped from productId to price. For example,
      // {"productId":"itss.fingerpen.noads","price":"1.99"} stores "itss.fingerpen.noads" →
      // "1.99". A malformed entry is skipped without stopping the loop.
      while (iterator.hasNext()) {
        String thisResponse = (String) iterator.next();

        try {
          JSONObject object = new JSONObject(thisResponse);
          String price = object.getString("price");
          String sku = object.getString("productId");
          CategoryRegistry.prices.put(sku, price);
          Log.d("AndroidMarket",sku +price);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }

  }
  
  /**
   * Returns true only when there is an active network and it reports being connected.
   */
  private boolean isNetworkAvailable() {
    ConnectivityManager connectivityManager = (ConnectivityManager)
        context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
  }
  
    /**
     * Holds the code written by the latest buy or checkPurchase call.
     */
    public int result;
    /**
     * Always sends code 0 to the context, which must implement BillingListener.
     */
    private void notifyResult() {
        ((BillingListener) context).onBillingResult(0);
    }

  private void openSettings() {

    ((SettingsActivity) context).onPurchaseChecked();
  }



  /**
   * Pages through owned purchases by calling itself with each continuation token. When no token
   * remains, it stores the count in CategoryRegistry.restoredCount and reports 0 to
   * SettingsActivity.
   */
  @Override
  public void restoreTransactions(String token){
    Log.d("AndroidMarket AM", "restoreTransactions");

    String newToken = null;
      int restored = 0;
      try {

        Log.d("AndroidMarket AM", "restoreTransactions w try");
        Bundle ownedItems = this.mService.getPurchases(3, context.getPackageName(), "inapp", token);
        if (ownedItems.getInt("RESPONSE_CODE") == 0) {
            Log.d("AndroidMarket AM", "restoreTransactions response 0");
            ArrayList ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            ArrayList ownedDatas = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE");
            newToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
            Log.d("AndroidMarket AM", "restoreTransactions przed for w response 0"+ownedSkus);

            // The SKU and data lists are parallel, so an index into the data list also selects the
            // SKU.
            for (int i = 0; i < ownedDatas.size(); ++i) {
                Log.d("AndroidMarket AM","restoreTransactions for w response 0"+ownedSkus);
                String sku = (String) ownedSkus.get(i);

                 Log.d("AndroidMarket AM","restoreTransactions w for dla" + ((String) ownedSkus.get(i)));
                // This SKU switches the ads preference off instead of going through savePurchase;
                // both branches count one restored item.
                if (((String) ownedSkus.get(i)).equals("its.coloringbook.christmas.noads")) {
                    prefs = new SecurePreferences(context,
                            context.getString(R.string.secPreference), "SECURE_PREFS_KEY_PLACEHOLDER", true);
                    prefs.putBoolean(R.string.coloringbook_key_show_ads, false);
                    Log.d("Android Market AM","restore coloringbook_show_ads="+
                            prefs.getValue(R.string.coloringbook_key_show_ads, ColorHelper.defaultValue));

                    ++restored;

                } else {

                purchaseStore.savePurchase(sku);
                    Log.d("AndroidMarket", "count "+restored+" sku"+sku);
                ++restored;

                }

            }

        } else {
            ((SettingsActivity) context).onRestoreResult(-1);
            newToken = null;
        }

        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }


    if (newToken != null) {
        this.restoreTransactions(newToken);
    } else {
        CategoryRegistry.restoredCount=restored;
        ((SettingsActivity) context).onRestoreResult(0);
    }

  }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

  @Override
  public String getName() {
    return "google";
    }

  public String getDisplayName() {
    return "Google Play";
    }

    @Override
    public String buildMarketUrl(String packageName, boolean referral) {
    StringBuilder builder = new StringBuilder(125);
    builder.append("market://details?id=");
    builder.append(packageName);
    if (referral) {
      builder.append("&referrer=utm_source%3D");
      builder.append("com.coloring.pages.christmas.its");
      builder.append("%26utm_medium%3DMoreGames%26utm_campaign%3DOwnInAppCampaign");
    }

    return builder.toString();
  }

  /**
   * Builds the same query as buildMarketUrl, but on the Play Store web address instead of the
   * market scheme.
   */
  @Override
  public String buildWebUrl(final String packageName, final boolean referral) {
    StringBuilder builder = new StringBuilder(125);
    builder.append("http://play.google.com/store/apps/details?id=");
    builder.append(packageName);
    if (referral) {
      builder.append("&referrer=utm_source%3D");
      builder.append("com.coloring.pages.christmas.its");
      builder.append("%26utm_medium%3DMoreGames%26utm_campaign%3DOwnInAppCampaign");
    }

    return builder.toString();
  }
  @Override
  public String getAppMarketUrl() {
    return this.buildMarketUrl(context.getPackageName(), false);
    }
  @Override
  public String getAppWebUrl() {
    return this.buildWebUrl(context.getPackageName(), false);
    }
  @Override
  public String getSearchUrl() {
    return "market://search?q=pub:Sample+Studio";
    }

  @Override
  public String getDeveloperUrl() {
    return "https://play.google.com/store/apps/developer?id=Sample+Studio";
    }

  /**
   * Formats tell_a_friend with the display name, then appends the web URL after a space.
   */
  @Override
  public String getShareText() {
   String msg = context.getResources().getString(R.string.tell_a_friend, this.getDisplayName());
   return msg + " " + this.getAppWebUrl();
  }

  private static void addEventPurchaseIntent(String packageName, String sku) {
    new LogIntent().execute(new String[]{packageName,sku});
  }


  /**
   * The payload is appended without URL encoding; a null or empty payload returns the base URL
   * unchanged.
   */
  private static String appendPayload(String developerPayload) {
    String url = "appcoins://appcoins.io?address=WALLET_ADDRESS_PLACEHOLDER";
    if(developerPayload != null && !developerPayload.isEmpty()) {
      url = url + "&payload=" + developerPayload;
    }

    return url;
  }

  /**
   * Without a wallet, this feeds the shared connection directly and returns true, so callers go on
   * as if the bind succeeded.
   */
  private static boolean bindServiceProxyWallet(Context context, Intent intent, ServiceConnection conn, int flags) {
    if(!WalletUtils.hasWalletInstalled()) {
      startWalletWhenNotInstalled();
      return true;
    } else {
      return context.bindService(intent, conn, flags);
    }
  }

  /**
   * Uses the static connection, which belongs to the most recently constructed BillingMarket.
   */
  private static void startWalletWhenNotInstalled() {
    WalletServiceConnection connection = mServiceConnectionShared;
    connection.onServiceConnected(new ComponentName("", ""), new IBinderWalletNotInstalled());
  }

  /**
   * Exceptions from unbindService are printed and not rethrown, including for a connection that
   * was never bound.
   */
  static void unbindServiceProxyWallet(Context context, ServiceConnection serviceConnection) {
      try {
        context.unbindService(serviceConnection);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

}
