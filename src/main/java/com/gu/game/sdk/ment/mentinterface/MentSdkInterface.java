/*
 * An implementation keeps the callback from setContext to answer each ment, so setContext must
 * come first, as StubPaySdk shows by storing it there.
 */
package com.gu.game.sdk.ment.mentinterface;

import android.content.Context;

/**
 * 计费SDK接口，游戏把自己的计费SDK传给ZManager
 */
public interface MentSdkInterface {

	void setContext(Context context, MentResultInterface resultInterface);

	boolean initSDK();

	/**
	 * @param code
	 *            计价点
	 * @param orderId
	 *            订单号
	 */
	void ment(int code, String orderId);

	void exit();
}
