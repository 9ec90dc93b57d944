/*
 * Holds a PhotoView's file name, key, title, colors, border, color adjustments, layer order,
 * visibility, thumbnail and transform as plain public fields for serializing and sorting. The
 * no-argument constructor leaves the defaults declared here. The other constructor copies the
 * view's current values, and toString shows only the file name.
 */
package com.sytetra.android.PhotoMag;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Snapshot of a PhotoView's state. compareTo sorts by fileName ignoring case; a non-PhotoInfo
 * argument throws ClassCastException.
 */
public final class PhotoInfo implements Serializable, Comparable {

	public String fileName = "";
	public String description = "";
	public int sourceIndex = -1;
	public int mode = 0;
	public String titleText = "";
	public int textColor = -1;
	public int borderColor = -1;
	public int borderWidth = 0;
	public float brightness = 0;
	public float contrast = 0;
	public float saturation = 1;
	public float hue = 0;
	public int zOrder = -1;
	public boolean visible = false;
	public Bitmap thumbnail = null;
	public float rotation = 0;
	public float scale = 1;
	/**
	 * Holds the nine entries of a 3x3 transform. getValues fills this array in place, so its
	 * length must stay 9.
	 */
	public float[] matrixValues = new float[9];


	public PhotoInfo() {

	}


	/**
	 * Copies field by field. description falls back to an empty string when photoKey is null,
	 * zOrder takes layerIndex and visible takes selected.
	 */
	public PhotoInfo(PhotoView photoView) {
		this.fileName = photoView.photoFileName;
		this.description = photoView.photoKey == null ? "" : photoView.photoKey;
		this.sourceIndex = photoView.itemId;
		this.mode = photoView.mode;
		this.titleText = photoView.title;			
		this.textColor = photoView.textColor;
		this.borderColor = photoView.borderColor;
		this.borderWidth = photoView.borderWidth;
		this.brightness = photoView.brightness;
		this.contrast =photoView.contrast;
		this.saturation = photoView.saturation;
		this.hue = photoView.hue;
		this.zOrder = photoView.layerIndex;
		this.visible = photoView.selected;
		this.thumbnail = photoView.getBitmap();
		this.rotation = photoView.getRotationAngle();
		this.scale = photoView.getScale();
		photoView.getTransformMatrix().getValues(this.matrixValues);
	}

	
	@Override
	public int compareTo(Object info) {
        return this.fileName.compareToIgnoreCase(((PhotoInfo)info).fileName);
    }


	@Override
	public String toString() {
		return this.fileName;
	}
	
}
