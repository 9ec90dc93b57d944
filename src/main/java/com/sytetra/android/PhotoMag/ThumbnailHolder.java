/*
 * Holds one thumbnail cell's child views, looked up once at inflation and reused when
 * ThumbnailAdapter recycles the cell.
 */
package com.sytetra.android.PhotoMag;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class ThumbnailHolder {
	
	final ThumbnailAdapter owner;
	ImageView image;
	ImageView badge;
	ImageView checkmark;
	TextView label;
	ProgressBar progressBar;
	
	ThumbnailHolder(ThumbnailAdapter owner) {
		this.owner = owner;
	}
	
}//ThumbnailHolder
