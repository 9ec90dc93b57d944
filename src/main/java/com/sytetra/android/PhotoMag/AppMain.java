/*
 * Sets up the state that other screens read through static fields (screen size, density, the photo
 * folder and the image loader options), loads the save data and starts the ads, Facebook and
 * Instagram managers. It then wires the main menu buttons to listeners that open the camera, the
 * collage screens, the saved collages and the options. These statics start out as zero or null, so
 * onCreate must run before another screen reads them. onResume makes this activity the target of
 * both login managers every time it comes to the front. Every prompt is built on createDialog's
 * shared layout; the prompts differ only in which parts they hide and which listeners they attach.
 */
package com.sytetra.android.PhotoMag;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sytetra.android.ads.AdsManager;
import com.sytetra.android.ads.AppUtils;
import com.sytetra.android.ads.DebugLog;
import com.sytetra.android.ads.ResourceManager;
import com.sytetra.android.ads.SocialLoginStore;
import com.sytetra.android.facebook.FacebookManager;
import com.sytetra.android.facebook.InstaManager;

import java.io.File;

//-------------------------------------------------------------------------------------------------
/**
 * The launcher: sets up what every screen shares, shows the main menu and, as LaunchCounterTask
 * decides, one prompt per launch.
 */
public class AppMain extends Activity
{
	/**
	 * Set to the running activity in onCreate; MainLoginCallback uses it as its toast context.
	 */
	public static AppMain instance = null;
	/**
	 * Screen size and density are filled from the display metrics in onCreate and keep their
	 * initial values until then.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static float density = 1.0f;
	/** Where finished photos and collages are written; ends with "/". */
	public static String photoDir = null;
	/**
	 * Passed negated to DebugLog.init, so a release build passes false.
	 */
	public static boolean isRelease = true;
	/**
	 * Built once in onCreate: memory and disk caching with RGB_565 bitmaps, which take 2 bytes per
	 * pixel instead of the 4 of ARGB_8888.
	 */
	public static DisplayImageOptions displayOptions = null;

	/** Set after too many offline launches: the outdated dialog can then only update or exit. */
	boolean offline = false;

	//---------------------------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		instance = this;

		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		density = dm.density;
		AppUtils.init(this);
		// The folder is the public Pictures directory plus PhotoMag; mkdirs also creates any
		// missing parents, and its result is not checked.
		photoDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/PhotoMag/";
		new File(photoDir).mkdirs();

		DebugLog.init(!isRelease, this);
		// SocialLoginStore and SaveManager get their context before anything here reads stored
		// data.
		SocialLoginStore.setContext(this);
		SaveManager.setContext(this);
		SaveManager.getInstance();
		SaveManager.loadData();
		ResourceManager.loadHeader(this);
		AdsManager.configure(this, true);
		AdsManager.initAds(getString(R.string.banner_unit_id), getString(R.string.interstitial_unit_id));
		FacebookManager.init(this, true);
		InstaManager.init(this, getString(R.string.instagram_client_id), getString(R.string.instagram_client_secret),
				getString(R.string.instagram_redirect_uri));

		// The image loader is a process-wide singleton that outlives this activity, so a later
		// onCreate must not initialise it a second time.
		if (!ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

		// The layout is set before the findViewById calls below, because they look up views in
		// this content.
		setContentView(R.layout.main);
		ImageButton menuButton = (ImageButton) findViewById(R.id.btnMenu);
		menuButton.setOnClickListener(new ButtonPopupListener(this, menuButton));
		findViewById(R.id.btnCamera).setOnClickListener(new OpenCameraListener(this));
		findViewById(R.id.btnFreeCollage).setOnClickListener(new OpenCloudListener(this));
		findViewById(R.id.btnGridCollage).setOnClickListener(new OpenAssetPickerListener(this));
		findViewById(R.id.btnPipCollage).setOnClickListener(new OpenPipsPickerListener(this));
		findViewById(R.id.btnMyCollages).setOnClickListener(new OpenCollageListener(this));
		findViewById(R.id.btnOptions).setOnClickListener(new OpenOptionsListener(this));

		// Started only after the shared state, the layout and the listeners are all in place.
		new LaunchCounterTask(this).execute();
	}

