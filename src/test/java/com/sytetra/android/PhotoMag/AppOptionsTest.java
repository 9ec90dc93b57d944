/*
 * Tests the options screen and the Facebook and Instagram sign-in and sharing flows behind it. The
 * options activity is always opened from the main screen's button, and the tests then tap its
 * controls and check toasts, label texts, view visibility, started intents and services, dialogs,
 * and the feed directory on disk. setUp clears the static Facebook session and launches the main
 * screen for each test. openOptions must run before text() or any click on options, because both
 * read the options field. Sharing is checked by counting the feed's .txt files before and after,
 * through posts().
 */
package com.sytetra.android.PhotoMag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.Session;
import com.sytetra.android.ads.AppService;
import com.sytetra.android.ads.SocialLoginStore;
import com.sytetra.android.facebook.FacebookManager;
import com.sytetra.android.facebook.InstaManager;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The options screen, opened from the main screen, and the Facebook and Instagram accounts behind it. */
@RunWith(RobolectricTestRunner.class)
public class AppOptionsTest {
	/**
	 * The application's shadow records the activities and services started through it, which the
	 * rate and service tests read.
	 */
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * A relative path, resolved against the working directory. Each post that succeeds is expected
	 * to add one .txt file here.
	 */
	final File feed = new File("stubs/data/facebook/1001/posts/feed");
	AppMain main;
	AppOptions options;

	@Before
	public void setUp() throws Exception {
		Host.start();
		Session.setActiveSession(null); // the SDK's session is static: none left from an earlier test
		main = (AppMain) Host.launch().get();
	}

	/**
	 * The click only records an intent on the main activity's shadow. The options activity is then
	 * built from that exact intent, so it starts with whatever extras the main screen sent.
	 */
	void openOptions() {
		main.findViewById(R.id.btnOptions).performClick();
		options = Robolectric.buildActivity(AppOptions.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/**
	 * Every tap is followed by Host.settle before the caller asserts anything about toasts or
	 * views.
	 */
	void click(Activity activity, int id) throws Exception {
		activity.findViewById(id).performClick();
		Host.settle();
	}

	/**
	 * Reads from options, so it fails with a NullPointerException if openOptions has not run.
	 */
	String text(int id) {
		return ((TextView) options.findViewById(id)).getText().toString();
	}

	/**
	 * Depth-first search that returns the first Button whose text equals the label exactly, or
	 * null if none does. A leaf that is not a ViewGroup never enters the loop, because the loop
	 * tests instanceof on every pass.
	 */
	static Button button(View view, String label) {
		if (view instanceof Button && ((Button) view).getText().toString().equals(label))
			return (Button) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Button button = button(((ViewGroup) view).getChildAt(i), label);
			if (button != null)
				return button;
		}
		return null;
	}

	int posts() {
		// Gives 0 when the directory does not exist yet, so the first share still counts from 0.
		// The filter counts only names ending in .txt.
		return feed.exists() ? feed.list((dir, name) -> name.endsWith(".txt")).length : 0;
	}

	@Test
	public void facebookLoginShowsTheUserAndLogoutRestoresLogin() throws Exception {
		openOptions();
		click(options, R.id.facebookLogin);
		assertEquals("Wellcome Ann Lee", ShadowToast.getTextOfLatestToast());
		assertEquals("Ann Lee", text(R.id.facebookStatus));
		assertEquals(View.VISIBLE, options.findViewById(R.id.facebookLogout).getVisibility());
		// The screenshot is taken while signed in, before the logout below changes the labels.
		Host.screenshot(options.getWindow().getDecorView(), "options-signed-in");

		click(options, R.id.facebookLogout);
		assertEquals("Logout Successfully", ShadowToast.getTextOfLatestToast());
		assertEquals("Facebook", text(R.id.facebookStatus));
		assertEquals("Login", text(R.id.facebookLogin));
		assertEquals(View.GONE, options.findViewById(R.id.facebookLogout).getVisibility());
		// Checks the manager's static state as well as the UI, so a logout that only reset the
		// labels would fail here.
		assertFalse(FacebookManager.isSignedIn());
	}

	@Test
	public void instagramLoginThroughItsDialogGreetsTheUserAndLogoutClearsIt() throws Exception {
		openOptions();
		click(options, R.id.instagramLogin);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The login WebView is the first child of the dialog's contentPane. That id comes from the
		// R class of com.sytetra.android, not the PhotoMag one.
		WebView web = (WebView) ((ViewGroup) dialog.findViewById(com.sytetra.android.R.id.contentPane)).getChildAt(0);
		Host.screenshot(dialog.getWindow().getDecorView(), "instagram-login");
		// the user on the authorize page: its form, filled in with the user name and sent
		String page = shadowOf(web).getLastLoadedUrl();
		// Fetches the page the WebView was told to load, to confirm it is a form that asks for a
		// user name.
		HttpURLConnection form = (HttpURLConnection) new URL(page).openConnection();
		assertTrue(new String(form.getInputStream().readAllBytes(), "UTF-8").contains("<input name=\"username\">"));
		// Sends the form as the browser would, by switching the path to the allow endpoint and
		// adding the user name to the existing query.
		HttpURLConnection login = (HttpURLConnection) new URL(page.replace("/oauth/authorize/?", "/oauth/authorize/allow?") + "&username=annlee").openConnection();
		// Redirects are not followed, so the 302 and its Location header can be read here rather
		// than being consumed by the connection.
		login.setInstanceFollowRedirects(false);
		assertEquals(302, login.getResponseCode());
		// the code is found among the redirect's other parameters
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, login.getHeaderField("Location").replace("?", "?state=options&")));
		Host.settle();
		// A successful exchange of the code also closes the login dialog.
		assertFalse(dialog.isShowing());
		assertEquals("Wellcome Ann Lee", ShadowToast.getTextOfLatestToast());
		assertEquals("Ann Lee", text(R.id.instagramStatus));
		assertEquals("Logout", text(R.id.instagramLogin));
		// The token kept by SocialLoginStore must match the one InstaManager uses for its
		// requests.
		assertEquals(SocialLoginStore.getInstaToken(), InstaManager.getAccessToken());

