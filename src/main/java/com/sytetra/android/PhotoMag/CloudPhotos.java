/*
 * Photo picker screen: the user chooses a source (device files, gallery, Facebook, Instagram,
 * Google search or the camera) and builds a list of selected photos. A ViewFlipper switches
 * between the source list and a grid of GalleryItems held in photoItems. Loader tasks are started
 * with execute and are handed this activity. sourceType, viewState and externalMode decide what a
 * grid tap and the back key do. Chosen photos become tagged thumbnails in a strip; each tag holds
 * the local path, and those tags are how duplicates, removal and the counter work. Remote photos
 * are downloaded into the app's downloads folder before they are added.
 */
package com.sytetra.android.PhotoMag;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.sytetra.android.ads.AdsManager;
import com.sytetra.android.ads.AppUtils;
import com.sytetra.android.ads.DebugLog;
import com.sytetra.android.ads.ImageUtils;
import com.sytetra.android.facebook.FacebookManager;
import com.sytetra.android.facebook.GalleryItem;
import com.sytetra.android.facebook.InstaManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CloudPhotos extends Activity {
	/**
	 * Static reference set in onCreate, used as the context for toasts and dialogs.
	 */
	public static CloudPhotos instance = null;
	private ImageButton toggleButton, navButton;
	ImageButton nextButton;
	private ImageView headerIcon;
	private GridView photoGrid;
	private ViewFlipper viewFlipper;
	
	private TextView titleText, hintText, countText, tabText, subtitleText;
	private ViewGroup searchPanel;
	private ViewGroup searchBar;
	private ViewGroup backPanel;
	private ViewGroup footerPanel; 
	public EditText searchInput = null;
	private ViewGroup selectedContainer; 
	/**
	 * Grid position indexes straight into this list in selectGridItem, showGridItemMenu and
	 * removeGridItem, so it must match what the grid adapter shows.
	 */
	List<GalleryItem> photoItems = new ArrayList<GalleryItem>();

	PhotoListAdapter albumAdapter = null;

	public String actionNext = null;
	/**
	 * One thumbnail per selected photo, in the order added; each view's tag is the photo's local
	 * path.
	 */
	List<ImageView> selectedViews = new ArrayList<ImageView>();

	public int selectionMode = 0;
	private boolean loadingFacebookPhotos = false;

	public int sourceType = -1; 		// -1 for none, 1 for local files, 2 for Gallery, 3 for Facebook,
    									// 5 for Instagram, 6 for Google search 
	public int viewState = 0;		// 0 for sources, 1 for top-level list, 2 for album contents

	public boolean externalMode = false;		// opened directly on a source by the caller
	/**
	 * A value of -1 or any value not above 0 means no limit in addPhoto.
	 */
	public int maxPhotos = -1;
	public int gridType = -1;
	public String pipStyle = null;
	
	/**
	 * Counts every onResume call, including the first.
	 */
	public int resumeCount = 0;
	/**
	 * Fixed path that the camera app writes into; takePhoto clears it and onActivityResult copies
	 * from it.
	 */
	private String cameraFilePath = null;

    /**
     * Matched in onActivityResult to pick out camera results.
     */
    public final int cameraRequestCode = 2100;

    private ProgressDialog progressDialog = null;
    /**
     * At most one loading dialog is kept; showLoading replaces it and hideLoading clears it.
     */
    private Dialog loadingDialog = null;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery);
        instance = this;
        
        cameraFilePath = AppUtils.appDir + "files/" + "CamPhoto";
        
        headerIcon = (ImageView) findViewById(R.id.imageView1);
		titleText = (TextView) findViewById(R.id.textView8);
        hintText = (TextView) findViewById(R.id.textView17);
        countText = (TextView) findViewById(R.id.textView16);
        ((ViewGroup) findViewById(R.id.linearLayout2)).setOnClickListener(new BackClickListener(this));
        ((Button) findViewById(R.id.button2)).setOnClickListener(new CloudDoneListener(this));
        ((Button) findViewById(R.id.button6)).setOnClickListener(new PhotoSubmitListener(this));
        ((Button) findViewById(R.id.btnCancel)).setOnClickListener(new FinishClickListener(this));
        
        searchPanel = (ViewGroup) findViewById(R.id.view1);
        selectedContainer = (ViewGroup) findViewById(R.id.scrollView1);
        searchBar = (ViewGroup) findViewById(R.id.linearLayout3);
        searchInput = (EditText)findViewById(R.id.editText1);
        searchInput.setOnKeyListener(new EnterKeyListener(this));
        
        backPanel = (ViewGroup) findViewById(R.id.view2);
        backPanel.setOnClickListener(new ReloadPageListener(this));
        tabText = (TextView) findViewById(R.id.tabTitle);
        
        footerPanel = (ViewGroup) findViewById(R.id.view3);
    
        toggleButton = (ImageButton) findViewById(R.id.imageButton1);
        toggleButton.setOnClickListener(new ResetPageAlternateListener(this));
    	subtitleText = (TextView) findViewById(R.id.titleLabel);
    	navButton = (ImageButton) findViewById(R.id.imageButton2);
    	navButton.setOnClickListener(new ResetPageListener(this));
    	nextButton = (ImageButton) findViewById(R.id.imageButton3);
    	nextButton.setOnClickListener(new RefreshListener(this));

		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper1);
        photoGrid = (GridView) findViewById(R.id.gridView1);
        photoGrid.setSmoothScrollbarEnabled(true);
        photoGrid.setOnItemClickListener(new CloudPhotoClickListener(this));
        photoGrid.setOnItemLongClickListener(new CloudPhotoLongClickListener(this));
        
		((ViewGroup) findViewById(R.id.linearLayout9)).setOnClickListener(new SwitchSourceTwoListener(this));
		((ViewGroup) findViewById(R.id.linearLayout8)).setOnClickListener(new SwitchSourceOneListener(this));
		((ViewGroup) findViewById(R.id.linearLayout10)).setOnClickListener(new PhotoActionClickListener(this));

		((ViewGroup) findViewById(R.id.viewSrcOne)).setOnClickListener(new InternetGatedSourceClickListener(this));
		((ViewGroup) findViewById(R.id.viewSrcTwo)).setOnClickListener(new SourceModeFiveClickListener(this));
		((ViewGroup) findViewById(R.id.linearLayout11)).setOnClickListener(new GoogleSearchClickListener(this));

        // sourceType is still -1 here, so resetView only sets the header and panels without
        // flipping the view.
        resetView();
        externalMode = false;
        loadingFacebookPhotos = false;
        
        // external mode param
        try {
        	Intent intent = this.getIntent();
        	Bundle bundle = intent.getExtras();
        	// If there are no extras or no CloudType, an exception is thrown and caught below. The
        	// activity then stays on the source list; anything parsed before the throw still
        	// applies.
        	actionNext = (String)bundle.get("ActionNext");
        	String cloudType = (String)bundle.get("CloudType");
        	String maxPhotosExtra = (String)bundle.get("MaxPhotos");
        	String gridTypeExtra = (String)bundle.get("GridType");
        	if(maxPhotosExtra != null){
        		// A non-numeric value throws here, is caught, and skips every extra read after it.
        		// For example, "4" sets the hint to "Select 1 or up to 4 photos".
        		maxPhotos = Integer.parseInt(maxPhotosExtra);
        		if(maxPhotos == 1){
            		hintText.setText(" Select 1 photo ");
        		}else{
            		hintText.setText(" Select 1 or up to " + maxPhotos + " photos");
        		}
        	}
        	if(gridTypeExtra != null)
        		gridType = Integer.parseInt(gridTypeExtra);
        	pipStyle = (String)bundle.get("PIPStyle");
        	// For "Google" and "Gallery", the activity opens directly on that source, and
        	// externalMode makes back close the activity instead of stepping up a level.
        	if(cloudType.equals("Google")){
        		externalMode = true;
        		sourceType = 6;
        		selectionMode = 0;
        		refreshView("Google Search");
        	}else if(cloudType.equals("Gallery")){
                externalMode = true;
        		sourceType = 2;
           		selectionMode = 0;
           		DebugLog.logDebug("CloudPhotos", "# loadGalleryPhotos().....");
        		new LoadLocalPhotosTask(this).execute();
        	}
		} catch (Exception e) {
			e.printStackTrace();
		} 
     }
    
    private void resetView(){
    	viewState = 0;
    	// A sourceType other than -1 means the grid page is showing, so the flipper steps back to
    	// the source list before the source is cleared.
    	if(sourceType != -1){			// else currently on source view
    		viewFlipper.showPrevious();
        	sourceType = -1;
    	}
        headerIcon.setBackgroundResource(R.drawable.ic_title_gallery);
        titleText.setText("Select Photos");
        hintText.setVisibility(View.VISIBLE);
        searchPanel.setVisibility(View.GONE);
        searchBar.setVisibility(View.GONE);
        backPanel.setVisibility(View.GONE);
        footerPanel.setVisibility(View.GONE);
    }
    
    public final void handleBack(){
    	// Back only navigates within the screen when not in external mode and not already on the
    	// source list; otherwise it closes the activity.
    	if(externalMode == false && viewState != 0){
    		if(viewState == 1){
    			photoItems.clear();
    			resetView();
    		}else if(viewState == 2){
    			// At album level, only the gallery and Facebook have an album list to return to;
    			// other sources stay where they are, but the ads below still run.
    			if(sourceType == 2){
    				loadGalleryAlbums();
    			}else if(sourceType == 3){
        			loadOwnFacebookAlbums();
    			}
    		}
			AdsManager.showBanner(this, (ViewGroup)findViewById(R.id.adcontainer));
			AdsManager.maybeShowInterstitial(this);
    	}else{
    		finish();
    	}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bRet = false;
        // Back is always consumed here, so the system's default finish never runs directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            bRet = true;
        }else{
        	bRet = super.onKeyDown(keyCode, event);
        }
        return bRet;
    }
    
    public final void selectGridItem(final int position){
		DebugLog.logDebug("CloudPhotos", "## onGridItemSelect() ..." + position);
        GalleryItem gi = photoItems.get(position);
		String photoUrl = photoItems.get(position).imageUrl; 
		int photoW = photoItems.get(position).width;
		int photoH = photoItems.get(position).height;
		// For gallery and Facebook top-level lists, a tap opens the album instead of selecting a
		// photo, and the method returns early.
		if(externalMode == false && viewState == 1){
			if(sourceType == 2){
				long bucketId = gi.bucketId;
				String bucketName = gi.name;
				DebugLog.logDebug("CloudPhotos", "# loadGalleryBucket().....");
				LoadBucketPhotosTask task = new LoadBucketPhotosTask(this, bucketId, bucketName);
	        	task.execute();
	        	return;
	        }else if(sourceType == 3){
        		String albumId = gi.id;
        		String albumTitle = gi.name;
        		DebugLog.logDebug("CloudPhotos", "## loadFacebookBucket()... = ");
        		LoadFacebookPhotosTask task = new LoadFacebookPhotosTask(this, albumId, albumTitle);
        		task.execute();
        		return;
	        }
		}
		// remote photos are downloaded before they are added
		if(!photoUrl.startsWith("http")){
			addPhoto(photoUrl);
		}else{
			// A remote URL maps to a fixed file under downloads, so a file already downloaded is
			// reused instead of fetched again.
			String fileName = AppUtils.toFileName(photoUrl);
			String filePath = AppUtils.appDir + "downloads/" + fileName;
			if(ImageUtils.fileExists(filePath)){
				addPhoto(filePath);
			}else{
		        FileDownloader downloader = new FileDownloader(this);
		    	// The callback is given the destination path; the download task receives the URL
		    	// and the path in that order.
		    	downloader.setCallback( new CloudDownloadCallback(this, filePath) );
		    	downloader.execute(photoUrl, filePath);
			}
		}
	}
    
    public final void showSelectedItemMenu(View vw){
    	String photoUrl = (String)vw.getTag();
		DebugLog.logDebug("CloudPhotos", "## showMenuOnSelItem() ... " + photoUrl);
    	try {
    		int[] pos = new int[2];
    		vw.getLocationOnScreen(pos);
        	Context context = CloudPhotos.this;
        	// Menu for a thumbnail in the selection strip, offering view and remove.
        	final Dialog dialog = new Dialog(context, R.style.LightAppTheme);
        	dialog.setContentView(R.layout.listdlg_item);
        	dialog.setCanceledOnTouchOutside(true);
        	((ImageView) dialog.findViewById(R.id.imageIcon)).setBackgroundResource(R.drawable.ic_pref_view);
        	((TextView) dialog.findViewById(R.id.textDirector)).setText("View photo");
        	ViewGroup vg = (ViewGroup)dialog.findViewById(R.id.viewFirstItem);
        	vg.setVisibility(View.VISIBLE);
        	vg.setOnClickListener(new OpenFileDialogListener(this, dialog, photoUrl));
        	((ImageView) dialog.findViewById(R.id.imageIcon2)).setBackgroundResource(R.drawable.ic_pref_clean);
        	((TextView) dialog.findViewById(R.id.textDirector2)).setText("Remove photo");
        	vg = (ViewGroup)dialog.findViewById(R.id.viewSecondItem);
        	vg.setVisibility(View.VISIBLE);
        	vg.setOnClickListener(new DialogStringActionListener(this, dialog, photoUrl));

        	Button btn = (Button)dialog.findViewById(R.id.btnCancel);
        	btn.setOnClickListener(new DismissOnlyDialogListener(this, dialog));

    		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
    		wmlp.gravity = Gravity.BOTTOM | Gravity.LEFT; 
    		wmlp.x = pos[0]; 
    		// With bottom gravity, y is measured from the screen's bottom edge, so the dialog's
    		// bottom sits at the thumbnail's top. For example, a screen height of 1920 with the
    		// thumbnail top at 1700 gives y = 220.
    		wmlp.y = AppMain.screenHeight - pos[1];
    		dialog.show();
    	} catch (Exception e) {
        	e.printStackTrace();
    	}
    }
    
    public final void showGridItemMenu(final View vw, final int position){
		DebugLog.logDebug("CloudPhotos", "## showMenuOnGridItem() ..." + position);
		
    	try {
    		String photoUrl = photoItems.get(position).imageUrl;
    		int[] pos = new int[2];
    		int w = vw.getWidth();
    		vw.getLocationOnScreen(pos);
    		// Shifts x to the thumbnail's horizontal center.
    		pos[0] += w / 2;
    		
        	Context context = CloudPhotos.this;
        	final Dialog dialog = new Dialog(context, R.style.LightAppTheme);
        	dialog.setContentView(R.layout.listdlg_item);
        	dialog.setCanceledOnTouchOutside(true);
        	((ImageView) dialog.findViewById(R.id.imageIcon)).setBackgroundResource(R.drawable.ic_pref_view);
        	((TextView) dialog.findViewById(R.id.textDirector)).setText("View photo");
        	ViewGroup vg = (ViewGroup)dialog.findViewById(R.id.viewFirstItem);
        	vg.setVisibility(View.VISIBLE);
        	vg.setOnClickListener(new OpenImageDialogListener(this, dialog, photoUrl));
        	// Viewing is offered only for local sources 1 and 2, overriding the visibility set
        	// just above.
        	if(sourceType == 1 || sourceType == 2)
        		vg.setVisibility(View.VISIBLE);
        	else
        		vg.setVisibility(View.GONE);
        	
        	((ImageView) dialog.findViewById(R.id.imageIcon2)).setBackgroundResource(R.drawable.ic_pref_select);
        	((TextView) dialog.findViewById(R.id.textDirector2)).setText("Add photo");
        	vg = (ViewGroup)dialog.findViewById(R.id.viewSecondItem);
        	vg.setVisibility(View.VISIBLE);
        	vg.setOnClickListener(new DialogIndexClickListener(this, dialog, position));

        	// Deleting from disk is offered only for source 1, whose items are the app's own
        	// downloaded files.
        	if(sourceType == 1){
            	((ImageView) dialog.findViewById(R.id.imageIcon3)).setBackgroundResource(R.drawable.ic_cloud_remove);
            	((TextView) dialog.findViewById(R.id.textDirector3)).setText("Delete photo");
            	vg = (ViewGroup)dialog.findViewById(R.id.viewThirdItem);
            	vg.setVisibility(View.VISIBLE);
            	vg.setOnClickListener(new DialogIndexActionListener(this, dialog, position));
        	}
        	
        	Button btn = (Button)dialog.findViewById(R.id.btnCancel);
        	btn.setOnClickListener(new DismissDialogClickListener(this, dialog));

    		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
    		wmlp.gravity = Gravity.TOP | Gravity.RIGHT; 
    		// With right gravity, x is measured from the right edge. For example, a screen width
    		// of 1080, thumbnail left at 300 and width 200 give a center of 400 and x = 680,
    		// putting the dialog's right edge at the center.
    		wmlp.x = AppMain.screenWidth - pos[0]; 
    		wmlp.y = pos[1];
    		dialog.show();
    	} catch (Exception e) {
        	e.printStackTrace();
    	}
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		DebugLog.logDebug("CloudPhotos", "# onActivityResult");
		try {
			// Results with this request code are passed on to FacebookManager.
			if(requestCode == 64206){
				FacebookManager.handleActivityResult(requestCode, resultCode, data);
			}
			if(requestCode == cameraRequestCode && resultCode == RESULT_OK){
				// Each capture is copied to a file named from the current time, because the camera
				// always writes to the same cameraFilePath. If the copy fails, nothing is added.
				String fileName = "IMG" + System.currentTimeMillis();
				String dstFile = AppUtils.appDir + "downloads/" + AppUtils.toFileName(fileName);
				if(AppUtils.copyFile(cameraFilePath, dstFile)){
					addPhoto(dstFile);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void takePhoto(){
		try {
			File oldCapture = new File(cameraFilePath);
			// Removes an earlier capture so the file at this path can only come from the capture
			// about to start.
			if(oldCapture.exists()){
				oldCapture.delete();
			}
    		
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri uri = Uri.fromFile(new File(cameraFilePath));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			this.startActivityForResult(intent, cameraRequestCode); 
		}catch(Exception e){
			e.printStackTrace();
			Toast.makeText(instance, "Error occurred!", Toast.LENGTH_LONG).show();
		}
	}
    
    public final void removeGridItem(int itemIndex){
    	try {
			// The path is read before the adapter removal, which can shift indices.
			String photoUrl = photoItems.get(itemIndex).imageUrl;
			((ThumbnailAdapter)photoGrid.getAdapter()).removeItem(itemIndex);
			// The photo leaves the selection strip too, then its file is deleted from disk.
			removePhoto(photoUrl);
			File file = new File(photoUrl);
			file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    public final void addPhoto(String photoUrl){
    	// For example, with maxPhotos 3 and three selected, this shows the limit toast and adds
    	// nothing.
    	if(maxPhotos > 0 && selectedViews.size() >= maxPhotos){
        	Toast.makeText(instance, "The photos are reached limit!", Toast.LENGTH_SHORT).show();
        	return;
    	}
    	try{
	        for(int i = 0; i < selectedViews.size(); i++){
	        	ImageView sv = selectedViews.get(i);
	        	String str = (String)sv.getTag();
	        	// Duplicates are found by comparing tags, so adding the same path twice only shows
	        	// a toast.
	        	if(str.equals(photoUrl)){
	            	Toast.makeText(instance, "Photo Added", Toast.LENGTH_SHORT).show();
	            	return;
	        	}
	        }

        	float iconW = AppUtils.dpToPx(60);
        	float iconH = AppUtils.dpToPx(50);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)iconW, (int)iconH);
			params.setMargins(0, AppUtils.dpToPx(2), AppUtils.dpToPx(5), 0);

        	Bitmap iconBmp = ImageUtils.loadThumbnail(photoUrl, (int)iconW, (int)iconH);
    		// If the thumbnail cannot be loaded, nothing is added and no message is shown.
    		if(iconBmp != null){
    			ImageView imageView = new ImageView(this);
    			imageView.setLayoutParams(params);
    			imageView.setTag(photoUrl);
    			imageView.setClickable(true);
    			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    			if(iconBmp != null)
    				imageView.setImageBitmap(iconBmp);
    			imageView.setOnClickListener(new ImageViewClickListener(CloudPhotos.this, imageView));
    			selectedContainer.addView(imageView);
    			selectedViews.add(imageView);
        		// The counter shows the selection size, for example "[2]".
        		countText.setText("[" + selectedViews.size() + "]");
    		}
    	}catch(Exception e){
    		e.printStackTrace();
        	Toast.makeText(instance, "Error occurred", Toast.LENGTH_SHORT).show();
    	}
    }

    public final void removePhoto(String photoUrl){
		try{
	        int index = -1;
	        for(int i = 0; i < selectedViews.size(); i++){
	        	ImageView sv = selectedViews.get(i);
	        	String str = (String)sv.getTag();
	        	if(str.equals(photoUrl)){
	        		index = i;
	        		break;
	        	}
	        }
	        // Removing a path that is not selected does nothing.
	        if(index < 0)
	        	return;
	        ImageView imageView = selectedViews.get(index);
	        selectedContainer.removeView(imageView);
	        selectedViews.remove(index);
	        countText.setText("[" + selectedViews.size() + "]");
		}catch(Exception e){
			e.printStackTrace();
        	Toast.makeText(instance, "Error occurred", Toast.LENGTH_SHORT).show();
		}
    }

    public final void loadDownloadFiles(){
    	DebugLog.logDebug("CloudPhotos", "## loadDownloadFiles ... ");
		LoadDownloadsTask task = new LoadDownloadsTask(this);
		task.execute();
    }
    
    public final void refreshView(String navTitle){
    	// Advances from the source list to the grid page, clearing any old search text; if the
    	// grid is already showing, it stays.
    	if(viewFlipper.getDisplayedChild() == 0){
    		searchInput.setText("");
        	viewFlipper.showNext();
    	}
        // A new adapter is built on each call, so the grid always reflects photoItems as it is
        // now.
        ThumbnailAdapter adapter = new ThumbnailAdapter(this);
        adapter.setItems(photoItems);
        photoGrid.setAdapter(adapter);
		// Only sources 1, 2, 3, 5 and 6 change the header and panels; any other value leaves them
		// as they were.
		switch(sourceType){
		case 1: 
			headerIcon.setBackgroundResource(R.drawable.ic_title_phone);
	        titleText.setText(navTitle);
	        searchPanel.setVisibility(View.GONE);
	        nextButton.setVisibility(View.GONE);
	        searchBar.setVisibility(View.GONE);
	        toggleButton.setVisibility(View.GONE);
	        footerPanel.setVisibility(View.GONE);
			break;
		case 2:
			headerIcon.setBackgroundResource(R.drawable.ic_title_sdcard);
	        titleText.setText(navTitle);
	        searchPanel.setVisibility(View.GONE);
	        nextButton.setVisibility(View.GONE);
	        searchBar.setVisibility(View.GONE);
	        toggleButton.setVisibility(View.GONE);
	        footerPanel.setVisibility(View.GONE);
			break;
		case 3:
			headerIcon.setBackgroundResource(R.drawable.ic_title_facebook);
	        titleText.setText(navTitle);
	        // The back panel, which reloads the page, is shown only for Facebook here.
	        backPanel.setVisibility(View.VISIBLE);
	        searchPanel.setVisibility(View.GONE);
	        nextButton.setVisibility(View.GONE);
	        searchBar.setVisibility(View.GONE);
	        toggleButton.setVisibility(View.GONE);
	        footerPanel.setVisibility(View.GONE);
			break;
		case 5:
			headerIcon.setBackgroundResource(R.drawable.ic_title_instagram);
	        titleText.setText(navTitle);
	        searchPanel.setVisibility(View.VISIBLE);
	        searchInput.setHint("Enter nickname");
	        searchBar.setVisibility(View.VISIBLE);
	    	nextButton.setVisibility(View.GONE);
	        // Instagram shows the search bar together with the "Mine" toggle.
	        tabText.setText(" Mine ");
	        toggleButton.setVisibility(View.VISIBLE);
	        footerPanel.setVisibility(View.GONE);
	    	break;
		case 6:
			headerIcon.setBackgroundResource(R.drawable.ic_title_google);
	        titleText.setText(navTitle);
	        searchPanel.setVisibility(View.VISIBLE);
	        searchInput.setHint("Enter name");
	        searchBar.setVisibility(View.VISIBLE);
	    	nextButton.setVisibility(View.GONE);
	        toggleButton.setVisibility(View.GONE);
	        footerPanel.setVisibility(View.GONE);
	    	break;
		}
		AdsManager.showBanner(this, (ViewGroup)findViewById(R.id.adcontainer));
    }
    
    // ////////////////////////// Gallery /////////////////////////////////////////////////////////////
    
    public final void loadGalleryAlbums(){
		DebugLog.logDebug("CloudPhotos", "# loadGalleryAlbums().....");
		LoadGalleryAlbumsTask task = new LoadGalleryAlbumsTask(this);
		task.execute();
    }
    
    public final void loadInstaUserPhotos(String userId, String typeName){
		DebugLog.logDebug("CloudPhotos", "## loadInstaUserPhotos() userId = " + userId);
		LoadInstagramTask task = new LoadInstagramTask(this, userId, typeName);
		task.execute();
    }

    // ////////////////////////////////// Facebook ///////////////////////////////////////////
    
    public final void loadFacebookUserAlbums(String userId){
		DebugLog.logDebug("CloudPhotos", "## loadFacebookUserAlbums()... userId = " + userId);
		AlbumLoadTask task = new AlbumLoadTask(this, userId);
		task.execute();
    }

    public final void loadOwnFacebookAlbums(){
		DebugLog.logDebug("CloudPhotos", "## loadFacebookUserAlbums()... = ");
		LoadFacebookAlbumsTask task = new LoadFacebookAlbumsTask(this);
		task.execute();
    }
    
    public final void loadFacebookAlbumPhotos(String albumId){
        DebugLog.logDebug("CloudPhotos", "## loadFacebookAlbumPhotos()... ");
        // Set here and cleared in showFriendsAlbumsDialog.
        loadingFacebookPhotos = true;    
    	LoadAlbumPhotosTask task = new LoadAlbumPhotosTask(this, albumId);
    	task.execute();  	
    }
    
    public final void reloadCurrent(){
		if(sourceType == 3){
			// Reloads by passing null as the user id for Facebook, and null with "Mine" for
			// Instagram.
			loadFacebookUserAlbums(null);
		}else if(sourceType == 5){
			loadInstaUserPhotos(null, "Mine");
		}
    }
    
    public final void searchCurrent(){
        try {
        	String s = searchInput.getText().toString().trim();
        	// Blank or whitespace-only input becomes null. The Instagram task receives that null,
        	// while a Google search is refused with a toast.
        	if(s.length() <= 0)
        		s = null;
			if(sourceType == 5){
        		DebugLog.logDebug("CloudPhotos", "## searchInstaName() userName = " + s);
        		LoadUserTask task = new LoadUserTask(this, s);
        		task.execute();
			}else if(sourceType == 6){
        		DebugLog.logDebug("CloudPhotos", "## searchGooglePhotos() text = " + s);
        		if(s == null)
        			Toast.makeText(instance, "Empty text!", Toast.LENGTH_SHORT).show();
        		else{
					GoogleImageSearchTask task = new GoogleImageSearchTask(this, s);
        			task.execute();
        		}
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showFriendsAlbumsDialog(List<GalleryItem> albumList){
        DebugLog.logDebug("CloudPhotos", "## showFriendsAlbumsDialog ... ");
        final Context context = this;
        final Dialog dialog = new Dialog(context, R.style.LightAppTheme);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.gallery_albums, null);
        // Landscape keeps 140dp of width and 80dp of height free; portrait keeps 40dp and 160dp,
        // giving a taller, wider-fitting list.
        int w = AppMain.screenWidth - AppUtils.dpToPx(140);
        int h = AppMain.screenHeight - AppUtils.dpToPx(80);
        if(AppMain.screenWidth < AppMain.screenHeight){
            w = AppMain.screenWidth - AppUtils.dpToPx(40);
            h = AppMain.screenHeight - AppUtils.dpToPx(160);
        }
        dialog.addContentView(viewGroup, new ViewGroup.LayoutParams(w, h));

        loadingFacebookPhotos = false;
        ImageView icon = (ImageView) dialog.findViewById(R.id.headerIcon);
        icon.setImageResource(R.drawable.ic_title_facebook);

        TextView title = (TextView) dialog.findViewById(R.id.titleText);

        title.setText("My Albums");

        albumAdapter = new PhotoListAdapter(instance, AppMain.displayOptions);
        albumAdapter.setPlaceholder();
        Button btn = (Button) dialog.findViewById(R.id.btnCancel);
        btn.setOnClickListener(new CloudDismissListener(this, dialog));
        CheckBox cb = (CheckBox) dialog.findViewById(R.id.checkBox1);
        cb.setVisibility(View.GONE);

        dialog.findViewById(R.id.frmLay);
        ListView lv = (ListView) dialog.findViewById(R.id.listView1);
        albumAdapter.setItems(albumList);
        // The first album starts as the selected row.
        albumAdapter.selectedPosition = 0;
        lv.setAdapter(albumAdapter);
        lv.setOnItemClickListener(new AlbumPickListener(this, dialog, title));

        btn = (Button) dialog.findViewById(R.id.button1);
        btn.setVisibility(View.GONE);

        dialog.show();
    }

    public final void showLoading(){
    	// Dismisses a dialog that is still showing so two loading dialogs never stack.
    	if(loadingDialog != null && loadingDialog.isShowing()){
    		loadingDialog.dismiss();
    	}
    	loadingDialog = new Dialog(instance, R.style.LightAppTheme);
    	ProgressBar bar = new ProgressBar(instance);
    	loadingDialog.addContentView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    	// Not cancelable, so it stays up until hideLoading is called.
    	loadingDialog.setCancelable(false);
    	loadingDialog.show();
    }
    
    public final void hideLoading(){
    	if(loadingDialog != null){
    		loadingDialog.dismiss();
    	}
    	// Nulled even when there was no dialog, so a second call does nothing.
    	loadingDialog = null;
    }

	@Override
	protected void onPause() {
		super.onPause();
		DebugLog.logDebug("CloudPhotos", "### onPause().....");

		AdsManager.warmUp();
	}

	@Override
	protected void onResume() {
		super.onResume();
		DebugLog.logDebug("CloudPhotos", "### onResume().....");

		// The managers are pointed at this activity and at new listeners on every resume.
		InstaManager.setAppContext(this);
		InstaManager.setListener(new CloudLoginCallback(this));

		FacebookManager.setContext(this);
		FacebookManager.setAuthListener( new LoginCallback(this) );

		AdsManager.showBanner(this, (ViewGroup)findViewById(R.id.adcontainer));
		AdsManager.maybeShowInterstitial(this);
		resumeCount++;
	}
}
