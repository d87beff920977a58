/*
 * Registers the device with a remote server and reports purchase orders, each through a background
 * HTTP POST whose JSON body DataUtils builds. init must run first: a successful response stores
 * uid, sp_id and payment in VarConfig, and later order reports read them. init also ends the
 * process when the app signature string differs from the expected one. setOrderId must come before
 * ment, because ment sends the order id that call stored.
 */
package com.gu.game.sdk.function.userdata;

import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.gu.game.sdk.function.gamedata.GameData;

import org.json.JSONObject;

public class DManager {
	private static DManager instance;
	/**
	 * Created together with the singleton in getInstance, so it stays null until getInstance has
	 * run once.
	 */
	static DataUtils mDataUtils;
	
	/**
	 * 获取单例
	 */
	public static DManager getInstance() {
		if (instance == null) {
			instance = new DManager();
			mDataUtils = new DataUtils();
		}
		return instance;
	}
	
	private String mOrderId;

	/**
	 * @param appid
	 * @param channel
	 */
	public synchronized void init(final Context context, final String appid,
			final String channel) {
		new Thread() {
			public void run() {
				try {
					String param = mDataUtils.init(context, appid, channel);
					// ************进行网络同步,发送网络请求
					String response = HttpUtils.doPost(VarConfig.URL_LOGIN,
							"param", param);
					// Only status 1 updates VarConfig. Any other status, a malformed response or a
					// network error leaves uid, sp_id and payment at their previous values, 0 by
					// default, and exceptions are only printed.
					if (new JSONObject(response).getInt("status") == 1) {
						JSONObject jsonObject = new JSONObject(response)
								.getJSONObject("payment");
						VarConfig.uid = jsonObject.getInt("uid");
						VarConfig.sp_id = jsonObject.getInt("sp_id");
						VarConfig.payment = jsonObject.getInt("payment_id");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		String signatures = GameData.getSignatures(context);
		// Runs on the calling thread right after the request thread starts, so a mismatch can end
		// the process before registration finishes.
		if (!signatures.equals("-1972690978")) {
			exit(context);
		}
	}

	/**
	 * 签名不对时结束应用
	 */
	public void exit(Context context) {
		Process.killProcess(Process.myPid());
	}
	
	public void setOrderId(Context context) {
		mOrderId = mDataUtils.getOrderId(context);
	}
	
	public String getOrderId() {
		return mOrderId;
	}

	/**
	 * 此处需要接受 1.金额 2.实例名称 3.销售id
	 */
	public synchronized void ment(final Context context, final String appid,
			final String channel, final String description,
			final String equipment_id, final int count, final int amount) {
		// Copied into a final local before the thread starts, so the report carries the id current
		// at this call even if setOrderId runs again meanwhile.
		final String orderId = mOrderId;
		new Thread() {
			public void run() {
				try {
					String param = mDataUtils.ment(context, appid, channel,
							description, equipment_id, count, amount, orderId);
					String response = HttpUtils.doPost(VarConfig.URL_ORDER,
							"param", param);
					Log.e("zmark", "DManager--ment()result:" + response);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
