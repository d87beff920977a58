/*
 * A billing SDK reports each purchase back through exactly one of these calls.
 */
package com.gu.game.sdk.ment.mentinterface;

/**
 * 计费结果回调
 */
public interface MentResultInterface {

	void mentSuccess(int code);

	void mentFail();
}
