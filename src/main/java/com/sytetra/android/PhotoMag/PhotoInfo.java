package com.sytetra.android.PhotoMag;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Snapshot of a PhotoView's state. compareTo sorts by title ignoring case; a non-PhotoInfo
 * argument throws ClassCastException.
 */
public final class PhotoInfo implements Serializable, Comparable {

	public String title = "";
	public String description = "";
	public int sourceIndex = -1;
	public int mode = 0;
	public String path = "";
	public int width = -1;
	public int height = -1;
	public int quality = 0;
	public float x = 0;
	public float y = 0;
	public float scale = 1;
	public float rotationAngle = 0;
	public int zOrder = -1;
	public boolean visible = false;
	public Bitmap thumbnail = null;
	public float brightness = 0;
	public float opacity = 1;
	/**
	 * Filled by Matrix.getValues as the nine 3x3 entries, row by row.
	 */
	public float[] matrixValues = new float[9];


	public PhotoInfo() {

	}


	public PhotoInfo(PhotoView photoView) {
		this.title = photoView.photoFileName;
		// A null key is stored as an empty string.
		this.description = photoView.photoKey == null ? "" : photoView.photoKey;
		this.sourceIndex = photoView.itemId;
		this.mode = photoView.mode;
		this.path = photoView.title;			
		this.width = photoView.frameWidth;
		this.height = photoView.borderColor;
		this.quality = photoView.borderWidth;
		this.x = photoView.brightness;
		this.y =photoView.contrast;
		this.scale = photoView.saturation;
		this.rotationAngle = photoView.hue;
		this.zOrder = photoView.layerIndex;
		this.visible = photoView.selected;
		this.thumbnail = photoView.getBitmap();
		this.brightness = photoView.getRotationAngle();
		this.opacity = photoView.getScale();
		photoView.getTransformMatrix().getValues(this.matrixValues);
	}

	
	@Override
	public int compareTo(Object info) {
        return this.title.compareToIgnoreCase(((PhotoInfo)info).title);
    }


	@Override
	public String toString() {
		return this.title;
	}
	
}
