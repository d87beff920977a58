/*
 * Runs a whole purchase flow in a Robolectric activity: it registers the failing StubPaySdk, waits
 * for check-in, buys each listed code and exits. Each wait polls every 100 ms and gives up after
 * about 10 s without failing.
 */
package com.gu.game.sdk;

import android.app.Activity;

import com.gu.game.sdk.function.userdata.VarConfig;
import com.gu.game.sdk.manager.ZManager;
import com.gu.game.sdk.stub.StubPaySdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The SDK as a game uses it: start, buy each code of -Dcodes (default 0), exit. Needs the server stand-in, see README.
 */
@RunWith(RobolectricTestRunner.class)
public class PayExample {

	@Test
	public void run() throws InterruptedException {
		ShadowLog.stream = System.out;
		Activity game = Robolectric.setupActivity(Activity.class);
		ZManager.getInstance().setSDKInstance(game, new StubPaySdk(), ZManager.TYPE_MMsms);
		// A nonzero uid marks the check-in reply as handled, as ZManagerTest also checks.
		for (int i = 0; i < 100 && VarConfig.uid == 0; i++) {
			Thread.sleep(100);
		}
		// With -Dcodes=0,2 this buys codes 0 and 2; a code that is not a number makes parseInt
		// throw.
		String[] codes = System.getProperty("codes", "0").split(",");
		for (String code : codes) {
			ZManager.getInstance().ment(Integer.parseInt(code));
		}
		// One zmark line starting DManager--ment() is counted per purchase, until there are as
		// many as codes.
		for (int i = 0; i < 100 && ShadowLog.getLogsForTag("zmark").stream()
				.filter(log -> log.msg.startsWith("DManager--ment()")).count() < codes.length; i++) {
			Thread.sleep(100);
		}
		ZManager.getInstance().exit();
	}
}
