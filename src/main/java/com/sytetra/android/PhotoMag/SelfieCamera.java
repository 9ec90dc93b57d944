/*
 * Lets the user take or pick a photo and then crop it. onCreate sets fixed capture and crop file
 * paths in the cache directory and places a live CameraView in the camera container. saveSelfie
 * passes raw image bytes to RotateImageTask, and a picked image returns through onActivityResult
 * and is loaded by LoadBitmapTask. showCaptureOverlay hides the camera, shows photoBitmap in a
 * free-crop CropImageView and wires the close, confirm and save buttons. cropPhoto passes the
 * chosen bitmap and rectangle to SaveCropTask; the heavy work runs on these tasks.
 */
package com.sytetra.android.PhotoMag;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.sytetra.android.ads.AdsManager;

public class SelfieCamera extends Activity 
{	
	final public String logTag = "SelfieCamera";
	/**
	 * Set in onCreate and used as the context for the CameraView and the busy dialog.
	 */
	public static SelfieCamera instance = null;	
	CameraView cameraView;	
	private LinearLayout cameraContainer;
	private ViewGroup previewContainer;
	public static boolean busy = false;
	
	private String capturePath = "";
	String cropPath = "";
	/**
	 * showCaptureOverlay passes whatever bitmap is stored here to the overlay, so it should be
	 * filled before that method is called.
	 */
	Bitmap photoBitmap = null;
	CropImageView overlayView = null;
	
	private ProgressDialog progressDialog = null;
	private Dialog busyDialog = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_selfie);
        instance = this;
        
        // The names are fixed, so each capture or crop overwrites the files from the previous one.
        capturePath = getCacheDir()+"/SelfieCap";
        cropPath = getCacheDir()+"/SelfieCrop";
        
        cameraContainer = (LinearLayout) findViewById(R.id.cameraContainer);
        previewContainer = (ViewGroup) findViewById(R.id.previewContainer);
        
        cameraView = new CameraView(instance);
        cameraContainer.addView(cameraView);
        
        ImageButton btnTakePic = (ImageButton) findViewById(R.id.btnTakePicture);
        btnTakePic.setOnClickListener(new TakePictureClickListener(this));
        
        ImageButton btnChooseFile = (ImageButton) findViewById(R.id.btnChooseFile);
        btnChooseFile.setOnClickListener(new ChooseFileClickListener(this));
    }	
	
	public final void showCaptureOverlay()
	{
		try
		{
			// Switches from the live camera to the preview area.
			cameraContainer.setVisibility(View.GONE);
			previewContainer.setVisibility(View.VISIBLE);
			
			// A new overlay is created and added to the preview on each call.
			overlayView = new CropImageView(this);
			ViewGroup capturePreview = (ViewGroup) findViewById(R.id.viewImagePreview);
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			// The overlay fills the preview and is anchored to its top.
			params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			capturePreview.addView(overlayView, params2);
			
			ViewGroup btnMyPhotosMag = (ViewGroup) findViewById(R.id.viewCloseButton);
			btnMyPhotosMag.setOnClickListener( new CameraCloseListener(this));
			
			Button btnConfirm = (Button) findViewById(R.id.btnConfirm);
			btnConfirm.setOnClickListener( new PhotoConfirmClickListener(this));
			
			Button btnCropSelfie = (Button) findViewById(R.id.btnSaveChanges);
			btnCropSelfie.setOnClickListener( new SaveCropClickListener(this));
			
			// The bitmap and crop mode are set after the view has been added to the layout.
			overlayView.updateBitmap(photoBitmap);
			overlayView.setMode(CropImageView.MODE_FREECROP);
			
			AdsManager.showBanner(this, (ViewGroup) findViewById(R.id.viewBannerLayout));
		}
		catch (Exception e)
		{
			// A failure part way through is only logged, so the layout may be left half switched.
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies the rect region of src into a new bitmap of the rect's size; for example,
	 * Rect(10,20,110,70) gives a 100x50 bitmap. It returns null when memory runs out or when any
	 * exception occurs, such as a zero-width rect rejected by createBitmap.
	 */
	public static Bitmap cropBitmap(Bitmap src, Rect rect)
	{
		Bitmap dest_bmp = null;
    	
		try
		{			
			int dest_width = rect.width();
			int dest_height = rect.height();
			
			dest_bmp =  Bitmap.createBitmap(dest_width, dest_height, src.getConfig());
			
			Canvas canvas = new Canvas(dest_bmp);
			canvas.drawBitmap(src, rect, new Rect(0, 0, dest_width, dest_height), null);
		}
		catch(OutOfMemoryError e)
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return dest_bmp;
	}
	
	/**
	 * Returns at once; the crop and save are done by SaveCropTask.
	 */
	public final void cropPhoto(Bitmap cropBmp, Rect zoomRect)
	{		
		Log.d(logTag, "# doCropBitmap...");

		(new SaveCropTask(this, zoomRect, cropBmp)).execute();
	}
	
	public final void showProgress(String text)
    {
		// A dialog that is already showing is reused and only its message changes; otherwise a new
		// one is created.
		if(progressDialog==null || !progressDialog.isShowing())
		{
    		progressDialog = new ProgressDialog(this);
    		progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
    	}
		progressDialog.setMessage(text);
    	progressDialog.show();
    }
    
    public final void hideProgress()
    {
    	if(progressDialog!=null)
    		progressDialog.dismiss();
    	
    	// Cleared so that the next showProgress builds a new dialog.
    	progressDialog = null;
    }
	
	public final void showBusyDialog()
	{
		// A busy dialog that is still showing is dismissed before it is replaced, and the new one
		// cannot be cancelled, so only hideBusyDialog removes it.
		if(busyDialog!=null && busyDialog.isShowing())
			busyDialog.dismiss();
		busyDialog = new Dialog(instance, 2131492864);			
		busyDialog.addContentView(new ProgressBar(instance), 
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		busyDialog.setCancelable(false);
		busyDialog.show();
	}
    
    public final void hideBusyDialog()
    {
    	if(busyDialog!=null)
    		busyDialog.dismiss();
    	busyDialog = null;
    }
    
    /**
     * Returns at once; the bytes are handled by RotateImageTask.
     */
    public final void saveSelfie(final byte[] data)
    {
    	Log.d(logTag, "# doSaveSelfie...");
    	
    	(new RotateImageTask(this, data)).execute();
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {		
		super.onActivityResult(requestCode, resultCode, data);
		
	    // Only a successful result with request code 1002 is handled; a cancelled pick or any
	    // other code is ignored.
	    if (requestCode == 1002 && resultCode == Activity.RESULT_OK)
	    {	    	
	        // load the returned image in the background
	        final Uri fileURI = data.getData();
	        
	        Log.d(logTag, "# setNewPhoto  fileURI = "+fileURI);
	        
	        (new LoadBitmapTask(this, fileURI)).execute();
	    }
	}
}
