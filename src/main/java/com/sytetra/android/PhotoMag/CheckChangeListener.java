/*
 * Copies a row checkbox's state into the adapter's item at a fixed position on each click, so
 * getView can restore it when the row is rebound.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;
import android.widget.CheckBox;

final class CheckChangeListener implements View.OnClickListener {
	
	final private PhotoListAdapter adapter;
	final private int position;

	CheckChangeListener(PhotoListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		final CheckBox checkBox = (CheckBox) view;
		adapter.items.get(position).checked = checkBox.isChecked();
	}
}
