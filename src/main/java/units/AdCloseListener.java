/*
 * Subclasses supply the action that runs once the interstitial is closed.
 */
package units;

/**
 * Called when an interstitial of the stand-in ad network (no network is contacted) is closed.
 */
public abstract class AdCloseListener
{
	public abstract void onAdClosed();
}
