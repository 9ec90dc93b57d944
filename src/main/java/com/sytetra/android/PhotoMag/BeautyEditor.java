/*
 * Runs a photo-editing screen that loads one picture, offers panels of adjustments, filters,
 * effects and scene overlays, and hands each edit to a background task. The apply methods are the
 * shared back half of those edits: each asks NativeFilterFunc to process the image, then copies
 * the result row by row into a caller's bitmap and reports 1 or 0. State shared across callbacks
 * lives in fields: the current photo, the open panel in selectedTab, hasChanges, errorMessage and
 * the static instance. onCreate must set instance and the six panel fields before the setup task
 * runs, and only then loads a photo, either from the "PhotoFile" extra or from a gallery pick that
 * comes back through onActivityResult.
 */
package com.sytetra.android.PhotoMag;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sytetra.android.ads.AdsManager;
import com.sytetra.android.ads.AppUtils;
import com.sytetra.android.ads.DebugLog;
import com.sytetra.android.ads.ResourceManager;
import com.sytetra.android.facebook.FacebookManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BeautyEditor extends Activity {	
	/**
	 * Set in onCreate to the most recently created editor and used as the Context by dpToPx,
	 * scanPhotoFile, showLoading and the list builders. Any of those called before onCreate would
	 * dereference null.
	 */
	public static BeautyEditor instance = null;

	private TextView titleText;
	private ViewGroup bottomGroup;
    
    ViewGroup beautyTab;
    ViewGroup skinTab;
    ViewGroup whitenTab;
    ViewGroup sharpenTab;
    ViewGroup redTab;
    ViewGroup eyeTab;
    
    SeekBar beautySeekBar;
    SeekBar smoothSeekBar;
    SeekBar brightSeekBar;
    SeekBar contrastSeekBar;
    SeekBar effectSeekBar;
    SeekBar sceneSeekBar;
    /**
     * Read only by onKeyDown: when true and no panel is open, Back shows the save dialog instead
     * of finishing.
     */
    public boolean hasChanges = false;
    
    public int[] levelValues = new int[3];
    
    /**
     * Current edited image; setPhoto recycles the previous one before replacing it, and every
     * process method refuses to start a task while this is null.
     */
    Bitmap photo = null;

    /**
     * Written by the apply methods when they fail; a later success does not clear it, so it keeps
     * the last failure text.
     */
    String errorMessage = null;
    private TextView compareHint = null;
    CropImageView photoView = null;
    
    private int pendingCount = 0;
    
    /**
     * The panel that is open now. Its tag is its tab button, set in bindTabs, which onKeyDown
     * restores to the normal background when Back closes the panel.
     */
    ViewGroup selectedTab = null;
    /**
     * setPhoto resets this item's background to transparent and clears it whenever a new bitmap is
     * shown.
     */
    ViewGroup highlightedItem = null;
    
    ViewGroup selectedModeItem = null;
    ViewGroup selectedFilterItem = null;
    ViewGroup selectedEffectItem = null;
    ViewGroup selectedSceneItem = null;
    
	/**
	 * Built once in onCreate from the creation time, so it stays the same for the life of this
	 * activity.
	 */
	String photoFileName = null;
	/**
	 * Set by processPhotoEffect just before starting its task, and only when a photo is loaded; -1
	 * until then.
	 */
	int currentEffect = -1;
	int lastId = -1;
    /**
     * Reset to 1 in onCreate; maybeShowAd increments it before testing, so the first interstitial
     * comes on the second call.
     */
    private int adCounter = 1;
    
    public int[][] filterPairs = 
   { {1, 2}, {1, 3}, {1, 4}, {2, 4}, {2, 5}
   };

	public String[] filterNames = 
    {"Orignial", "Fancy", "Sweet", "Gamma", "Georgia", "Cyano", "Sahara", "Vintage", "Sepia", "Memory", "B&W" };
	public String[] effectNames = 
	{ "Orignial", "Lighting", "Enhance", "Sketch", "Sketch2", "Reduce", "Pixelate", "Blur", "Emboss", "Engrave" };
	public int[] filterLevels = {0, 10, 10, 10, 7, 10, 7, 5, 10, 10};
	/**
	 * Filled by populateScenes; position 0 is treated as "Original" both there and in
	 * showScenePreview, so its file is never loaded.
	 */
	public List<String> sceneFiles = new ArrayList<String>();

    private ProgressDialog progressDialog = null;
    private Dialog loadingDialog = null;
    
	/**
	 * Converts dp to pixels with the device's densityDpi divided by the 160 dpi baseline, in float
	 * arithmetic and then truncated. For 45 dp at 320 dpi that is 45 * 2 = 90 px; at 240 dpi it is
	 * 67.5, cast down to 67. Requires instance to be set, so it only works after onCreate.
	 */
	private static int dpToPx(float dpValue) {
		final float scale = instance.getResources().getDisplayMetrics().densityDpi;
		return (int) (dpValue * (scale / 160));
	}
	
    /**
     * A null tempFileName with a URI comes from a gallery pick; a file name with a null URI comes
     * from the launching intent.
     */
    private void addNewPhoto(String tempFileName, Uri fileURI)
    {
		DebugLog.logDebug("BeautyEditor", "# addNewPhoto  fileURI = " + fileURI);

		BitmapLoadTask task = new BitmapLoadTask(this, tempFileName, fileURI);
		task.execute();
    }

	// Let the media scanner index the given file
	static void scanPhotoFile(String path)
	{
		MediaScannerConnection.scanFile(instance, new String[] { path }, null, null);
	}
	
	public static void onSaveFinished()
	{	
	}
	
	// Native buffer 0 keeps the photo as loaded and buffer 3 the last result, and every filter
	// starts again from those, so the photo needs no other copy before it changes.
	public final void savePhotoBackup()
	{
	}
	
	/**
	 * If a progress dialog is already showing it is reused and only its message changes, so
	 * repeated calls never stack dialogs. It cannot be cancelled by the user and stays until
	 * hideProgress.
	 */
	public final void showProgress(String msg)
	{
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
		}
		progressDialog.setMessage(msg);
		progressDialog.show();
	}
	
	public final void hideProgress()
	{
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// Clearing the reference makes the next showProgress build a fresh dialog.
		progressDialog = null;
	}
	
	/**
	 * Called from the UI thread by onTouchEvent, so runOnUiThread runs the PixelRenderTask at once
	 * rather than queueing it.
	 */
	public final void setComparing(boolean showOriginal) {
		runOnUiThread(new PixelRenderTask(this, showOriginal));
	}
	
	/**
	 * Counter trace from the value 1 set in onCreate: calls raise it to 2, 3, 4, 5, 6, so the
	 * interstitial is requested on the 2nd, 5th, 8th call and so on.
	 */
	public final void maybeShowAd() {
        ++adCounter;
        if ((adCounter % 3) == 0) {
        	AdsManager.maybeShowInterstitial(this);
        }			
	}
	
	/**
	 * Dismisses any loading dialog still showing before making a new one, so at most one spinner
	 * exists; it has no content but a ProgressBar.
	 */
	public final void showLoading()
	{
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog = new Dialog(instance, R.style.CustomDialog);
	    ProgressBar prog = new ProgressBar(instance);
		loadingDialog.addContentView(prog, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		loadingDialog.setCancelable(false); // disable dismissing with 'Back' key
		loadingDialog.show();
	}
	
	public final void hideLoading()
	{
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		loadingDialog = null;
	}

	/**
	 * The passed bitmap must be a different object from the current photo, because the current one
	 * is recycled before the swap and a recycled bitmap cannot be drawn. Any exception is printed
	 * and swallowed, leaving the fields as far as they got.
	 */
	public final void setPhoto(final Bitmap bitmap)
	{
		try {
			if (photo != null)
				photo.recycle();
			
			if (highlightedItem != null) {
				highlightedItem.setBackgroundResource(android.R.color.transparent);
				highlightedItem = null;
			}
			
			photo = bitmap;
			
			photoView.updateBitmap(photo);
			// Hint restored after each new image because onTouchEvent rewrites this text while
			// comparing.
			compareHint.setText("Tap & hold to compare");
			
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
	/**
	 * Each of the four process methods follows the same guard: with no photo only a Toast is shown
	 * and no task starts.
	 */
	public final void processBeautyFilter(int level) {
		DebugLog.logDebug("BeautyEditor", "# processBeautyFilter  level = " + level);
		
		if (photo == null)
			Toast.makeText(instance, "No photo selected!", Toast.LENGTH_LONG).show();
		else {
			AdjustmentTask task = new AdjustmentTask(this, level);
			task.execute();
		}
	}
	
	/**
	 * scene is a position in sceneFiles and must be below its size. Position 0 removes the mask
	 * and rerenders with effect 0 at level 0; for example scene 2 loads sceneFiles.get(2) and sets
	 * it as the photo view's mask without touching the pixels.
	 */
	public final void showScenePreview(int scene) {		
		if (scene == 0) {
			processPhotoEffect(0, 0);
			photoView.setMaskBitmap(null);
		}
		else {
			Bitmap bmp = ResourceManager.getBitmap(sceneFiles.get(scene), 1);
			photoView.setMaskBitmap(bmp);
		}
	}
	
	public final void processPhotoFilter(int preset) {
		DebugLog.logDebug("BeautyEditor", "# processPhotoFilter  filter = " + preset);
									  
		if (photo == null)
			Toast.makeText(instance, "No photo selected!", Toast.LENGTH_LONG).show();
		else {
			PresetTask task = new PresetTask(this, preset);
			task.execute();
		}
	}

	public final void processPhotoEnhance(int id, int level) {
		DebugLog.logDebug("BeautyEditor", "# processPhotoEnhance id = " + id);
									  
		if (photo == null)
			Toast.makeText(instance, "No photo selected!", Toast.LENGTH_LONG).show();
		else {
			ToneTask task = new ToneTask(this, id, level);
			task.execute();
		}
	}

	public final void processPhotoEffect(int id, int level) {
		DebugLog.logDebug("BeautyEditor", "# processPhotoEffect id = " + id);
									  
		if (photo == null)
			Toast.makeText(instance, "No photo selected!", Toast.LENGTH_LONG).show();
		else {
			// Recorded before the task runs, so currentEffect reflects the request even if the
			// task later fails.
			currentEffect = id;
			StrengthTask task = new StrengthTask(this, id, level);
			task.execute();
		}
	}

	/**
	 * Runs the native bilateral filter, then reads native buffer 1 one row at a time into
	 * dstBitmap, so only a single row of ints is held in Java memory. dstBitmap must be mutable
	 * and its height must not exceed the native image's rows. Returns 1 on success, or 0 with
	 * errorMessage set if anything throws, including running out of memory.
	 */
	public final int applyBilateralFilter(Bitmap dstBitmap, double spatialSigma, double intensitySigma) {
		DebugLog.logDebug("BeautyEditor", "# beautyBilateralFilter...");
		try {
			int w = dstBitmap.getWidth();
			int h = dstBitmap.getHeight();
			int[] pixels = new int[w]; // a row of pixels
			
			NativeFilterFunc.beautyBilateralFilter(spatialSigma, intensitySigma);
			
		    for(int y = 0; y < h; y++)
		    {
				NativeFilterFunc.getPhotoRowPixels(1, y, pixels);	 	
				
		    	dstBitmap.setPixels(pixels, 0, w, 0, y, w, 1);
		    }
		    
		    return 1;
		} catch (OutOfMemoryError err) {
			err.printStackTrace();
			errorMessage = err.toString();
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage = e.toString();
		}
		
		return 0;
	}

	/**
	 * Same row-copy pattern as applyBilateralFilter, but reads native buffer 2 after the enhance
	 * call. mode and rate go straight to the native code.
	 */
	public final int applyPhotoEnhance(Bitmap dstBitmap, int mode, double rate) {
		try {
			int w = dstBitmap.getWidth();
			int h = dstBitmap.getHeight();
			int[] pixels = new int[w]; // a row of pixels
			
			NativeFilterFunc.beautyPhotoEnhance(mode, rate, 0.0);
			
		    for(int y = 0; y < h; y++)
		    {
				NativeFilterFunc.getPhotoRowPixels(2, y, pixels);	 	
				
		    	dstBitmap.setPixels(pixels, 0, w, 0, y, w, 1);
		    }
		    
		    return 1;
		} catch (OutOfMemoryError err) {
			err.printStackTrace();
			errorMessage = err.toString();
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage = e.toString();
		}
		
		return 0;
	}

	/**
	 * Same row-copy pattern, reading buffer 2 after the native effects call. A 600 x 400 bitmap
	 * means 400 calls to getPhotoRowPixels, each filling a 600-element array.
	 */
	public final int applyPhotoEffects(Bitmap dstBitmap, int type, double scale) {
		try {
			int w = dstBitmap.getWidth();
			int h = dstBitmap.getHeight();
			int[] pixels = new int[w]; // a row of pixels
			
			NativeFilterFunc.beautyPhotoEffects(type, scale, 0.0, 0.0);	
			
		    for(int y = 0; y < h; y++)
		    {
				NativeFilterFunc.getPhotoRowPixels(2, y, pixels);	 	
				
		    	dstBitmap.setPixels(pixels, 0, w, 0, y, w, 1);
		    }
		    return 1;
		} catch (OutOfMemoryError err) {
			err.printStackTrace();
			errorMessage = err.toString();
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage = e.toString();
		}
		
		return 0;
	}

	/**
	 * Same row-copy pattern as the other apply methods; the three doubles go unchanged to the
	 * native filter call and the result is read from buffer 2.
	 */
	public final int applyPhotoFilter(Bitmap dstBitmap, int filter, double intensity, double lighting, double temperature) {

		DebugLog.logDebug("BeautyEditor", "# nativePhotoFilter  filter = " + filter);
		try {
			int w = dstBitmap.getWidth();
			int h = dstBitmap.getHeight();
			int[] pixels = new int[w]; // a row of pixels
			
			NativeFilterFunc.beautyPhotoFilters(filter, intensity, lighting, temperature);
			
		    for(int y = 0; y < h; y++)
		    {
				NativeFilterFunc.getPhotoRowPixels(2, y, pixels);	 	
				
		    	dstBitmap.setPixels(pixels, 0, w, 0, y, w, 1);
		    }
		    
		    return 1;
		} catch (OutOfMemoryError err) {
			err.printStackTrace();
			errorMessage = err.toString();
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage = e.toString();
		}
		
		return 0;
	}
	
	/**
	 * shouldDismiss is passed to SaveImageTask unchanged.
	 */
	public final void startBitmapTask(final Bitmap bitmap, boolean shouldDismiss)
	{
		new SaveImageTask(this, bitmap, shouldDismiss).execute();
	}
	
	/**
	 * Links each bottom tab button to a panel by storing the button as that panel's tag, which
	 * onKeyDown later reads back as a ViewGroup. The six panel fields are dereferenced here, so
	 * onCreate must assign them first. The pairings are as written, such as tab_tone with
	 * whitenTab and tab_scene with sharpenTab.
	 */
	public final void bindTabs(ViewGroup selectedTab) {
    	ViewGroup	tab = (ViewGroup) findViewById(R.id.tab_adjust);
        beautyTab.setTag(tab);
		tab.setOnClickListener(new ToolTabListener(this, tab, selectedTab));

    	tab = (ViewGroup) findViewById(R.id.tab_tone);
        whitenTab.setTag(tab);
		tab.setOnClickListener(new OverlayTabListener(this, tab));

    	tab = (ViewGroup) findViewById(R.id.tab_scene);
        sharpenTab.setTag(tab);
		tab.setOnClickListener(new OverlayFilterTabListener(this, tab));

    	tab = (ViewGroup) findViewById(R.id.tab_stroke);
        skinTab.setTag(tab);
		tab.setOnClickListener(new HidingTabListener(this, tab));

    	tab = (ViewGroup) findViewById(R.id.tab_filter);
        redTab.setTag(tab);
		tab.setOnClickListener(new HidingFilterTabListener(this, tab));

    	tab = (ViewGroup) findViewById(R.id.tab_effects);
        eyeTab.setTag(tab);
		tab.setOnClickListener(new PlainTabListener(this, tab));
	}

	/**
	 * Each of the five mode items carries its image view as its tag, so its listener can reach the
	 * icon from the item alone.
	 */
	public final void bindBeautyViews() {
    	beautySeekBar = (SeekBar) findViewById(R.id.seekbar_beauty);
    	beautySeekBar.setOnSeekBarChangeListener(new ModeSliderListener(this));        
        
    	ViewGroup mode1 = (ViewGroup) findViewById(R.id.mode_item_1);
    	ImageView btn = (ImageView) findViewById(R.id.mode_img_1);
        mode1.setTag(btn);
    	mode1.setOnClickListener(new ModeOneClickListener(this, mode1));

    	ViewGroup mode2 = (ViewGroup) findViewById(R.id.mode_item_2);
    	btn = (ImageView) findViewById(R.id.mode_img_2);
    	mode2.setTag(btn);
    	mode2.setOnClickListener(new ModeTwoClickListener(this, mode2));

    	ViewGroup mode3 = (ViewGroup) findViewById(R.id.mode_item_3);
    	btn = (ImageView) findViewById(R.id.mode_img_3);
    	mode3.setTag(btn);
    	mode3.setOnClickListener(new ModeThreeClickListener(this, mode3));

    	ViewGroup mode4 = (ViewGroup) findViewById(R.id.mode_item_4);
    	btn = (ImageView) findViewById(R.id.mode_img_4);
    	mode4.setTag(btn);
    	mode4.setOnClickListener(new ModeFourClickListener(this, mode4));

    	ViewGroup mode5 = (ViewGroup) findViewById(R.id.mode_item_5);
    	btn = (ImageView) findViewById(R.id.mode_img_5);
    	mode5.setTag(btn);
    	mode5.setOnClickListener(new ModeFiveClickListener(this, mode5));
	}	
	
	/**
	 * The passed modeTab takes the place of a lookup for the second item and gets image_beauty as
	 * its tag, like the other four items here.
	 */
	public final void bindModeTabs(final ViewGroup modeTab) {
    	ViewGroup tab = (ViewGroup) findViewById(R.id.item_select);
    	ImageView btn = (ImageView) findViewById(R.id.image_select);
        tab.setTag(btn);
		tab.setOnClickListener(new SelectPanelClickListener(this, tab));

    	tab = modeTab;
    	btn = (ImageView) findViewById(R.id.image_beauty);
        tab.setTag(btn);
		tab.setOnClickListener(new ToneTabClickListener(this, tab));

    	tab = (ViewGroup) findViewById(R.id.item_whiten);
    	btn = (ImageView) findViewById(R.id.image_whiten);
        tab.setTag(btn);
		tab.setOnClickListener(new ContrastTabClickListener(this, tab));

    	tab = (ViewGroup) findViewById(R.id.item_stroke);
    	btn = (ImageView) findViewById(R.id.image_stroke);
        tab.setTag(btn);
		tab.setOnClickListener(new SaturationTabClickListener(this, tab));

    	tab = (ViewGroup) findViewById(R.id.item_eyes);
    	btn = (ImageView) findViewById(R.id.image_eye);
        tab.setTag(btn);
		tab.setOnClickListener(new SharpenTabClickListener(this, tab));
	}
	
	public final void bindAdjustSeekBars() {
    	smoothSeekBar = (SeekBar) findViewById(R.id.seekbar_smooth);
    	smoothSeekBar.setOnSeekBarChangeListener(new ScaleSliderListener(this));
        
    	brightSeekBar = (SeekBar) findViewById(R.id.seekbar_bright);
    	brightSeekBar.setOnSeekBarChangeListener(new OffsetSliderListener(this));
        
    	contrastSeekBar = (SeekBar) findViewById(R.id.seekbar_contrast);
    	contrastSeekBar.setOnSeekBarChangeListener(new RatioSliderListener(this));
	}
	
	/**
	 * Builds one thumbnail-and-label item per entry in filterNames, loading filters/F<i>.png and
	 * falling back to thumb_noimage when no bitmap comes back. Each listener receives the item's
	 * index i, so the order of filterNames is the order of filter ids. One LayoutParams object
	 * with a 5 dp left margin is shared by all items.
	 */
	public final void populateFilterList() {		
    	final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);			
        layoutParams.setMargins(dpToPx(5), 0, 0, 0);			        

        LinearLayout wrapper = null; 
        LinearLayout.LayoutParams subLP = null; 
        ImageView thumb = null; 
        TextView label = null;

        String fname = "";

		ViewGroup container = (ViewGroup) findViewById(R.id.wrapper_filters);			
    
		for (int i = 0; i < filterNames.length; ++i) {
			wrapper = new LinearLayout(instance);
			wrapper.setOrientation(LinearLayout.VERTICAL);
			wrapper.setGravity(Gravity.CENTER);
			wrapper.setLayoutParams(layoutParams);
			wrapper.setClickable(true);
			wrapper.setBackgroundResource(R.drawable.bgrd_filter);
			wrapper.setOnClickListener(new EffectItemClickListener(this, wrapper, i));
			
    	    subLP = new LinearLayout.LayoutParams(dpToPx(45), dpToPx(45));
    	    
			thumb = new ImageView(instance);
			thumb.setLayoutParams(subLP);
			thumb.setScaleType(ScaleType.FIT_XY);

			fname = "filters/F" + i + ".png";
			Bitmap bmp = ResourceManager.getBitmap(fname, 1);
			if (bmp != null)
				thumb.setImageBitmap(bmp);
			else
				thumb.setImageResource(R.drawable.thumb_noimage);
			wrapper.setTag(thumb);
			wrapper.addView(thumb);

    	    subLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			label = new TextView(instance);
			label.setLayoutParams(subLP);
			label.setTextColor(Color.WHITE);
			label.setTextSize(10);
			label.setText(filterNames[i]);
			label.setMaxLines(1);
			wrapper.addView(label);
			
        	container.addView(wrapper);
		}
	}

	/**
	 * Same builder as populateFilterList for effectNames, with thumbnails ic_effects/e<i>.png and
	 * the effect slider bound first.
	 */
	public final void populateEffectList() 
	{
		effectSeekBar = (SeekBar) findViewById(R.id.seekbar_effect);
		effectSeekBar.setOnSeekBarChangeListener(new IntensitySliderListener(this));   	
		
    	final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);			
        layoutParams.setMargins(dpToPx(5), 0, 0, 0);			        

        LinearLayout wrapper = null; 
        LinearLayout.LayoutParams subLP = null; 
        ImageView thumb = null; 
        TextView label = null;

        String fname = "";

		ViewGroup container = (ViewGroup) findViewById(R.id.wrapper_effects);			
    
		for (int i = 0; i < effectNames.length; ++i) {
			wrapper = new LinearLayout(instance);
			wrapper.setOrientation(LinearLayout.VERTICAL);
			wrapper.setGravity(Gravity.CENTER);
			wrapper.setLayoutParams(layoutParams);
			wrapper.setClickable(true);
			wrapper.setBackgroundResource(R.drawable.bgrd_filter);
			wrapper.setOnClickListener(new EffectItemSliderClickListener(this, wrapper, i));
			
    	    subLP = new LinearLayout.LayoutParams(dpToPx(45), dpToPx(45));
    	    
			thumb = new ImageView(instance);
			thumb.setLayoutParams(subLP);
			thumb.setScaleType(ScaleType.FIT_XY);

			fname = "ic_effects/e" + i + ".png";
			Bitmap bmp = ResourceManager.getBitmap(fname, 1);
			if (bmp != null)
				thumb.setImageBitmap(bmp);
			else
				thumb.setImageResource(R.drawable.thumb_noimage);
			wrapper.setTag(thumb);
			wrapper.addView(thumb);

    	    subLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			label = new TextView(instance);
			label.setLayoutParams(subLP);
			label.setTextColor(Color.WHITE);
			label.setTextSize(10);
			label.setText(effectNames[i]);
			label.setMaxLines(1);
			wrapper.addView(label);
			
        	container.addView(wrapper);
		}
	}
	
	/**
	 * Fills sceneFiles from the "scenes" resources and adds one item per entry. Entry 0 always
	 * shows the no-image thumbnail with "Original" and 1 dp padding; later entries load their file
	 * as a thumbnail with 5 dp padding and are labelled "Scene 1", "Scene 2" and so on. With no
	 * collected names, no items are added.
	 */
	public final void populateScenes() {
		ResourceManager.collectNames("scenes", sceneFiles);
		
		sceneSeekBar = (SeekBar) findViewById(R.id.seekbar_scene);
		sceneSeekBar.setOnSeekBarChangeListener(new PreviewStrengthSliderListener(this));   	
		
    	final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);			
        layoutParams.setMargins(dpToPx(5), 0, 0, 0);			        

        LinearLayout wrapper = null; 
        LinearLayout.LayoutParams subLP = null; 
        ImageView thumb = null; 
        TextView label = null;

		ViewGroup container = (ViewGroup) findViewById(R.id.wrapper_stickers);			
    
		for (int i = 0; i < sceneFiles.size(); ++i) 
		{
			wrapper = new LinearLayout(instance);
			wrapper.setOrientation(LinearLayout.VERTICAL);
			wrapper.setGravity(Gravity.CENTER);
			wrapper.setLayoutParams(layoutParams);
			wrapper.setClickable(true);
			wrapper.setBackgroundResource(R.drawable.bgrd_filter);
			wrapper.setOnClickListener(new AdjustItemClickListener(this, wrapper, i));
			
    	    subLP = new LinearLayout.LayoutParams(dpToPx(45), dpToPx(45));
    	    
			thumb = new ImageView(instance);
			thumb.setLayoutParams(subLP);
			thumb.setScaleType(ScaleType.FIT_XY);

			if (i == 0) {
	            final int pad = AppUtils.dpToPx(1.0f);
				thumb.setPadding(pad, pad, pad, pad);
				thumb.setImageResource(R.drawable.thumb_noimage);
			}
			else {
	            final int pad = AppUtils.dpToPx(5.0f);
				thumb.setPadding(pad, pad, pad, pad);
				
				Bitmap bmp = ResourceManager.getBitmap(sceneFiles.get(i), 8);
				if (bmp != null)
					thumb.setImageBitmap(bmp);
				else
					thumb.setImageResource(R.drawable.thumb_noimage);				
			}
			wrapper.setTag(thumb);
			wrapper.addView(thumb);

    	    subLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			label = new TextView(instance);
			label.setLayoutParams(subLP);
			label.setTextColor(Color.WHITE);
			label.setTextSize(10);
			if (i == 0)
				label.setText("Original");
			else
				label.setText("Scene " + i);
			label.setMaxLines(1);
			wrapper.addView(label);
			
        	container.addView(wrapper);
		}		
	}

	/**
	 * Builds a dialog with four buttons from modify_pic_menu2; only the center and right buttons
	 * get their text set here, the other two keep the layout's text. Touching outside cancels it.
	 */
	public final void showSaveDialog()
	{
		final Dialog dlg = new Dialog(this, R.style.CustomDialog);
		dlg.setContentView(R.layout.modify_pic_menu2);
        dlg.setCanceledOnTouchOutside(true);
        
        TextView titleText = (TextView) dlg.findViewById(R.id.modify_pic_menu_title);
        titleText.setText("Save change?");
        
        TextView dlgInfo = (TextView) dlg.findViewById(R.id.text_info);
        dlgInfo.setText(" Do you want to save the changes? ");
        
		Button btn = (Button) dlg.findViewById(R.id.modify_pic_menu_btn_left);
		btn.setOnClickListener(new SaveDialogCancelListener(this, dlg));

		btn = (Button) dlg.findViewById(R.id.modify_pic_menu_btn_center);
		btn.setText("Yes");
		btn.setOnClickListener(new DismissAndApplyListener(this, dlg));

		btn = (Button) dlg.findViewById(R.id.modify_pic_menu_btn_center2);
        btn.setOnClickListener(new DismissAndExitListener(this, dlg));

        btn = (Button) dlg.findViewById(R.id.modify_pic_menu_btn_right);
        btn.setText("No");
		btn.setOnClickListener(new DismissAndQuitListener(this, dlg));

		dlg.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		DebugLog.logDebug("BeautyEditor", "# onActivityResult");
        
        switch (requestCode) {
        // The request code matches the gallery pick started in onCreate. Any result other than OK
        // closes the editor, since no photo is loaded yet.
        case 1001: // selected from gallery
			if (resultCode == Activity.RESULT_OK) {
		        addNewPhoto(null, data.getData());
			}
			else {
				finish();
			}
			break;
        // Results for this code are passed on to FacebookManager untouched.
        case 64206: // Facebook
			FacebookManager.handleActivityResult(requestCode, resultCode, data);
        	break;
		default:
			break;
        }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	setContentView(R.layout.beauty_editor);
    	
    	// Must be set before the setup task and the list builders run, because they reach the
    	// activity through instance.
    	instance = this;    	       
    	adCounter = 1;
        
    	compareHint = (TextView) findViewById(R.id.text_info);
		titleText = (TextView) findViewById(R.id.beauty_title);
        photoView = new CropImageView(this);
        photoView.setMode(0);
		ViewGroup mainLayout = (ViewGroup) findViewById(R.id.pic_layout);
		RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,	RelativeLayout.LayoutParams.MATCH_PARENT);
		lparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mainLayout.addView(photoView, lparams);				

		bottomGroup = (ViewGroup) findViewById(R.id.bottom_group);
		
    	beautyTab = (ViewGroup) findViewById(R.id.tab_beauty);
    	sharpenTab = (ViewGroup) findViewById(R.id.tab_sharpen);
    	whitenTab = (ViewGroup) findViewById(R.id.tab_whiten);
    	skinTab = (ViewGroup) findViewById(R.id.tab_skin);
    	redTab = (ViewGroup) findViewById(R.id.tab_red);
    	eyeTab = (ViewGroup) findViewById(R.id.tab_eye);

    	ViewGroup	panel = (ViewGroup) findViewById(R.id.item_beauty);
    	
		// onCreate runs on the UI thread, so runOnUiThread executes this task immediately; the
		// panel fields above must therefore be assigned before this point.
		final Runnable setupTask = new EditorSetupTask(this, panel);
		runOnUiThread(setupTask);	

		mainLayout = (ViewGroup) findViewById(R.id.save_exit);
		mainLayout.setOnClickListener(new SaveOrExitClickListener(this));

    	ImageButton reloadBtn = (ImageButton) findViewById(R.id.reload_btn);
    	reloadBtn.setOnClickListener(new ReloadPreviewClickListener(this));

        Date date = new Date();
        // The name is "PIC_", then 12 digits (two each for year, month, day, hour, minute and
        // second), then ".jpg". HH is the 24-hour field.
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss'.jpg'"); 
        // For example, a file created at 14:05:09 on 3 July 2024 would be named
        // PIC_240703140509.jpg.
        photoFileName = "PIC_" + sdf.format(date);
        
        FacebookManager.setContext(this);

        try {
			Bundle extras = getIntent().getExtras();
			// With no extras at all, extras is null and this line throws; the catch below then
			// finishes the activity.
			String filename = (String) extras.get("PhotoFile");
			if (filename != null)
		        addNewPhoto(filename, null);
			else { // a photo is not selected, so pick one from gallery
		    	Intent pickIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		        // Uses request code 1001, which onActivityResult handles.
		        startActivityForResult(pickIntent, 1001);
			}
        } catch (Exception e) {
	        e.printStackTrace();
	        
	        finish();
        }
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				if (selectedTab != null) {
					selectedTab.setVisibility(View.GONE);
				    ViewGroup btn = (ViewGroup) selectedTab.getTag();
				    btn.setBackgroundResource(R.drawable.bgrd_normal);
					selectedTab = null;
				}
				else if (hasChanges)
					showSaveDialog();
				else
					finish();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
	    super.onResume();

	    DebugLog.logDebug("BeautyEditor", "### onResume().....");
    	// Requests an interstitial on each resume, separate from the every-third-call counter in
    	// maybeShowAd.
    	AdsManager.maybeShowInterstitial(this);
	}

	@Override
	protected void onStart() {
	    super.onStart();

	    DebugLog.logDebug("BeautyEditor", "### onStart().....");
	}

	@Override
	protected void onStop() {
	    super.onStop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
    	if (photoView.isIdleMode()) {    	
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				compareHint.setText("Original Photo");
				setComparing(true);
			}
			else if (event.getAction() == MotionEvent.ACTION_UP) {
				compareHint.setText("Beauty Photo");
				setComparing(false);
			}
    	}
		
		return super.onTouchEvent(event);
	}   
}
