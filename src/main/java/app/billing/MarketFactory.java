/*
 * Always creates a BillingMarket tied to the given context.
 */
package app.billing;

import android.content.Context;

public class MarketFactory extends MarketFactoryBase {

    public static Market create(Context context) {
        return new BillingMarket(context);
  }
}
