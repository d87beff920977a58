package com.simple.download.common;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Small replacement for the download library's ResUtil: reads the ids from the application's meta-data.
 */
public class ResUtil {

	public static String getChannelId(Context context) {
		return getMetaData(context, "channel_id");
	}

	public static String getGameId(Context context) {
		return getMetaData(context, "game_id");
	}

	/** aapt stores a numeric value as an Integer, so it is read with get. */
	private static String getMetaData(Context context, String name) {
		try {
			// A name missing from meta-data makes get give null, which String.valueOf turns into
			// the text null.
			return String.valueOf(context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(name));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
