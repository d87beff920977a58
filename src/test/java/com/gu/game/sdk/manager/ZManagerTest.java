/*
 * Drives ZManager through start, purchase and exit against SdkServer, reached as an HTTPS proxy
 * through system properties. JUnit runs the tests in name order on one shared singleton: a buys
 * before any start, b starts and waits for check-in, c expects a further setSDKInstance to kill
 * the process, d buys code 2 and e exits. PaidSdk records what ZManager hands it and reports
 * success.
 */
package com.gu.game.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Process;

import com.gu.game.sdk.function.userdata.VarConfig;
import com.gu.game.sdk.stub.SdkServer;
import com.gu.game.sdk.stub.StubPaySdk;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/**
 * ZManager as a game calls it, against the server stand-in; ZManager is a singleton, so the order counts.
 * Conscrypt is off, as the stand-in's TLS in this JVM can't run beside it.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ZManagerTest {
	/**
	 * Static so startServer and stopServer, which JUnit runs once for the class, share it.
	 */
	private static ServerSocket server;
	private final Application context = RuntimeEnvironment.getApplication();
	/**
	 * JUnit builds one instance per test, so each test passes its own fresh PaidSdk and checks
	 * that one.
	 */
	private final PaidSdk paySdk = new PaidSdk();

	/** A pay SDK whose payments succeed, for the tests only. */
	static class PaidSdk extends StubPaySdk {
		int code = -1;
		String orderId;
		boolean exited;

		@Override
		public void ment(int code, String orderId) {
			this.code = code;
			this.orderId = orderId;
			// Success is answered on the caller's thread, so d can read the game bridge log right
			// after ment returns.
			resultInterface.mentSuccess(code);
		}

		@Override
		public void exit() {
			exited = true;
		}
	}

	@BeforeClass
	public static void startServer() throws Exception {
		server = SdkServer.start(0);
		// Sends the JVM's HTTPS connections through SdkServer's CONNECT proxy, whatever host the
		// SDK names.
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", "" + server.getLocalPort());
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.close();
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Polls every 100 ms for about 10 s, then fails the test if the condition still does not
		// hold.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void a_mentBeforeStartPostsNothing() {
		ZManager.getInstance().ment(0);
		// Tests run in name order and this is the first, so lastParam has no order yet unless this
		// call posted one.
		assertNull(SdkServer.lastParam.get("/po/addPO"));
	}

	@Test
	public void b_startChecksIn() throws Exception {
		ZManager.getInstance().setSDKInstance(context, paySdk, ZManager.TYPE_MMsms);
		await(() -> VarConfig.uid != 0);
		assertEquals(1, VarConfig.uid);
		assertEquals(SdkServer.SP_ID, VarConfig.sp_id);
		assertEquals(SdkServer.PAYMENT_ID, VarConfig.payment);
		JSONObject checkIn = new JSONObject(SdkServer.lastParam.get("/user/checkIn"));
		assertEquals("10086", checkIn.getString("app_id"));
		assertEquals("20001", checkIn.getString("product_id"));
	}

	@Test
	public void c_startWithoutReleaseSignatureEndsApp() {
		ZManager.getInstance().setSDKInstance(context, paySdk, ZManager.TYPE_MMsms);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void d_mentPostsOrderAndPaymentReachesGame() throws Exception {
		ZManager.getInstance().setSDKInstance(context, paySdk, ZManager.TYPE_MMsms);
		ZManager.getInstance().ment(2);
		assertEquals(2, paySdk.code);
		// The success answer reaches the game bridge as OderFinish(code, 1), read back from its
		// log.
		assertEquals("OderFinish(2, 1)", ShadowLog.getLogsForTag("GameNative").get(0).msg);
		// The order post finishes off the test thread, so it is awaited rather than read at once.
		await(() -> SdkServer.lastParam.get("/po/addPO") != null);
		JSONObject order = new JSONObject(SdkServer.lastParam.get("/po/addPO"));
		// Code 2 maps through ZMentPlan to equipment id 003 and amount 600.
		assertEquals(ZMentPlan.equipment_id[2], order.getString("equipment_id"));
		assertEquals(ZMentPlan.money[2], order.getInt("amount"));
		assertEquals(paySdk.orderId, order.getString("order_id"));
	}

	@Test
	public void e_exitReachesPaySdk() {
		ZManager.getInstance().setSDKInstance(context, paySdk, ZManager.TYPE_MMsms);
		ZManager.getInstance().exit();
		assertTrue(paySdk.exited);
	}
}
