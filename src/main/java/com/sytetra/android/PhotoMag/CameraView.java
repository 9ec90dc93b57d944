/*
 * Shows a live camera preview on its surface, preferring a front-facing camera when the static
 * useFrontCamera flag is set. The SurfaceHolder drives the camera's whole life. surfaceCreated
 * opens and configures the camera, surfaceChanged starts the preview, and surfaceDestroyed
 * releases it. The camera field is null whenever no camera is held, and each callback checks it
 * before acting. The context must be an Activity, because opening errors and rotation lookup cast
 * it to one.
 */
package com.sytetra.android.PhotoMag;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import java.util.List;

public class CameraView extends SurfaceView implements SurfaceHolder.Callback{
	private final String tag = "CameraView";
	/**
	 * Static, so it is shared by every instance; it is read only when surfaceCreated opens a
	 * camera.
	 */
	public static boolean useFrontCamera = true;
	private SurfaceHolder holder;
	private Context context;
	/**
	 * Null until surfaceCreated succeeds and again after surfaceDestroyed, so a later
	 * surfaceCreated opens a new camera.
	 */
	public Camera camera = null;
	
	public CameraView(Context context){
		super(context);
		this.context = context;
        holder = getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// camera is null when opening it failed in surfaceCreated
		if(camera == null)
			return;
		// Re-applies the parameters set in surfaceCreated and starts the preview here, after the
		// preview display has been attached.
		Camera.Parameters params = camera.getParameters();
		camera.setParameters(params);
		camera.startPreview();
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try{
			if(camera == null){
				// Stays 0 unless a front camera is found, and it selects the CameraInfo used below
				// for the orientation math.
				int cameraId = 0;
				if(useFrontCamera == true){
					Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
					for(int i = 0; i < Camera.getNumberOfCameras(); i++){
						Camera.getCameraInfo(i, cameraInfo);
						if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT){
							cameraId = i;
							camera = Camera.open(cameraId);
							break;
						}
					}
				}
				// The back camera, also when a front one was asked for and the device has none.
				if(camera == null){
					camera = Camera.open();
				}
				camera.setPreviewDisplay(this.holder);
				
				Camera.Parameters params = camera.getParameters();
				List<Camera.Size> pSizes = params.getSupportedPictureSizes();
				// Takes the first size in the supported list; an empty list throws and ends in the
				// error branch below.
				params.setPictureSize(pSizes.get(0).width, pSizes.get(0).height);
				
				Camera.CameraInfo info = new Camera.CameraInfo();
			    int degrees = 0;
				Camera.getCameraInfo(cameraId, info);
			    int rotation = ((Activity)context).getWindowManager().getDefaultDisplay().getRotation();
			    switch (rotation) {
			    	case Surface.ROTATION_0: degrees = 0; break;
			        case Surface.ROTATION_90: degrees = 90; break;
			        case Surface.ROTATION_180: degrees = 180; break;
			        case Surface.ROTATION_270: degrees = 270; break;
			    }
			    int result;
			    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			        // Front camera, for example sensor orientation 270 with display at 90:
			        // (270+90)%360 = 0, then (360-0)%360 = 0.
			        result = (info.orientation + degrees) % 360;
			        result = (360 - result) % 360; // compensate the mirror
			    } else {
			        // Back camera, for example sensor orientation 90 with display at 90:
			        // (90-90+360)%360 = 0; the +360 keeps the sum non-negative before the modulo.
			        result = (info.orientation - degrees + 360) % 360;
			    }
			    camera.setDisplayOrientation(result);
				
				List<Camera.Size> sizes = params.getSupportedPreviewSizes();
				params.setPreviewSize(sizes.get(0).width, sizes.get(0).height);
				camera.setParameters(params);
			}
		}catch(Exception e){
			// Any failure while opening or configuring shows a toast and closes the host activity.
			e.printStackTrace();
			Toast.makeText(context, "Error occurred!", Toast.LENGTH_LONG).show();
			((Activity)context).finish();
		}
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if(camera != null){
			// Preview is stopped and the callback cleared before release, and the field is nulled
			// so no callback touches a released camera.
			camera.stopPreview();
			camera.setPreviewCallback(null);
	        camera.release();
	        camera = null;
		}
	}
}
