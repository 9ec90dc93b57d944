/*
 * Toggles the editor's beauty tab panel. Any open panel is hidden and its tagged tab view gets the
 * normal background. If beauty was open, nothing stays selected; otherwise beauty opens and this
 * tab is highlighted.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;
import android.view.ViewGroup;

final class ToolTabListener implements android.view.View.OnClickListener {

	final BeautyEditor editor;
	final ViewGroup tabView;
	final ViewGroup highlightView;
	
	ToolTabListener(BeautyEditor editor, ViewGroup tabView, ViewGroup highlightView) {
		this.editor = editor;
		this.tabView = tabView;
		this.highlightView = highlightView;
	}

	@Override
	public final void onClick(View v) {
		this.editor.maybeShowAd();
		if (editor.selectedTab != null) {
			editor.selectedTab.setVisibility(View.GONE);
			((ViewGroup) editor.selectedTab.getTag()).setBackgroundResource(R.drawable.tab_tool_background_normal);
		}
		
		if (editor.selectedTab == editor.beautyTab) {
			editor.selectedTab = null;
			
		} else {
			editor.selectedTab = editor.beautyTab;
			editor.beautyTab.setVisibility(View.VISIBLE);
			tabView.setBackgroundResource(R.drawable.tab_tool_background_selected);
			
			// Only while no item is highlighted does opening mark the supplied highlight view and
			// apply beauty filter 1. While highlightedItem stays set, reopening the tab leaves the
			// earlier choice and does not reapply the filter.
			if (editor.highlightedItem == null) {
				editor.highlightedItem = highlightView;
				editor.highlightedItem.setBackgroundResource(R.drawable.tab_thumb_highlighted_background);
				editor.processBeautyFilter(1);
			}
		}
	}
}
