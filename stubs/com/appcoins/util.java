// Stand-in for the AppCoins SDK's proof-of-attention starter: no wallet service exists here, so it
// only logs the start.
package com.appcoins;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

public class util {

	public static void startPOA(Application application, Activity activity) {
		Log.d("POA", "proof of attention requested by " + activity.getClass().getSimpleName());
	}
}
