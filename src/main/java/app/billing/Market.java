/*
 * Defines the store operations the app uses: Activity lifecycle hooks, buying, paged restoring of
 * purchases, and builders for store, search, developer and share links.
 */
package app.billing;

import android.content.Intent;

public interface Market {

    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void buy(String sku);

    void restoreTransactions(String token);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    String getName();

    String buildMarketUrl(String packageName, boolean referral);

    String buildWebUrl(String packageName, boolean referral);

    String getAppMarketUrl();

    String getAppWebUrl();

    String getSearchUrl();

    String getDeveloperUrl();

    String getShareText();
}