		// The same button now acts as Logout, as its text asserted above shows.
		click(options, R.id.instagramLogin);
		assertEquals("Done", ShadowToast.getTextOfLatestToast());
		assertEquals("Instagram", text(R.id.instagramStatus));
		assertEquals("Login", text(R.id.instagramLogin));
		assertFalse(InstaManager.isLoggedIn());
	}

	@Test
	public void instagramLoginWithACodeTheServerRefusesFails() throws Exception {
		openOptions();
		click(options, R.id.instagramLogin);
		WebView web = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(com.sytetra.android.R.id.contentPane)).getChildAt(0);
		// A code the server does not accept, sent straight to the client without going through the
		// form.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, options.getString(R.string.instagram_redirect_uri) + "?code=9999.none");
		Host.settle();
		assertEquals("Login Failed", ShadowToast.getTextOfLatestToast());
		assertEquals("Instagram", text(R.id.instagramStatus));
		assertFalse(InstaManager.isLoggedIn());

		// a redirect with no code at all fails the same way
		click(options, R.id.instagramLogin);
		web = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(com.sytetra.android.R.id.contentPane)).getChildAt(0);
		// Clears the earlier "Login Failed" toast, so the assertion below can only pass if this
		// second attempt shows its own.
		ShadowToast.reset();
		// The bare redirect URI, with no query at all.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, options.getString(R.string.instagram_redirect_uri)));
		Host.settle();
		assertEquals("Login Failed", ShadowToast.getTextOfLatestToast());
		assertFalse(InstaManager.isLoggedIn());
	}

	@Test
	public void shareTheAppPostsThroughTheFeedDialogAndCancelSaysSo() throws Exception {
		openOptions();
		click(options, R.id.facebookLogin);
		// Counted after login, so only the share below can change the number.
		int before = posts();
		click(options, R.id.btnShareApp);
		Dialog dialog = ShadowDialog.getLatestDialog();
		Host.screenshot(dialog.getWindow().getDecorView(), "feed-dialog");
		button(dialog.getWindow().getDecorView(), "Share").performClick();
		Host.settle();
		assertEquals("Share Successfully", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, posts());
		// Assumes posts are numbered from 1.txt upward, so the current count is the name of the
		// newest file.
		String post = new String(java.nio.file.Files.readAllBytes(new File(feed, posts() + ".txt").toPath()), "UTF-8");
		assertTrue(post.contains("link=https://play.google.com/store/apps/details?id=com.sytetra.android.PhotoMag"));

		click(options, R.id.btnShareApp);
		button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Cancel").performClick();
		Host.settle();
		assertEquals("User Canceled!", ShadowToast.getTextOfLatestToast());
		// A cancelled share writes no file.
		assertEquals(before + 1, posts());
	}

	@Test
	public void shareOnFacebookFromTheMainMenuSignsInFirst() throws Exception {
		// No options screen is used here, and setUp cleared the session, so the user starts signed
		// out.
		click(main, R.id.btnMenu);
		Dialog popup = ShadowDialog.getLatestDialog();
		Host.screenshot(popup.getWindow().getDecorView(), "main-popup");
		popup.findViewById(R.id.menuShare).performClick();
		Host.settle();
		assertTrue(FacebookManager.isSignedIn());
		Dialog feedDialog = ShadowDialog.getLatestDialog();
		// The feed dialog must be a new dialog, not the menu popup left over from before.
		assertTrue(feedDialog != popup && feedDialog.isShowing());
		int before = posts();
		button(feedDialog.getWindow().getDecorView(), "Share").performClick();
		Host.settle();
		assertEquals("Share Successfully", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, posts());
	}

	@Test
	public void rateAndSupportMailSendTheirIntents() throws Exception {
		openOptions();
		click(options, R.id.btnRateApp);
		// The rate intent is started through the application context, so it is read from the
		// application's shadow.
		Intent rate = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.sytetra.android.PhotoMag", rate.getDataString());
		click(options, R.id.btnSupport);
		// The support intent is started from the options activity and wraps the send intent as its
		// EXTRA_INTENT, so the mail intent is unwrapped from there.
		Intent mail = shadowOf(options).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("support@photoapp.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void aboutOpensAndCloses() throws Exception {
		openOptions();
		click(options, R.id.btnAbout);
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		assertEquals("PhotoMag - Collage Editor\nVersion 1.0", ((TextView) about.findViewById(R.id.dialogMessage)).getText().toString());
		Host.screenshot(about.getWindow().getDecorView(), "about");
		about.findViewById(R.id.btnOk).performClick();
		assertFalse(about.isShowing());
	}

	@Test
	public void serviceStartAndStopStartAndStopTheService() throws Exception {
		openOptions();
		click(options, R.id.btnServiceStart);
		// Service starts and stops are also recorded on the application's shadow.
		assertEquals(AppService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		click(options, R.id.btnServiceStop);
		assertEquals(AppService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void doneToastsAndCloseFinishes() throws Exception {
		openOptions();
		click(options, R.id.btnDone);
		assertEquals("Done", ShadowToast.getTextOfLatestToast());
		click(options, R.id.btnFinish);
		assertTrue(options.isFinishing());
	}

	@Test
	public void withoutNetworkTheTogglesAndShareOnlyToast() throws Exception {
		openOptions();
		// A null active network makes the screen treat the device as offline. It is set after
		// opening, so the options screen itself opens normally.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		for (int id : new int[] { R.id.facebookLogin, R.id.instagramLogin, R.id.btnShareApp }) {
			click(options, id);
			assertEquals("No Internet connection", ShadowToast.getTextOfLatestToast());
		}
		// Exactly three toasts, one per tap. No extra toast comes from login or sharing code
		// running anyway.
		assertEquals(3, ShadowToast.shownToastCount());
		// Neither the Instagram login dialog nor the feed dialog was opened.
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(FacebookManager.isSignedIn());
	}
}
