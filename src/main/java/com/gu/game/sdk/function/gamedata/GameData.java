/*
 * Asks PackageManager for this app's own package with GET_SIGNATURES and reduces the first
 * signature to its int hashCode as a decimal string; any failure is printed and swallowed.
 */
package com.gu.game.sdk.function.gamedata;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

public class GameData {

	/**
	 * 获取应用第一个签名的hashCode，没有签名时返回""
	 */
	public static String getSignatures(Context context) {
		try {
			Signature[] signatures = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			return String.valueOf(signatures[0].hashCode());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
