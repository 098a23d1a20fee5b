// Stand-in for the Android support library's BuildCompat.
package android.support.v4.os;

import android.os.Build;

public class BuildCompat {

	public static boolean isAtLeastN() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
	}
}
