// Stand-in for the AppCoins SDK's purchase-intent logger: the event (package name, SKU) is written
// to the log instead of being sent to a server.
package com.appcoins;

import android.util.Log;

public class LogIntent {

	public void execute(String[] params) {
		Log.d("LogIntent", "purchase intent: " + params[0] + " " + params[1]);
	}
}
