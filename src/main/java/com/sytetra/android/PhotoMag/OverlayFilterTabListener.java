/*
 * Toggles the editor's sharpen tab panel. Any open panel is hidden first, and its tab view, kept
 * in the panel's tag, gets the normal background. If sharpen was open, no panel stays selected;
 * otherwise sharpen opens and this tab is highlighted, with no seek bar changes.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

final class OverlayFilterTabListener implements android.view.View.OnClickListener {

	final BeautyEditor editor;
	final ViewGroup tabView;
	OverlayFilterTabListener(BeautyEditor editor, ViewGroup tabView) {
		this.editor = editor;
		this.tabView = tabView;
	}
	
	@Override
	public final void onClick(View v) {
		editor.maybeShowAd();

		if (editor.selectedTab != null) {
			editor.selectedTab.setVisibility(View.GONE);
			ViewGroup t = (ViewGroup) editor.selectedTab.getTag();
			t.setBackgroundResource(R.drawable.tab_tool_background_normal);
		}
		
		if (editor.selectedTab == editor.sharpenTab) {
			editor.selectedTab = null;
		}
		else {
			editor.selectedTab = editor.sharpenTab;
			editor.sharpenTab.setVisibility(View.VISIBLE);
			tabView.setBackgroundResource(R.drawable.tab_tool_background_selected);
		}
		
		// In either case, any selected filter item loses its highlight, which is drawn on the
		// ImageView kept in its tag.
		if (editor.selectedFilterItem != null) {
			((ImageView)editor.selectedFilterItem.getTag()).setBackgroundResource(android.R.color.transparent);
			editor.selectedFilterItem = null;
		}
	}
}