	//---------------------------------------------------------------------------------------------
	@Override
	protected void onResume()
	{
		super.onResume();
		// Set again on every resume because AppOptions.onResume points both managers at its own
		// listeners; without this, logins started from the main screen would report to the options
		// screen.
		FacebookManager.setContext(this);
		FacebookManager.setAuthListener(new LoginResultHandler(this));
		InstaManager.setAppContext(this);
		InstaManager.setListener(new MainLoginCallback(this));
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
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back asks for confirmation instead of closing; returning true consumes the key, so the
		// default back handling never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Dialog dialog = createDialog("Exit", "Do you want to exit?", "Yes", "No");
			dialog.findViewById(R.id.btnOk).setOnClickListener(new ExitListener(this));
			dialog.findViewById(R.id.btnCancel).setOnClickListener(new ExitCancelListener(this, dialog));
			// The close icon is hidden, so Yes and No are the only choices.
			dialog.findViewById(R.id.btnClose).setVisibility(View.GONE);
			dialog.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	//---------------------------------------------------------------------------------------------
	/** A dialog of layout main_dialog with its title, message and the labels of its two buttons. */
	private Dialog createDialog(String title, String message, String ok, String cancel)
	{
		// Every prompt uses main_dialog with the PlainDialog style; callers relabel, hide or
		// rewire the buttons they need, and btnClose keeps its layout visibility unless a caller
		// changes it.
		Dialog dialog = new Dialog(this, R.style.PlainDialog);
		dialog.setContentView(R.layout.main_dialog);
		((TextView) dialog.findViewById(R.id.dialogTitle)).setText(title);
		((TextView) dialog.findViewById(R.id.dialogMessage)).setText(message);
		((Button) dialog.findViewById(R.id.btnOk)).setText(ok);
		((Button) dialog.findViewById(R.id.btnCancel)).setText(cancel);
		return dialog;
	}

	//---------------------------------------------------------------------------------------------
	/** x and y are screen pixels of the menu's top-left corner. */
	void showPopupMenu(int x, int y)
	{
		Dialog dialog = new Dialog(this, R.style.PlainDialog);
		dialog.setContentView(R.layout.main_popup);
		// Tapping outside the menu dismisses it.
		dialog.setCanceledOnTouchOutside(true);
		dialog.findViewById(R.id.menuRate).setOnClickListener(new DismissAndRateListener(this, dialog));
		// Each menu item dismisses the menu before it acts, so the menu doesn't stay open behind
		// the next screen or dialog.
		dialog.findViewById(R.id.menuOptions).setOnClickListener(v -> { dialog.dismiss(); new OpenOptionsListener(this).onClick(v); });
		// signed in (at once if already), LoginResultHandler opens the feed dialog
		dialog.findViewById(R.id.menuShare).setOnClickListener(v -> { dialog.dismiss(); FacebookManager.signIn(); });
		dialog.findViewById(R.id.menuExit).setOnClickListener(v -> { dialog.dismiss(); new CloseActivityListener(this).onClick(v); });
		dialog.findViewById(R.id.menuClose).setOnClickListener(new PopupMenuCloseListener(this, dialog));
		// With TOP|LEFT gravity, x and y are offsets from the top-left of the screen, so x=40 and
		// y=120 put the menu's corner 40 px right and 120 px down.
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.x = x;
		params.y = y;
		dialog.show();
	}

	//---------------------------------------------------------------------------------------------
	void showOutdatedDialog()
	{
		Dialog dialog = createDialog("Update", "This version is outdated. Please update the app.", "Update", "Close");
		dialog.findViewById(R.id.btnOk).setOnClickListener(new UpdateResultListener(this, dialog));
		if (offline)
		{
			// forced: no way out but to update or to leave the app
			dialog.setCancelable(false);
			// Close finishes the activity instead of only dismissing the dialog.
			dialog.findViewById(R.id.btnCancel).setOnClickListener(new CloseActivityListener(this));
			dialog.findViewById(R.id.btnClose).setVisibility(View.GONE);
		}
		else
		{
			// When not offline, Close and the close icon only dismiss, and the dialog stays
			// cancellable by Back, so the app carries on.
			dialog.findViewById(R.id.btnCancel).setOnClickListener(new DismissAppDialogListener(this, dialog));
			dialog.findViewById(R.id.btnClose).setOnClickListener(new OutdatedCloseListener(this, dialog));
		}
		dialog.show();
	}

	//---------------------------------------------------------------------------------------------
	void showRatingDialog()
	{
		Dialog dialog = createDialog("Rate PhotoMag", "Do you enjoy PhotoMag? Please rate it.", "Rate", "Later");
		// Rate uses the same listener as the popup menu's Rate item, so the dialog is dismissed
		// before the store page opens.
		dialog.findViewById(R.id.btnOk).setOnClickListener(new DismissAndRateListener(this, dialog));
		dialog.findViewById(R.id.btnCancel).setOnClickListener(new CancelDialogListener(this, dialog));
		dialog.findViewById(R.id.btnClose).setOnClickListener(new RatingCloseListener(this, dialog));
		dialog.show();
	}

	//---------------------------------------------------------------------------------------------
	void checkPromoApp()
	{
		new PromoLoadTask(this).execute();
	}

	//---------------------------------------------------------------------------------------------
	void checkNewVersion()
	{
		new FetchListTask(this).execute();
	}

	//---------------------------------------------------------------------------------------------
	void showPromoDialog(Bitmap promo, String packageName)
	{
		// The empty title and message only serve to reuse createDialog; both text views are
		// hidden, so only the image and the two buttons show.
		Dialog dialog = createDialog("", "", "Install", "Close");
		dialog.findViewById(R.id.dialogTitle).setVisibility(View.GONE);
		dialog.findViewById(R.id.dialogMessage).setVisibility(View.GONE);
		dialog.findViewById(R.id.btnClose).setVisibility(View.GONE);
		ImageView image = (ImageView) dialog.findViewById(R.id.dialogImage);
		image.setImageBitmap(promo);
		image.setVisibility(View.VISIBLE);
		// Both buttons are given the promo bitmap as well as the dialog and, for Install, the
		// package name.
		dialog.findViewById(R.id.btnOk).setOnClickListener(new RecycleAndOpenMarketListener(this, promo, dialog, packageName));
		dialog.findViewById(R.id.btnCancel).setOnClickListener(new RecycleDialogListener(this, promo, dialog));
		dialog.show();
	}

	//---------------------------------------------------------------------------------------------
	/** title, message and the link that Update opens */
	void showNewVersionDialog(String title, String message, String url)
	{
		// Update opens the url passed in here, not the store page that the rating prompt opens.
		Dialog dialog = createDialog(title, message, "Update", "Cancel");
		dialog.findViewById(R.id.btnOk).setOnClickListener(new OpenLinkListener(this, url, dialog));
		dialog.findViewById(R.id.btnCancel).setOnClickListener(new NewVersionCancelListener(this, dialog));
		dialog.findViewById(R.id.btnClose).setOnClickListener(new DialogDismissListener(this, dialog));
		dialog.show();
	}

}
// END OF File
