/*
 * Shows the saved collages in a two-column grid and handles the actions offered for each item.
 * onCreate sizes the grid cells from the screen width, wires the adapter and the click,
 * long-click, close and back listeners, and starts the background LoadGalleryTask. onResume
 * refreshes the adapter, points the static FacebookManager at this activity and shows ads.
 * showMenuOnGridItem builds a popup placed at the item's screen position, and its delete entry is
 * wired with that position for showDeleteConfirm, which leads to deleteCollage. Grid positions are
 * used directly as indexes into collages, so the adapter order and that list must match.
 */
package com.sytetra.android.PhotoMag;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sytetra.android.ads.AdsManager;
import com.sytetra.android.ads.AppUtils;
import com.sytetra.android.ads.DebugLog;
import com.sytetra.android.facebook.FacebookManager;
import com.sytetra.android.facebook.GalleryItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CollageGallery extends Activity
{
    /**
     * Set to the newest activity in onCreate; the dialogs and toasts below use it as their
     * context, so it must be assigned before any of them run.
     */
    public static CollageGallery instance = null;
    public GridView gridView;
    CollageAdapter adapter;
    /**
     * Grid cell size in pixels, computed once in onCreate and public for other gallery code to
     * read.
     */
    public int itemWidth;
    public int itemHeight;
    List<GalleryItem> collages = new ArrayList<GalleryItem>();
    /**
     * Incremented at the end of every onResume, so it is 1 after the first time the screen is
     * shown.
     */
    public int resumeCount = 0;
    
    private ProgressDialog progressDialog = null;
    private Dialog busyDialog = null;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {    	    
        super.onCreate(savedInstanceState);              
        
        setContentView(R.layout.gallery_main);
        // Assigned before the adapter is built because the adapter receives it as its second
        // argument.
        instance = this;
        
        // calculate the layout dimension
        itemWidth = (AppMain.screenWidth-AppUtils.dpToPx(40))/2;
        // Each cell is half of the screen width minus 40 dp, and 6/5 as tall, using integer
        // division; for example, with a 1080 px screen and 40 dp = 120 px, the width is
        // (1080-120)/2 = 480 and the height is 480*6/5 = 576.
        itemHeight = itemWidth*6/5;
        
        adapter = new CollageAdapter(this, instance);
        // Clears any selection before the adapter is attached to the grid.
        adapter.clearSelection();        
        
        gridView = (GridView)findViewById(R.id.gridCollage);
        gridView.setSmoothScrollbarEnabled(true);
        gridView.setAdapter(adapter);
        // Both listeners get this activity, which is how a tap on an item reaches the menu and
        // action methods below.
        gridView.setOnItemClickListener(new GalleryItemClickListener(this));
        gridView.setOnItemLongClickListener( new GalleryItemLongClickListener(this));
        
        ViewGroup btnMyPhotosMag = (ViewGroup) findViewById(R.id.viewCloseButton);
        btnMyPhotosMag.setOnClickListener( new GalleryCloseListener(this));
        
        Button cancelButton = (Button) findViewById(R.id.cancelButton2);
        cancelButton.setOnClickListener( new GalleryBackListener(this));
        
        // load collage photos
        loadCollagePhotos();
        loadCollagePhotos();
    }
    
	@Override
    protected void onPause() 
    {		
    	super.onPause();
    	
    	DebugLog.logDebug("CollageGallery", "### onPause().....");	
    	
    	// Called on every pause, so the ad manager prepares while the screen is away.
    	AdsManager.warmUp();
    }

	@Override
    protected void onResume() 
	{	
	    super.onResume();
	    
	    DebugLog.logDebug("CollageGallery", "### onResume().....");        
	    
	    // Redraws the grid on each return so changes made on other screens show up.
	    adapter.notifyDataSetChanged();
	    
	    // Set again on each resume because FacebookManager is static; this keeps it pointed at
	    // whichever activity is in front.
	    FacebookManager.setContext(this);
	    FacebookManager.setAuthListener(new GalleryLoginHandler(this));  
	    
	    AdsManager.showBanner(this, (ViewGroup) findViewById(R.id.viewBannerLayout));
	    AdsManager.maybeShowInterstitial(this);
	    
	    // Counted last, after the ads have been requested for this resume.
	    resumeCount++;
	}    
	
	// load & prepare gallery data
	private void loadCollagePhotos()
	{
        // The load runs on LoadGalleryTask, so this returns at once and onCreate does not wait for
        // the data.
        DebugLog.logDebug("CollageGallery", "# loadCollagePhotos().....");
        
        (new LoadGalleryTask(this)).execute();
    }
	
	public final void showBusyDialog()
	{
		// A busy dialog that is still showing is dismissed before the reference is replaced, so
		// two of them are never left on screen from this method.
		if(busyDialog!=null && busyDialog.isShowing())
			busyDialog.dismiss();
		busyDialog = new Dialog(instance, 2131492864);			
		busyDialog.addContentView(new ProgressBar(instance), 
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Not cancelable, so only hideBusyDialog can remove it.
		busyDialog.setCancelable(false);
		busyDialog.show();
	}
    
    public final void hideBusyDialog()
    {
    	// Safe to call when no dialog exists, and safe to call twice; the reference is always
    	// cleared.
    	if(busyDialog!=null)
    		busyDialog.dismiss();
    	busyDialog = null;
    }
	    
    /**
     * Removes the grid item, then the project's item files, its save entry and finally the collage
     * image. index must be valid in collages. Any exception, or a save entry that could not be
     * removed, skips the remaining steps and only shows an error toast. Steps already done are not
     * undone.
     */
    public final void deleteCollage(int index)
    {
    	try
    	{
    		// The name and path are read before removeItem, so they stay available even if removal
    		// changes what sits at this index.
    		String itemName = collages.get(index).fileName;
    		String filepath = collages.get(index).filePath;
    		adapter.removeItem(index);
    		
    		// delete project model
    		SavedCollage item = SaveManager.getSaveItem(itemName);
    		
    		if (item != null)
    		{
	    		for (int i=0; i<item.pieces.size(); i++)
	    		{
	    			PhotoInfo piece = item.pieces.get(i);
	    			// type 5 items are skipped; the others keep a file under items/
	    			if (piece.mode != 5)
	    			{
		    			String photoPath = AppUtils.storagePath + "items/" + piece.fileName;
		    			File photoFile = new File(photoPath);
		    			// The result of delete is ignored, so a piece file that is already missing
		    			// does not stop the loop.
		    			photoFile.delete();
	    			}
	    		}
    		}
    		
			// The boolean failure is turned into an exception so that the catch below shows the
			// error toast and the collage image is kept.
			if (!SaveManager.removeItem(itemName)) {
				throw new IOException("Save data not written");
			}
    		
    		// delete collage
    		File colFile = new File(filepath);
    		// The result is ignored, so the success toast appears even if the image file was
    		// already gone.
    		colFile.delete();
    		
    		Toast.makeText(instance, "Delete successfully!", Toast.LENGTH_LONG).show();
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();    		
    		Toast.makeText(instance, "Error occurred!", Toast.LENGTH_LONG).show();
    	}
    }
    
    /**
     * x and y are screen coordinates for the dialog's top-left corner, such as the view_pos
     * captured in showMenuOnGridItem.
     */
    public final void showDeleteConfirm(final int index, final int x, final int y)
    {
    	final Dialog confirmDialog = new Dialog(this, 2131492864);
    	confirmDialog.setContentView(R.layout.dialog_confirm);
    	confirmDialog.setCanceledOnTouchOutside(true);
    	
    	TextView text = (TextView)confirmDialog.findViewById(R.id.text_action);
    	text.setText("Are you sure to delete this photo?");
    	
    	Button btnYes = (Button)confirmDialog.findViewById(R.id.btn_action);
    	btnYes.setText("Delete");
    	// The index and the dialog go to the listener so it can perform the delete and close this
    	// prompt.
    	btnYes.setOnClickListener(new GalleryDeleteListener(this, index, confirmDialog));
		
		Button btnCancel = (Button)confirmDialog.findViewById(R.id.btn_cancel);
		btnCancel.setText("No");
		btnCancel.setOnClickListener(new CancelGalleryDeleteListener(this, confirmDialog));
		
		WindowManager.LayoutParams params = confirmDialog.getWindow().getAttributes();
	    // With TOP|LEFT gravity, x and y are offsets from the top-left of the screen; they must be
	    // set before show to take effect on the first display.
	    params.gravity = Gravity.TOP|Gravity.LEFT;
	    params.x = x;
	    params.y = y;		    
	    confirmDialog.show();
    }
    
    public final void showMenuOnGridItem(View itemView, final int index)
    {
    	DebugLog.logDebug("CollageGallery", "## showMenuOnGridItem() ..."+index);
    	
    	try
    	{
    		int[] view_pos = new int[2];
    		// The screen position of the tapped item both places this menu and is handed to the
    		// delete prompt so the confirmation opens at the same spot.
    		itemView.getLocationOnScreen(view_pos);
        		
        	final Dialog galleryDialog = new Dialog(this, 2131492864);
        	galleryDialog.setContentView(R.layout.dialog_set_picture);
        	galleryDialog.setCanceledOnTouchOutside(true);	
        	
        	((ImageView)galleryDialog.findViewById(R.id.picture_option_view_img)).setBackgroundResource(R.drawable.tool_view_icon);
    		((TextView)galleryDialog.findViewById(R.id.picture_option_view_txt)).setText("View photo");    		
    		ViewGroup viewPhotoLayout = (ViewGroup) galleryDialog.findViewById(R.id.picture_option_view_layout);
    		viewPhotoLayout.setVisibility(View.VISIBLE);
    		viewPhotoLayout.setOnClickListener(new GalleryOpenListener(this, galleryDialog, index));
        	
        	((ImageView)galleryDialog.findViewById(R.id.picture_option_delete_img)).setBackgroundResource(R.drawable.tool_delete_icon);
    		((TextView)galleryDialog.findViewById(R.id.picture_option_delete_txt)).setText("Delete photo");    		
    		ViewGroup deletePhotoLayout = (ViewGroup) galleryDialog.findViewById(R.id.picture_option_delete_layout);
    		deletePhotoLayout.setVisibility(View.VISIBLE);
    		deletePhotoLayout.setOnClickListener(new GalleryDeletePromptListener(this, galleryDialog, index, view_pos));
        	
    		// editing is only offered for type 0 items
    		if(collages.get(index).type == 0)
    		{
	        	((ImageView)galleryDialog.findViewById(R.id.picture_option_edit_img)).setBackgroundResource(R.drawable.tool_edit_icon);
	    		((TextView)galleryDialog.findViewById(R.id.picture_option_edit_txt)).setText("Edit photo");    		
	    		ViewGroup editPhotoLayout = (ViewGroup) galleryDialog.findViewById(R.id.picture_option_edit_layout);
	    		editPhotoLayout.setVisibility(View.VISIBLE);
	    		editPhotoLayout.setOnClickListener(new GalleryEditListener(this, galleryDialog, index));
    		}
    		
        	((ImageView)galleryDialog.findViewById(R.id.picture_option_wallpaper_img)).setBackgroundResource(R.drawable.tool_set_wallpaper);
    		((TextView)galleryDialog.findViewById(R.id.picture_option_wallpaper_txt)).setText("Set as wallpaper");    		
    		ViewGroup setWallpaperLayout = (ViewGroup) galleryDialog.findViewById(R.id.picture_option_wallpaper_layout);
    		setWallpaperLayout.setVisibility(View.VISIBLE);
    		setWallpaperLayout.setOnClickListener(new GalleryWallpaperListener(this, galleryDialog, index));
    		
    		((ImageView)galleryDialog.findViewById(R.id.picture_option_texture_img)).setBackgroundResource(R.drawable.tool_texture_icon);
    		((TextView)galleryDialog.findViewById(R.id.picture_option_texture_txt)).setText("Share Google+");    		
    		ViewGroup setTextureLayout = (ViewGroup) galleryDialog.findViewById(R.id.picture_option_texture_layout);
    		// This option is hidden and gets no listener, so only its label and icon are set.
    		setTextureLayout.setVisibility(View.GONE);
        	
    		((ImageView)galleryDialog.findViewById(R.id.picture_option_facebook_img)).setBackgroundResource(R.drawable.facebook_share_icon2);
    		((TextView)galleryDialog.findViewById(R.id.picture_option_facebook_txt)).setText("Share Facebook");    		
    		ViewGroup shareFacebookLayout = (ViewGroup) galleryDialog.findViewById(R.id.picture_option_facebook_layout);
    		shareFacebookLayout.setVisibility(View.VISIBLE);
    		shareFacebookLayout.setOnClickListener(new GalleryShareListener(this, galleryDialog, index));
        	
    		((ImageView)galleryDialog.findViewById(R.id.picture_option_more_img)).setBackgroundResource(R.drawable.share_icon);
    		((TextView)galleryDialog.findViewById(R.id.picture_option_more_txt)).setText("Share more...");    		
    		ViewGroup shareMoreLayout = (ViewGroup) galleryDialog.findViewById(R.id.picture_option_more_layout);
    		shareMoreLayout.setVisibility(View.VISIBLE);
    		shareMoreLayout.setOnClickListener(new GallerySharePhotoListener(this, galleryDialog, index));
    		
    		Button btnCancel = (Button)galleryDialog.findViewById(R.id.cancelButton2);
    		// Cancel gets the dialog so it can dismiss it.
    		btnCancel.setOnClickListener(new CancelGalleryListener(this, galleryDialog));
    		
    		WindowManager.LayoutParams params = galleryDialog.getWindow().getAttributes();
		    params.gravity = Gravity.TOP|Gravity.LEFT;
		    params.x = view_pos[0];
		    params.y = view_pos[1];	
		    galleryDialog.show();
    	}
    	catch(Exception e)
    	{
    		// Any failure here, such as an index outside collages, is only logged and no menu
    		// appears.
    		e.printStackTrace();
    	}
    }
    
    public final void viewImage(String filePath)
    {    	    	
	    try
	    {
	    	Intent intent = new Intent();
	    	intent.setAction(android.content.Intent.ACTION_VIEW);
	    	File imgFile = new File(filePath);
	    	Uri imgUri = Uri.fromFile(imgFile);
	    	intent.setDataAndType(imgUri,"image/*");
	    	startActivity(intent);
	    }
	    catch(Exception e)
	    {
	    	e.printStackTrace();
	    }
    }
    
}
