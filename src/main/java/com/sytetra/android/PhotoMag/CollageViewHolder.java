/*
 * Holds one collage cell's child views, looked up once when the cell is inflated and reused
 * afterwards.
 */
package com.sytetra.android.PhotoMag;

import android.widget.ImageView;
import android.widget.ProgressBar;

final class CollageViewHolder {
	
	final CollageAdapter owner;
	ImageView checkmark;
	ImageView image;
	ProgressBar progressBar;
	
	CollageViewHolder(CollageAdapter owner) {
		this.owner = owner;
	}
	
}//CollageViewHolder
