/*
 * Receives the result of a billing operation as a single integer code.
 */
package app.billing;

public interface BillingListener {

    void onBillingResult(int resultCode);
}
