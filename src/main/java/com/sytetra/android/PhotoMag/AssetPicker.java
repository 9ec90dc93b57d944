/*
 * Shows a picker of assets grouped into up to nine category tabs above a grid, then hands the
 * user's choice to listeners that get this activity. onCreate keeps the instance in a static
 * field, reads the next action and asset type from the intent extras, and starts an AssetLoadTask.
 * initViews must run only after the title and the category fields are filled. It builds one tab
 * per category and calls selectCategory, which highlights a tab and swaps the grid adapter's
 * items. The loading dialog helpers use the static instance as their context, and onPause and
 * onResume drive the ads.
 */
package com.sytetra.android.PhotoMag;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sytetra.android.ads.AdsManager;
import com.sytetra.android.ads.AppUtils;
import com.sytetra.android.ads.DebugLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class AssetPicker extends Activity {

	/**
	 * Points at the most recently created picker. onCreate sets it, and onDestroy clears it only
	 * if it still points at the picker being destroyed, so an older picker cannot clear a newer
	 * one.
	 */
	public static AssetPicker currentInstance = null;

	public static HashMap<String, Boolean> flagCache = new HashMap<String, Boolean>();
	
    public String assetType = null;
    public String assetFolder = "";
    public String title = "";
    public String actionNext = null;
    
    public int categoryCount = 0;
    public List<String> categoryNames = new ArrayList<String>();
    /**
     * Slot i holds the asset names of category i, in step with categoryNames and tab button i. The
     * nine slots match the nine tab buttons.
     */
    public List<String>[] categoryAssets = new List[9];
    /**
     * Index of the category whose tab is highlighted. initViews resets it, and selectCategory uses
     * it to pick the adapter's list.
     */
    public int selectedIndex = 0;
    
    public int itemHeight;
    public int itemWidth;
	
    public Button selectedButton = null;
    
    public GridView gridView = null;
    public AssetAdapter adapter = null;
    
    public int placeholderResId = R.drawable.ph_light;
    public int defaultLayoutMode = 1;
    public ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    
	public int loadCount = 0;
	public int resumeCount = 0;

    private ProgressDialog progressDialog = null;
    private Dialog loadingDialog = null;
    

	/**
	 * Returns the text before the first underscore, so "xmas_tree.png" gives "xmas". A name with
	 * no underscore gives "oth_". A null name throws inside the try, so the method returns an
	 * empty string.
	 */
	public static String getCategoryPrefix(String assetName) {
		
		String prefix = "";
		try {
			int pos = assetName.indexOf('_');
			if (pos == -1) {
				prefix = "oth_";
			} else {
				prefix = assetName.substring(0, pos);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return prefix;
	}
	
	
	/**
	 * The first matching startsWith test in the order listed wins, so "grid2" becomes "Grids". A
	 * prefix that matches nothing is returned unchanged. A null prefix is caught and returned as
	 * null.
	 */
	private static String getCategoryTitle(String prefix) {
		
		String title = prefix;
		
		try {
			if (prefix.startsWith("bas")) {
				title = "Basic";
			} else if (prefix.startsWith("grid")) {
				title = "Grids";
			} else if (prefix.startsWith("beau")) {
				title = "Beauty";
			} else if (prefix.startsWith("new")) {
				title = "New";
			} else if (prefix.startsWith("pop")) {
				title = "Popular";
			} else if (prefix.startsWith("baby")) {
				title = "Baby";
			} else if (prefix.startsWith("simp")) {
				title = "Simple";
			} else if (prefix.startsWith("fun")) {
				title = "Funny";
			} else if (prefix.startsWith("frm")) {
				title = "Frames";
			} else if (prefix.startsWith("tex")) {
				title = "Texture";
			} else if (prefix.startsWith("xmas")) {
				title = "Christmas";
			} else if (prefix.startsWith("cute")) {
				title = "Cute";
			} else if (prefix.startsWith("dark")) {
				title = "Black";
			} else if (prefix.startsWith("mask")) {
				title = "Mask";
			} else if (prefix.startsWith("hair")) {
				title = "Hair";
			} else if (prefix.startsWith("lov")) {
				title = "Lovely";
			} else if (prefix.startsWith("holi")) {
				title = "Holiday";
			} else if (prefix.startsWith("roma")) {
				title = "Romantic";
			} else if (prefix.startsWith("vale")) {
				title = "Valentine";
			} else if (prefix.startsWith("bth")) {
				title = "Birthday";
			} else if (prefix.startsWith("nat")) {
				title = "Natural";
			} else if (prefix.startsWith("tile")) {
				title = "Tiles";
			} else if (prefix.startsWith("hirs")) {
				title = "HiRes";
			} else if (prefix.startsWith("wod")) {
				title = "Wonderful";
			} else if (prefix.startsWith("patt")) {
				title = "Pattern";
			} else if (prefix.startsWith("wea")) {
				title = "Weather";
			} else if (prefix.startsWith("othr")) {
				title = "Other";
			} else if (prefix.startsWith("mor")) {
				title = "More";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return title;
	}
	
	
    /**
     * Needs title, assetType, categoryCount, categoryNames and categoryAssets set before it runs,
     * because the title bar, the December check and the tabs all read them.
     */
    public final void initViews() {
    
        //Title bar
        TextView txtTitle = (TextView) findViewById(R.id.titleText);
        txtTitle.setText(title);
        
        ViewGroup actionClose = (ViewGroup) findViewById(R.id.titleActionLeft);
        actionClose.setOnClickListener(new AssetPickerCloseListener(this));
        
        //Logo placeholder
        ImageView imgLogo = (ImageView) findViewById(R.id.imgLogo);
        imgLogo.setImageResource(placeholderResId);
        
        //Cancel
        Button btnClose = (Button) findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new AssetPickerCancelListener(this));
        
        adapter = new AssetAdapter(this, this);
    	
        //GridView
        gridView = (GridView) findViewById(R.id.mainGrid);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AssetPickerItemListener(this));
        
        //Specially, in Christmas Month, select Christmas category
        selectedIndex = 0;  
        try {
        	//in December, christmas selected
        	Calendar calen = Calendar.getInstance();
        	// Calendar.MONTH counts from zero, so December comes back as 11 and becomes 12 here.
        	int month = calen.get(Calendar.MONTH) + 1;  //start with 0
            if (AppUtils.isHolidayEnabled()) {
        		// If assetType is null, equals throws, the catch below swallows it, and the first
        		// tab stays selected.
        		if (month == 12 && (assetType.equals("Decos") || assetType.equals("Backgrounds")) ) {
        			for (int i = 0; i < categoryCount; i++) {
        				// Picks the first category whose prefix starts with "xmas". If none does,
        				// the index stays 0.
        				if (categoryNames.get(i).startsWith("xmas")) {
        					selectedIndex = i;
        					break;
        				}
        			}
        		}        		
        	}
        
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
        // Ends up holding the button of the selected category, which selectCategory receives
        // together with its index.
        Button currentTab = null;
        
        // One tab button for each of the up to nine categories.
        for (int i = 0; i < categoryCount; i++) {
        	int tabResId;
        
        	// Maps category index 0 to 8 onto the fixed tab buttons in the layout. Any other index
        	// falls back to the first tab.
        	switch (i) {
        		case 0:
        			tabResId = R.id.btnTab0;
        	        break;
        		case 1:
        			tabResId = R.id.btnTab1;
        	        break;
        		case 2:
        			tabResId = R.id.btnTab2;
        	        break;
        		case 3:
        			tabResId = R.id.btnTab3;
        	        break;
        		case 4:
        			tabResId = R.id.btnTab4;
        	        break;
        		case 5:
        			tabResId = R.id.btnTab5;
        			break;
        		case 6:
        			tabResId = R.id.btnTab6;
        			break;
        		case 7:
        			tabResId = R.id.btnTab7;
        			break;
        		case 8:
        			tabResId = R.id.btnTab8;
        			break;
        		default:
        			tabResId = R.id.btnTab0;
                    break;
        	}

        	Button button = (Button) findViewById(tabResId);
        	// The tag records the category index on the button. Tabs beyond categoryCount are
        	// never touched, so they keep their layout state.
        	button.setTag(i);
        	button.setText(getCategoryTitle(categoryNames.get(i)));
        	button.setVisibility(View.VISIBLE);
        	button.setOnClickListener(new AssetTabClickListener(this));
        
        	if (i == selectedIndex) {
        		currentTab = button;
        	}
        }
        
        selectCategory(selectedIndex, currentTab);
    }
    

	 /*
     * Handle category tab set
     */
    public final void selectCategory(int index, Button button) {
        
    	// Puts the previous tab back to the normal background before the new one gets the selected
    	// background. On the first call there is no previous tab.
    	if (selectedButton != null) {
            selectedButton.setBackgroundResource(R.drawable.title_btn_normal);
    	}
        selectedButton = button;
    	selectedButton.setBackgroundResource(R.drawable.title_btn_selected);

    	// The adapter gets the whole list stored for that category, so tab index and array slot
    	// have to line up.
    	adapter.setItems(categoryAssets[index]);
    }
    
   
    /*
     * Notify dialog
     */
    public final void showLoadingDialog() {
    	// Dismisses a dialog that is still showing before making a new one, so repeated calls
    	// never stack dialogs.
    	if (loadingDialog != null && loadingDialog.isShowing()) {
    		loadingDialog.dismiss();
    	}
    	// App's own dialog style resource
    	loadingDialog = new Dialog(currentInstance, 2131492864);
    
        ProgressBar pb = new ProgressBar(currentInstance);
    	loadingDialog.addContentView(pb, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    	// Not cancelable, so the user cannot close it with back. It stays up until
    	// hideLoadingDialog is called.
    	loadingDialog.setCancelable(false);
    	loadingDialog.show();    	    	 	
    }

   
    public final void hideLoadingDialog() {
    	if (loadingDialog != null) {
    		loadingDialog.dismiss();
    	}        	    		
    	// Cleared so that a later show or hide does not act on a dialog that was already
    	// dismissed.
    	loadingDialog = null;
    }

    
    /****
     * Activity Override
     */
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);        
        setContentView(R.layout.asset_picker);
      
        currentInstance = this;
        
        try {
            //Try to start process right away
	        Intent intent = getIntent();
	        // If the intent has no extras, the bundle is null and the next line throws. The catch
	        // then shows a toast, and no load task is started.
	        Bundle bundle = intent.getExtras();
	        
	       	this.actionNext = (String) bundle.get("ActionNext");
	        this.assetType = (String) bundle.get("AssetType");
        
	        DebugLog.logDebug("AssetPicker", "## doLoadAssetFiles() ...");
	        
	        AssetLoadTask task = new AssetLoadTask(this);
	        // The task runs outside this callback, so onCreate returns before the assets are
	        // loaded.
	        task.execute(new Void[0]);
        } catch (Exception e) {
        	e.printStackTrace();
        	
        	Toast.makeText(currentInstance, "Error occurred!", Toast.LENGTH_LONG).show();
        }
        
    }
    

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// A picker closed while it loads takes its loading dialog along, and is no longer the one
    	// that the static reference holds.
    	hideLoadingDialog();
    	// If a newer picker has already replaced the static reference, it is left pointing at that
    	// newer picker.
    	if (currentInstance == this) {
    		currentInstance = null;
    	}
    }
    

	@Override
	protected void onPause() {
		super.onPause();
		
		DebugLog.logDebug("AssetPicker", "### onPause().....");				

		// Warms up the ads manager each time the picker goes into the background.
		AdsManager.warmUp();
	}
		

	@Override
	protected void onResume() {
		super.onResume();
		
		DebugLog.logDebug("AssetPicker", "### onResume().....");				
		
		
		//Banner Ad
		ViewGroup container = (ViewGroup)findViewById(R.id.adView);
		// Shows a banner in the adView container each time the picker comes to the foreground,
		// then lets the ads manager decide whether to show an interstitial.
		AdsManager.showBanner(this, container);
		
		//Interstitial Ad
		AdsManager.maybeShowInterstitial(this);		
		
		// Counts how many times the picker has been resumed.
		resumeCount++;
	}

	
}
