/*
 * Robolectric tests that launch AppMain through Host. They follow which dialogs appear on
 * successive launches, online and offline, what their buttons start and when the activity
 * finishes. Host.start runs before each test, and Host.server records every launch report, so
 * counts are compared with a baseline taken at the start. Dialogs are read through ShadowDialog,
 * and opened links through the application's queue of started activities.
 */
package com.sytetra.android.PhotoMag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytetra.android.ads.AdsManager;
import com.sytetra.android.ads.AppUtils;
import com.sytetra.android.ads.ResourceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppMainTest {
	Application app;

	@Before
	public void setUp() throws Exception {
		Host.start();
		app = RuntimeEnvironment.getApplication();
	}

	/** One more launch of the app; the dialog it shows, or null. */
	AppMain launch() throws Exception {
		// Clearing the shadow's dialog list first means shown() can only find a dialog from this
		// launch.
		ShadowDialog.reset();
		return (AppMain) Host.launch().get();
	}

	static Dialog shown() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dismissed dialog counts as none, so a test can assert that nothing is on screen.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	static String title(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.dialogTitle)).getText().toString();
	}

	String nextUrl() {
		// getNextStartedActivity takes the intent off the queue, so each call reads the next link
		// opened, in order.
		return shadowOf(app).getNextStartedActivity().getData().toString();
	}

	@Test
	public void startSetsUpTheSharedPartsAndShowsTheMenu() throws Exception {
		// Host.server keeps reports from earlier launches, so only the increase is checked.
		int reports = Host.server.launches.size();
		AppMain main = launch();
		assertTrue(new File(AppMain.photoDir).isDirectory());
		for (String dir : new String[] { "files", "items", "downloads" })
			assertTrue(new File(AppUtils.baseDir + dir).isDirectory());
		assertNotNull(ResourceManager.getBitmap("bkgs/bas_01.png", 1));
		assertNotNull(AppMain.displayOptions);
		for (int id : new int[] { R.id.btnCamera, R.id.btnFreeCollage, R.id.btnGridCollage, R.id.btnPipCollage,
				R.id.btnMyCollages, R.id.btnOptions, R.id.btnMenu })
			assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
		// the launch is reported, and the server's ad settings are taken
		assertEquals(reports + 1, Host.server.launches.size());
		// The entry at the old size is the one this launch added.
		assertTrue(Host.server.launches.get(reports).contains("first=true"));
		// The rate is taken from the reply that reportLaunch hands to AdsManager.parseServerAds.
		assertEquals(5, AdsManager.adsRate);
		assertNull(shown());
	}

	@Test
	public void onlineLaunchesShowVersionPromoAndRating() throws Exception {
		// The dialog shown depends on which launch this is. The first shows none, the second the
		// version dialog and the third the promo. The sixth shows none once the promoted package
		// is installed, and the tenth shows the rating dialog.
		launch();
		assertNull(shown());

		AppMain main = launch();
		Dialog version = shown();
		assertEquals("PhotoMag 2.0", title(version));
		version.findViewById(R.id.btnOk).performClick();
		assertFalse(version.isShowing());
		// Ok on the version dialog opens the app's own store page.
		assertEquals("market://details?id=com.sytetra.android.PhotoMag", nextUrl());
		// a web link, secure or not, opens as it is
		main.showNewVersionDialog("PhotoMag 2.0", "", "https://photomag.example/new");
		shown().findViewById(R.id.btnOk).performClick();
		assertEquals("https://photomag.example/new", nextUrl());

		launch();
		Dialog promo = shown();
		ImageView image = (ImageView) promo.findViewById(R.id.dialogImage);
		// The promo image is shown at 480 pixels wide.
		assertEquals(480, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		promo.findViewById(R.id.btnOk).performClick();
		assertEquals("market://details?id=com.example.framestudio", nextUrl());

		launch();
		launch();
		// the promoted app is installed now: launch 6 shows no promo
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.framestudio";
		// Installing through the shadow package manager lets AppUtils.isPackageInstalled find the
		// promoted app.
		shadowOf(app.getPackageManager()).installPackage(info);
		launch();
		assertNull(shown());

		for (int i = 7; i <= 10; i++) launch();
		Dialog rating = shown();
		assertEquals("Rate PhotoMag", title(rating));
		rating.findViewById(R.id.btnOk).performClick();
		assertEquals("market://details?id=com.sytetra.android.PhotoMag", nextUrl());
	}

	@Test
	public void offlineLaunchesShowTheOutdatedDialogForcedFromTheFifth() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, AppUtils.isOnline is false, so every launch in this test runs
		// offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		int reports = Host.server.launches.size();
		// Offline launches 1 to 14 show no dialog.
		for (int i = 1; i < 15; i++) launch();
		assertNull(shown());

		launch();
		Dialog outdated = shown();
		assertEquals("Update", title(outdated));
		// The fifteenth launch shows Update, still cancelable; its Ok needs a connection, so it
		// only shows a toast.
		assertTrue(shadowOf(outdated).isCancelable());
		outdated.findViewById(R.id.btnOk).performClick();
		assertEquals("Not Internet connection", ShadowToast.getTextOfLatestToast());

		for (int i = 16; i < 19; i++) launch();
		AppMain main = launch();
		outdated = shown();
		assertTrue(main.offline);
		// By the nineteenth launch the dialog can't be cancelled and its close button is gone,
		// leaving Cancel, which finishes the app.
		assertFalse(shadowOf(outdated).isCancelable());
		assertEquals(View.GONE, outdated.findViewById(R.id.btnClose).getVisibility());
		outdated.findViewById(R.id.btnCancel).performClick();
		assertTrue(main.isFinishing());
		// Offline launches send no report to the server.
		assertEquals(reports, Host.server.launches.size());
	}

	@Test
	public void backAsksBeforeExitAndThePopupMenuRatesOrExits() throws Exception {
		AppMain main = launch();
		// Back asks through a dialog; Cancel closes it and keeps the activity running.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog exit = shown();
		exit.findViewById(R.id.btnCancel).performClick();
		assertFalse(exit.isShowing());
		assertFalse(main.isFinishing());

		main.findViewById(R.id.btnMenu).performClick();
		Dialog menu = shown();
		menu.findViewById(R.id.menuRate).performClick();
		assertFalse(menu.isShowing());
		assertEquals("market://details?id=com.sytetra.android.PhotoMag", nextUrl());
		main.findViewById(R.id.btnMenu).performClick();
		menu = shown();
		menu.findViewById(R.id.menuOptions).performClick();
		assertFalse(menu.isShowing());
		// The options entry starts AppOptions, checked by component name on the activity's own
		// queue.
		assertEquals(AppOptions.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Ok on the exit dialog finishes the activity.
		shown().findViewById(R.id.btnOk).performClick();
		assertTrue(main.isFinishing());

		// A new launch is needed because the previous activity is finishing.
		main = launch();
		main.findViewById(R.id.btnMenu).performClick();
		menu = shown();
		menu.findViewById(R.id.menuExit).performClick();
		assertFalse(menu.isShowing());
		assertTrue(main.isFinishing());
	}
}
