/*
 * Entry point a game calls to buy items. setSDKInstance stores the chosen payment SDK and type,
 * then setContext reads the channel and game ids, starts DManager registration and initializes the
 * SDK once. ment(code) acts only after that initialization: it makes a new order id, reports the
 * order with the item id and price from ZMentPlan at index code, and passes the same id to the
 * SDK. Results go to the ZResult that setSDKInstance installs.
 */
package com.gu.game.sdk.manager;

import android.content.Context;

import com.gu.game.sdk.function.userdata.DManager;
import com.gu.game.sdk.ment.mentinterface.MentResultInterface;
import com.gu.game.sdk.ment.mentinterface.MentSdkInterface;
import com.gunions.ad.z.ZmarkControl;
import com.simple.download.common.ResUtil;

public class ZManager implements MentSdkInterface {
	// 对接渠道：0:mmsms 1 mmwap 2 baidu 3 test

	public static final int TYPE_MMsms = 0;
	public static final int TYPE_MMwap = 1;
	public static final int TYPE_BAIDU = 2;
	public static final int TYPE_TEST = 3;

	private static ZManager instance;
	public MentResultInterface resultInterface;
	/**
	 * Static, so once it is true, initSDK never runs a later SDK's initSDK.
	 */
	private static boolean mInitFinish;

	private Context context;
	private MentSdkInterface mNowSdk;
	private int mNowPayType = TYPE_MMwap;
	/**
	 * Indexed by the pay type, so only types 0 to 3 work in ment.
	 */
	private String[] mentDescription = { "mmsms", "mmwap", "baidu", "test" };
	private String channelId = "50000";
	private String gameId = "50000";

	public static ZManager getInstance() {
		if (instance == null) {
			instance = new ZManager();
			mInitFinish = false;
		}
		return instance;
	}

	public void setSDKInstance(Context context, MentSdkInterface pfSdk,
			int payType) {
		this.mNowSdk = pfSdk;
		this.mNowPayType = payType;
		setContext(context, new ZResult());
		ZmarkControl.contorl(context, 5, 5);
	}

	@Override
	public void setContext(Context context, MentResultInterface resultInterface) {
		this.context = context;
		this.resultInterface = resultInterface;
		mNowSdk.setContext(context, resultInterface);
		channelId = ResUtil.getChannelId(context);
		gameId = ResUtil.getGameId(context);
		DManager.getInstance().init(context, gameId, channelId);
		initSDK();
	}

	@Override
	public boolean initSDK() {
		if (mNowSdk != null && !mInitFinish) {
			mNowSdk.initSDK();
			mInitFinish = true;
		}
		return mInitFinish;
	}

	/**
	 * 这里的code对应了SDKplan里面的计价点
	 * 
	 * @param code
	 */
	public void ment(int code) {
		// The empty id is not used, because ment always takes the id from DManager.
		ment(code, "");
	}

	@Override
	public void ment(int code, String orderId) {
		// Calls made before initialization or without an SDK are dropped with no callback.
		if (!mInitFinish || mNowSdk == null) {
			return;
		}
		DManager.getInstance().setOrderId(context);
		DManager.getInstance().ment(context, gameId, channelId,
				mentDescription[getPayType()], ZMentPlan.equipment_id[code], 1,
				ZMentPlan.money[code]);
		mNowSdk.ment(code, DManager.getInstance().getOrderId());
	}

	@Override
	public void exit() {
		if (mNowSdk != null) {
			mNowSdk.exit();
		}
	}

	/**
	 * 获取当前的计费方式 TYPE_MMsms 0 TYPE_MMwap 1 TYPE_BAIDU 2 TYPE_TEST 3
	 * 
	 * @return
	 */
	public int getPayType() {
		return mNowPayType;
	}
}
