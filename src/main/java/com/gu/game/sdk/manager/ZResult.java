/*
 * Receives payment outcomes. A success logs and tells the native game code that the purchase code
 * finished, and a failure only logs.
 */
package com.gu.game.sdk.manager;

import android.util.Log;

import com.gu.game.sdk.ment.mentinterface.MentResultInterface;
import com.pfu.comm.GameNative;

public class ZResult implements MentResultInterface {

	@Override
	public void mentSuccess(int code) {
		Log.e("zmark", "ZResult-----> mentSuccess()" + code);

		GameNative.OderFinish(code, 1);
	}

	@Override
	public void mentFail() {
		Log.e("zmark", "ZResult-----> mentFail()");
	}

}
