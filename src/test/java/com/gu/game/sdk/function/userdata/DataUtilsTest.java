/*
 * Checks DataUtils.getSpChannel against the application Robolectric builds, so the expected value
 * is tied to the test resources.
 */
package com.gu.game.sdk.function.userdata;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataUtilsTest {

	@Test
	public void spChannelIsReadFromMmiapXml() {
		assertEquals("3003971234", DataUtils.getSpChannel(RuntimeEnvironment.getApplication()));
	}
}
