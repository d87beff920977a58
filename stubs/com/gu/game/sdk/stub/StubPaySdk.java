package com.gu.game.sdk.stub;

import android.content.Context;
import android.util.Log;

import com.gu.game.sdk.ment.mentinterface.MentResultInterface;
import com.gu.game.sdk.ment.mentinterface.MentSdkInterface;

/**
 * Stand-in for the billing SDK a game hands to ZManager.setSDKInstance: no payment is ever made, each one answers unpaid.
 */
public class StubPaySdk implements MentSdkInterface {
	protected MentResultInterface resultInterface;

	@Override
	public void setContext(Context context, MentResultInterface resultInterface) {
		this.resultInterface = resultInterface;
	}

	@Override
	public boolean initSDK() {
		return true;
	}

	@Override
	public void ment(int code, String orderId) {
		Log.i("StubPaySdk", "ment(" + code + ", " + orderId + "): unpaid");
		// Every purchase fails at once on the caller's thread, before ment returns.
		resultInterface.mentFail();
	}

	@Override
	public void exit() {
		Log.i("StubPaySdk", "exit()");
	}
}
