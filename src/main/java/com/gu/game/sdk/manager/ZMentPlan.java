/*
 * A code indexes both arrays: code 2 means id 003 costing 600.
 */
package com.gu.game.sdk.manager;

/**
 * 计价点，下标即code
 */
public class ZMentPlan {

	public static String[] equipment_id = { "001", "002", "003" };
	/** 金额(分) */
	public static int[] money = { 100, 200, 600 };
}
