/*
 * Shows the Facebook and Instagram sign-in state and wires the options buttons to their listeners.
 * onResume makes this screen the target of both login managers and registers it on the
 * FacebookSave and InstaSave preference files. onPause removes those registrations, so nothing
 * redraws while the screen is hidden. showAccounts runs once on every resume to catch up with
 * changes made while the screen was paused.
 */
package com.sytetra.android.PhotoMag;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sytetra.android.ads.SocialLoginStore;
import com.sytetra.android.facebook.FacebookManager;
import com.sytetra.android.facebook.InstaManager;

//-------------------------------------------------------------------------------------------------
/**
 * The options screen: the Facebook and Instagram accounts, sharing and rating the app, the support
 * mail, the about dialog and the app's service. The account rows show what is stored, and follow
 * SocialLoginStore's files while the screen is shown, so a sign-in or sign-out shows at once.
 */
public class AppOptions extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener
{
	/**
	 * Also set in onResume, so it points at the options screen that was last brought to the front.
	 */
	public static AppOptions instance = null;

	/**
	 * Found once in onCreate; showAccounts rewrites them, and the toggle listeners hold the same
	 * views.
	 */
	TextView facebookStatus, instagramStatus;
	Button facebookLogin, facebookLogout, instagramLogin;

	//---------------------------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.options);

		facebookStatus = (TextView) findViewById(R.id.facebookStatus);
		facebookLogin = (Button) findViewById(R.id.facebookLogin);
		facebookLogout = (Button) findViewById(R.id.facebookLogout);
		// One listener serves both Facebook buttons and gets the status text and both buttons, so
		// it can update the row itself.
		FacebookToggleListener facebookToggle = new FacebookToggleListener(this, facebookStatus, facebookLogin, facebookLogout);
		facebookLogin.setOnClickListener(facebookToggle);
		facebookLogout.setOnClickListener(facebookToggle);
		instagramStatus = (TextView) findViewById(R.id.instagramStatus);
		instagramLogin = (Button) findViewById(R.id.instagramLogin);
		instagramLogin.setOnClickListener(new InstagramToggleListener(this, instagramStatus, instagramLogin));

		// A no-op listener makes the panel clickable, so taps on it are consumed there rather than
		// reaching the views behind.
		findViewById(R.id.optionsPanel).setOnClickListener(new NoOpClickListener(this));
		findViewById(R.id.btnBack).setOnClickListener(new FinishActivityListener(this));
		findViewById(R.id.btnShareApp).setOnClickListener(new ShareAppListener(this));
		findViewById(R.id.btnRateApp).setOnClickListener(new RateAppListener(this));
		findViewById(R.id.btnSupport).setOnClickListener(new SendSupportEmailListener(this));
		findViewById(R.id.btnAbout).setOnClickListener(new AppOptionsActionListener(this));
		findViewById(R.id.btnServiceStart).setOnClickListener(new ServiceStartListener(this));
		findViewById(R.id.btnServiceStop).setOnClickListener(new ServiceStopListener(this));
		findViewById(R.id.btnDone).setOnClickListener(new ShowDoneToastListener(this));
		findViewById(R.id.btnFinish).setOnClickListener(new OptionsCloseListener(this));
	}

	//---------------------------------------------------------------------------------------------
	@Override
	protected void onResume()
	{
		super.onResume();
		instance = this;
		FacebookManager.setContext(this);
		FacebookManager.setAuthListener(new LoginResultSimpleListener(this));
		InstaManager.setAppContext(this);
		InstaManager.setListener(new LoginResultListener(this));
		// Must be removed in onPause with the same file names; otherwise changes would redraw a
		// paused screen.
		getSharedPreferences("FacebookSave", MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);
		getSharedPreferences("InstaSave", MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);
		// Needed even with the listeners, because changes made while the screen was paused were
		// not reported.
		showAccounts();
	}

	//---------------------------------------------------------------------------------------------
	@Override
	protected void onPause()
	{
		getSharedPreferences("FacebookSave", MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
		getSharedPreferences("InstaSave", MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

	//---------------------------------------------------------------------------------------------
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only results with this request code are passed to FacebookManager; any other code is
		// ignored here.
		if (requestCode == 64206)
			FacebookManager.handleActivityResult(requestCode, resultCode, data);
	}

	//---------------------------------------------------------------------------------------------
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
	{
		// The key is ignored: any change in either file redraws both account rows.
		showAccounts();
	}

	//---------------------------------------------------------------------------------------------
	/** Signed in: the name and Logout; the toggles put back the names and Login when signed out. */
	void showAccounts()
	{
		// Facebook has two buttons: facebookLogin toggles its label and facebookLogout shows only
		// when signed in. Instagram has one button, whose label alone changes.
		boolean facebook = FacebookManager.isSignedIn();
		facebookStatus.setText(facebook ? FacebookManager.getCurrentUser() : "Facebook");
		facebookLogin.setText(facebook ? "Logout" : "Login");
		facebookLogout.setVisibility(facebook ? View.VISIBLE : View.GONE);
		boolean instagram = InstaManager.isLoggedIn();
		instagramStatus.setText(instagram ? SocialLoginStore.getInstaDisplayName() : "Instagram");
		instagramLogin.setText(instagram ? "Logout" : "Login");
	}

	//---------------------------------------------------------------------------------------------
	void showAboutDialog()
	{
		Dialog dialog = new Dialog(this, R.style.PlainDialog);
		dialog.setContentView(R.layout.main_dialog);
		((TextView) dialog.findViewById(R.id.dialogTitle)).setText("About");
		String version = "";
		try
		{
			// If the package can't be found, version stays empty and the message ends with
			// "Version ".
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}
		((TextView) dialog.findViewById(R.id.dialogMessage)).setText("PhotoMag - Collage Editor\nVersion " + version);
		dialog.findViewById(R.id.dialogMessage).setOnClickListener(new MessageNoOpListener(this));
		((Button) dialog.findViewById(R.id.btnOk)).setText("OK");
		DismissDialogListener dismiss = new DismissDialogListener(this, dialog);
		// One listener serves both OK and the close icon; Cancel is hidden, so OK is the only
		// labelled button.
		dialog.findViewById(R.id.btnOk).setOnClickListener(dismiss);
		dialog.findViewById(R.id.btnClose).setOnClickListener(dismiss);
		dialog.findViewById(R.id.btnCancel).setVisibility(View.GONE);
		dialog.show();
	}

}
// END OF File
