/*
 * Goes through Host as the other tests do, so the server is up and the start-up tasks have settled
 * before the screenshot is taken.
 */
package com.sytetra.android.PhotoMag;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: mvn test -Dtest=StartApp launches the app and writes target/screens/main.png. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Host.start();
		Activity main = Host.launch().get();
		System.out.println("Started " + main.getClass().getName() + ", screen: "
				+ Host.screenshot(main.getWindow().getDecorView(), "main").getAbsolutePath());
	}
}
