package com.gunions.ad.z;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad SDK's ZmarkControl, which is not rebuilt here: it only logs the call.
 */
public class ZmarkControl {

	/**
	 * The log line is the call's only effect; nothing is returned.
	 */
	public static void contorl(Context context, int a, int b) {
		Log.i("ZmarkControl", "contorl(" + a + ", " + b + ")");
	}
}
