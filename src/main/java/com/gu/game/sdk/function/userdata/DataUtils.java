/*
 * Collects device and app details and turns them into the JSON strings that DManager posts. init
 * builds the registration body, and ment builds the order report, which also reads the uid,
 * payment and sp_id that registration stored in VarConfig. Most telephony and Wi-Fi probes catch
 * their own failures and fall back to an empty or stored value, so one missing permission does not
 * drop the whole body. The class also derives order ids and a persisted pseudo-MAC from MD5
 * hashes.
 */
package com.gu.game.sdk.function.userdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class DataUtils {

	/**
	 * Any exception thrown while building this body reaches the catch in DManager's thread, so no
	 * registration request is sent.
	 */
	public String init(Context context, String appid, String channel)
			throws JSONException, NameNotFoundException {
		JSONObject json = new JSONObject();
		{
			json.put("app_id", appid);
			json.put("product_id", channel);
			json.put("platform", 2);
			json.put("version", getVersion(context));
			json.put("phone", getPhone(context));
			json.put("mac", getMacAddress(context, appid, channel));
			json.put("imsi", getImsi(context));
			json.put("imei", getImei(context));
			json.put("tos", getTos(context));
			json.put("manufacturer", getManufacturer());
			json.put("device_model", getDeviceDetail());
			json.put("display_width", getWidthPixels(context));
			json.put("display_height", getHeightPixels(context));
			// 添加运营商通道
			json.put("sp_channel", getSpChannel(context));
		}
		return json.toString();
	}

	/**
	 * 扣费成功后，需要加此
	 * 
	 * @throws JSONException
	 */

	public String ment(Context context, String appid, String channel,
			String description, String equipment_id, int count, int amount,
			String order_id) throws JSONException {
		JSONObject json = new JSONObject();
		{
			json.put("description", description);
			json.put("equipment_id", equipment_id);
			json.put("count", count);
			json.put("amount", amount);
			json.put("uid", VarConfig.uid);
			json.put("product_id", channel);
			json.put("app_id", appid);
			json.put("order_id", order_id);
			json.put("phone", getPhone(context));
			json.put("mac", getMacAddress(context, appid, channel));
			json.put("payment", VarConfig.payment);
			json.put("sp_id", VarConfig.sp_id);
			json.put("status", 0);
			json.put("order_ctime", System.currentTimeMillis() / 1000);
		}
		return json.toString();
	}

	/**
	 * Always empty, so the phone field never carries data.
	 */
	private String getPhone(Context context) {
		return "";
	}

	/**
	 * 获取mac
	 * 
	 * @param context
	 * @param channel
	 * @param appid
	 * @return mac
	 */
	private String getMacAddress(Context context, String appid, String channel) {
		// Starts from the stored pseudo-MAC, which is created on first use either way. It is
		// replaced by the Wi-Fi MAC with colons removed only when the permission is granted and
		// the lookup succeeds. Any exception keeps the stored value.
		String mac = getCustomMacAddress(context, appid, channel);
		// 需要获取权限 "android.permission.ACCESS_WIFI_STATE"
		try {
			if (context.getPackageManager().checkPermission(
					"android.permission.ACCESS_WIFI_STATE",
					context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
				// 有权限
				WifiManager wifi = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = wifi.getConnectionInfo();
				mac = info.getMacAddress().replace(":", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mac;
	}

	/**
	 * Same lookup without the stored fallback: it returns an empty string when the permission is
	 * missing or the lookup throws. Only getOrderId uses it.
	 */
	private String getMacAddress(Context context) {
		String permission = "android.permission.ACCESS_WIFI_STATE";
		String mac = "";
		// 需要获取权限 "android.permission.ACCESS_WIFI_STATE"
		try {
			if (context.getPackageManager().checkPermission(permission,
					context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
				// 有权限
				WifiManager wifi = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = wifi.getConnectionInfo();
				mac = info.getMacAddress().replace(":", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mac;
	}

	private String getCustomMacAddress(Context context, String appid,
			String channel) {
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				"macData", Context.MODE_PRIVATE);
		// "test" is the default when nothing is stored, so the first call generates and saves an
		// id and later calls return the saved one.
		String mac = mySharedPreferences.getString("mac", "test");
		if (mac.equals("test")) {// 如果mac地址为test说明没获取到
			Random r = new Random();
			int ik = r.nextInt(100);
			StringBuffer sb = new StringBuffer();
			// For example, appid 50000, channel 50000, time 1700000000000 and ik 42 hash the
			// string 50000500001700000000000042 into a 32-character hex id.
			sb.append(appid).append(channel).append(System.currentTimeMillis())
					.append(ik);
			mac = getMD5(sb.toString());
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putString("mac", mac);
			editor.commit();
		}
		return mac;
	}

	/**
	 * 获取移动用户识别码或卡的序列号，作为唯一无符号标识,偶尔会有为空的情况，需做处理
	 * 
	 * @param context
	 * @return
	 */
	private String getImsi(Context context) {
		String imsi = "";
		try {
			// 需要获取android.permission.READ_PHONE_STATE权限
			TelephonyManager tManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// A null subscriber id makes trim throw, and the catch turns that into an empty
			// string. The same applies to getImei below.
			imsi = tManager.getSubscriberId().trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imsi;
	}

	/**
	 * 获取手机IMEI码
	 * 
	 * @param context
	 * @return
	 */
	private String getImei(Context context) {
		String imei = "";
		try {
			// 需要android.permission.READ_PHONE_STATE
			TelephonyManager tManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tManager.getDeviceId().trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imei;
	}

	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 * @throws NameNotFoundException
	 */
	private String getVersion(Context context) throws NameNotFoundException {
		PackageManager manager = context.getPackageManager();
		PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
		return info.versionName;
	}

	private String getTos(Context context) {
		TelephonyManager tManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String simOperator = tManager.getSimOperator();
		// Matches the operator codes listed here to the labels shown. A null or empty code, or any
		// unlisted code, gives "unknow".
		if (simOperator != null && !simOperator.equals("")) {
			if (simOperator.equals("46000") || simOperator.equals("46002")) {
				return "CMCC";
			} else if (simOperator.equals("46001")) {
				return "CUCC";
			} else if (simOperator.equals("46003")) {
				return "CTCC";
			} else {
				return "unknow";
			}
		} else {
			return "unknow";
		}
	}

	/**
	 * 获取硬件设备厂商
	 * 
	 * @return 字符串
	 */
	private String getManufacturer() {
		return Build.MANUFACTURER;
	}

	/**
	 * 获取硬件设备详情
	 * 
	 * @return 字符串
	 */
	private String getDeviceDetail() {
		return Build.MODEL;
	}

	public int getWidthPixels(Context context) {
		// Fetches the display metrics again on each call. getHeightPixels does the same for the
		// height.
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public int getHeightPixels(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * 解析订单号: 时间＋macid＋手机Imei号＋一位随机数
	 */
	public String getOrderId(Context context) {
		// Hashes the millisecond time, the Wi-Fi MAC, the IMEI and one random digit from 0 to 9.
		// It then keeps characters 8 through 23 of the 32-character MD5, which gives a
		// 16-character id.
		long time = System.currentTimeMillis();
		String mac = getMacAddress(context);
		String imei = getImei(context);
		String order = time + mac + imei;
		Random r = new Random();
		int k = r.nextInt(10);
		order += String.valueOf(k);
		order = getMD5(order);
		order = String.valueOf(order.toCharArray(), 8, 16);
		return order;
	}

	public static String getMD5(String text) {
		try {
			MessageDigest algorithm = MessageDigest.getInstance("MD5");

			// Each char is cut to its low byte, so characters above 255 lose their high bits
			// before hashing.
			char[] chars = text.toCharArray();

			int len = chars.length;

			byte[] buf = new byte[len];

			for (int i = 0; i < len; i++) {
				buf[i] = (byte) chars[i];
			}

			algorithm.reset();
			algorithm.update(buf);

			byte[] digest = algorithm.digest();

			StringBuffer md5Buffer = new StringBuffer();
			for (int i = 0; i < digest.length; i++) {
				// Masks each byte to 0–255 and pads one-digit values, so byte 0x0A becomes "0a"
				// and the result is always 32 hex characters.
				int c = digest[i] & 0x000000FF;
				if (c < 16)
					md5Buffer.append("0");
				md5Buffer.append(Integer.toHexString(c));
			}
			return md5Buffer.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Reached only when MD5 is unavailable.
		return "";
	}
	
	/**
	 * Reads mmiap.xml through the class loader and joins its lines without separators. It returns
	 * the 10 characters after the first <channel> tag, so "<channel>1234567890</channel>" gives
	 * "1234567890". It returns "unkown" when the file is absent or reading throws IOException.
	 */
	public static String getSpChannel(Context context) {
		InputStream is = context.getClass().getClassLoader()
				.getResourceAsStream("mmiap.xml");
		String spChannel="unkown";
		if (is != null) {
			StringBuilder sb = new StringBuilder();
			// 读取流
			BufferedReader bf = new BufferedReader(new InputStreamReader(is));
			try {
				while (bf.ready()) {
					// 读取一行
					String line = bf.readLine();
					sb.append(line);
				}
				bf.close();
				spChannel = sb.toString().split("<channel>")[1].substring(0, 10);
				return spChannel;
			} catch (IOException e) {
			}
		}
		return spChannel;
	}
}
