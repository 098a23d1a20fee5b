/*
 * Runs BillingMarket.loadSkuPrices on its own thread, printing any exception so that the thread
 * ends quietly.
 */
package app.billing;

class SkuLoaderThread extends Thread {
  final BillingMarket market;

  SkuLoaderThread(BillingMarket market) {
    this.market = market;
  }

  @Override
  public void run() {
    try {
      this.market.loadSkuPrices();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
