package com.pfu.comm;

import android.util.Log;

/**
 * Stand-in for the game engine's native bridge, which is not rebuilt here: it only logs the call.
 */
public class GameNative {

	public static void OderFinish(int code, int result) {
		// ZManagerTest reads this line to see that a paid code 2 reached the game as OderFinish(2,
		// 1).
		Log.i("GameNative", "OderFinish(" + code + ", " + result + ")");
	}
}
