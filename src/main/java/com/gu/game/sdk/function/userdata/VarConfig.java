/*
 * Server endpoints plus the account ids that registration stores and order reports send; these
 * stay 0 until registration succeeds.
 */
package com.gu.game.sdk.function.userdata;

public class VarConfig {
	
	 public static final String URL_LOGIN =
	 "https://api.example/user/checkIn";
	 public static final String URL_ORDER = "https://api.example/po/addPO";

	public static int uid = 0;
	public static int sp_id = 0;
	public static int payment = 0;
}
