/*
 * Forwards buy and restoreTransactions to another Market. Lifecycle hooks and onActivityResult do
 * nothing, and every link or text getter returns an empty string.
 */
package app.billing;

import android.content.Intent;

public final class MarketDelegate implements Market {

  /**
   * Both forwarding methods dereference this, so it must be set before buy or restoreTransactions
   * is called.
   */
  private Market delegate;
    public   static int defaultCode;
  @Override
  public void onCreate() {
    ;
  }

  @Override
  public void onStart() {
    ;
  }

  @Override
  public void onResume() {
    ;
  }

  @Override
  public void onPause() {
    ;
  }

  @Override
  public void onStop() {
    ;
  }

  @Override
  public void onDestroy() {
    ;
  }

  @Override
  public void buy(String sku) {
    delegate.buy(sku);
  }

  @Override
  public void restoreTransactions(String token) {
    delegate.restoreTransactions(token);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    ;
  }

  @Override
  public String getName() {
    return "";
  }

  @Override
  public String buildMarketUrl(String packageName, boolean referral) {
    return "";
  }

  @Override
  public String buildWebUrl(String packageName, boolean referral) {
    return "";
  }

  @Override
  public String getAppMarketUrl() {
    return "";
  }

  @Override
  public String getAppWebUrl() {
    return "";
  }

  @Override
  public String getSearchUrl() {
    return "";
  }

  @Override
  public String getDeveloperUrl() {
    return "";
  }

  @Override
  public String getShareText() {
    return "";
  }
}
