/*
 * Caches a row's child views in the row's tag, so PhotoListAdapter looks them up only when a row
 * is inflated.
 */
package com.sytetra.android.PhotoMag;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	ViewHolder(PhotoListAdapter adapter){
		this.adapter = adapter;
	}
	final PhotoListAdapter adapter;
	ImageView thumbnail;
	TextView title;
	CheckBox checkBox;	
}
