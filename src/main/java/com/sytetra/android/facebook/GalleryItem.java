/*
 * Mutable data holder with public fields and no methods; list code sets and reads the fields
 * directly. A fresh entry starts with zero, false and empty strings.
 */
package com.sytetra.android.facebook;

/**
 * One entry of a photo list: an album, a photo, a friend or a saved collage. Text fields start
 * empty, as their readers don't check for null. An album's or a friend's id is a String, a device
 * album's id is bucketId.
 */
public class GalleryItem {
	public String id = "";
	public long bucketId = 0;
	public String name = "";
	public int count = 0;
	public String imageUrl = "";
	public String thumbUrl = "";
	public int width = 0;
	public int height = 0;
	public int likes = 0;
	public int status = 0;
	public int type = 0;
	public boolean selected = false;
	public boolean checked = false;
	public String fileName = "";
	public String filePath = "";
}
