package com.sytetra.android.PhotoMag;

import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.Toast;

import com.sytetra.android.ads.AppUtils;
import com.sytetra.android.ads.ResourceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads asset names for the picker off the UI thread, then builds the picker views. A loading
 * dialog covers the wait.
 */
final class AssetLoadTask extends AsyncTask<Void, Void, Boolean> {
    @SuppressWarnings("unused")
	boolean transparent = false;
    private AssetPicker outer;

    AssetLoadTask(AssetPicker picker) {
    	super();
        outer = picker;
    }

    private Boolean loadAssets() {
		int showNone = 0;
		outer.categoryCount = 1;
		// Item width is 2/5 of the screen width minus 40dp, and the height defaults to 1.5 times
		// that. For example, 1080px minus 120px gives 384 wide and 576 high. AssetAdapter uses
		// these for its cells.
		outer.itemWidth = (AppMain.screenWidth - AppUtils.dpToPx(40.0f)) * 2 / 5;
		outer.itemHeight = (outer.itemWidth * 3) / 2;
		try {
			if (outer.assetType.equals("Backgrounds")) {
				outer.assetFolder = "bkgs";
				outer.title = "Backgrounds";
				outer.placeholderResId = R.drawable.s_bkg;
				outer.categoryNames.add("bas_");
				outer.itemHeight = outer.itemWidth;
				this.transparent = true;
				outer.defaultLayoutMode = 1;
				outer.scaleType = ImageView.ScaleType.FIT_XY;
			} else if (outer.assetType.equals("Frames")) {
				outer.assetFolder = "frames";
				outer.title = "Frames";
				outer.placeholderResId = R.drawable.s_frame;
				outer.categoryNames.add("bas_");
				// Frames are 4/3 of the width high; for example, 384 wide gives 512 high.
				outer.itemHeight = (outer.itemWidth * 4) / 3;
				this.transparent = true;
				// Frames and Overlays put a "NONE" entry first in every category list.
				showNone = 1;
				outer.defaultLayoutMode = 1;
				outer.scaleType = ImageView.ScaleType.FIT_XY;
			} else if (outer.assetType.equals("Decos")) {
				outer.assetFolder = "decos";
				outer.title = "Stickers";
				outer.placeholderResId = R.drawable.s_deco;
				outer.categoryNames.add("bas_");
				outer.itemHeight = outer.itemWidth;
				this.transparent = true;
				outer.defaultLayoutMode = 1;
				outer.scaleType = ImageView.ScaleType.CENTER_INSIDE;
			} else if (outer.assetType.equals("Overlays")) {
				outer.assetFolder = "overlays";
				outer.title = "Effect Overlays";
				outer.placeholderResId = R.drawable.s_overlay;
				outer.categoryNames.add("bas_");
				showNone = 1;
				outer.defaultLayoutMode = 2;
				outer.scaleType = ImageView.ScaleType.FIT_XY;
			} else if (outer.assetType.equals("Shapes")) {
				outer.assetFolder = "shapes";
				outer.title = "Photo Shapes";
				outer.placeholderResId = R.drawable.s_shape;
				outer.categoryNames.add("bas_");
				outer.itemHeight = outer.itemWidth;
				outer.defaultLayoutMode = 2;
				outer.scaleType = ImageView.ScaleType.CENTER_INSIDE;
			} else if (outer.assetType.equals("Grids")) {
				outer.assetFolder = "grids";
				outer.title = "Select Grid";
				outer.placeholderResId = R.drawable.s_grid;
				outer.categoryNames.add("bas_");
				outer.itemHeight = outer.itemWidth;
				outer.defaultLayoutMode = 1;
				outer.scaleType = ImageView.ScaleType.FIT_CENTER;
			} else if (outer.assetType.equals("Pips")) {
				outer.assetFolder = "pips";
				outer.title = "PIP Styles";
				outer.placeholderResId = R.drawable.s_pip;
				outer.categoryNames.add("pip_");
				outer.itemHeight = outer.itemWidth;
				this.transparent = true;
				outer.defaultLayoutMode = 2;
				outer.scaleType = ImageView.ScaleType.FIT_XY;
			}
			// All nine lists are created even when fewer categories exist, so any index from 0 to
			// 8 is non-null.
			for (int i = 0; i < 9; i++) {
				outer.categoryAssets[i] = new ArrayList<String>();
				if (showNone != 0) {
					outer.categoryAssets[i].add("NONE");
				}
			}
			// The remote listing is optional. When offline or on error, the picker falls back to
			// local assets alone.
			try {
				boolean online = AppUtils.isNetworkAvailable();
		        if(online) {
					String assetPath = AppUtils.remoteAssetRoot + outer.assetFolder;
					List<String> assets = AppUtils.listRemoteFiles(assetPath);
					trackBaseCategories(assets, assetPath);
				}
		    } catch (Exception e) {e.printStackTrace();}
			ResourceManager.collectBaseNames(outer.assetFolder, outer.categoryNames);
			
			// Local base names may have extended categoryNames. The cap keeps the count within the
			// nine lists built above.
			outer.categoryCount = outer.categoryNames.size();
			if (outer.categoryCount > 9) {
				outer.categoryCount = 9;
			}
			for (int i = 0; i < outer.categoryCount; i++) {
				ResourceManager.collectNamesWithPrefix(outer.assetFolder, outer.categoryNames.get(i), outer.categoryAssets[i]);
			}
			
			// onPostExecute builds the views only after a load that got this far.
			return Boolean.valueOf(true);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		return Boolean.valueOf(false);
	}

    /**
     * Sorts remote file names into categories by prefix. A name with no matching prefix adds a new
     * category, which it joins, and the loop stops once nine categories exist.
     */
    private void trackBaseCategories(List<String> assets, String assetPath){
		for (int a = 0; a < assets.size(); a++) {
			String fileName = assets.get(a);
			boolean classified = false;
			// The count is read again from the list on each pass, because earlier passes may have
			// appended prefixes.
			outer.categoryCount = outer.categoryNames.size();
			// Names without an underscore share the prefix "oth_", which they don't start with.
			for (int i = 0; i < outer.categoryCount; i++) {
				if (fileName.startsWith(outer.categoryNames.get(i)) || AssetPicker.getCategoryPrefix(fileName).equals(outer.categoryNames.get(i))) {
					outer.categoryAssets[i].add(assetPath + "/" + fileName);
					classified = true;
					break;
				}
			}
			if (!classified) {
				outer.categoryCount++;
				outer.categoryNames.add(AssetPicker.getCategoryPrefix(fileName));
				outer.categoryAssets[outer.categoryCount - 1].add(assetPath + "/" + fileName);
				if (outer.categoryCount >= 9) {
					return;
				}
			}
		}
    }
    
    @Override
    protected final Boolean doInBackground(Void... params) {
        return loadAssets();
    }

    @Override
    protected final void onPostExecute(Boolean result) {
    	// Runs on the UI thread: the dialog is dismissed first, then the views are built. After a
    	// failed load there is nothing to show: the error is, and the picker closes.
    	outer.hideLoadingDialog();
    	if (result) {
    		outer.initViews();
    	} else {
    		Toast.makeText(outer, "Error occurred!", Toast.LENGTH_LONG).show();
    		outer.finish();
    	}
    }

    @Override
    protected final void onPreExecute() {
    	outer.showLoadingDialog();
    }
}
