/*
 * Toggles the editor's whiten tab panel. Any open panel is hidden and its tab view gets the normal
 * background. If whiten was open, nothing stays selected; otherwise whiten opens, the beauty seek
 * bar hides and this tab is highlighted.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;
import android.view.ViewGroup;

final class OverlayTabListener implements android.view.View.OnClickListener {

	final BeautyEditor editor;
	final ViewGroup tabView;
	OverlayTabListener(BeautyEditor editor, ViewGroup tabView) {
		this.editor = editor;
		this.tabView = tabView;
	}

	@Override
	public final void onClick(View v) {
		editor.maybeShowAd();
		if (editor.selectedTab != null) {
			editor.selectedTab.setVisibility(View.GONE);
			((ViewGroup) editor.selectedTab.getTag()).setBackgroundResource(R.drawable.tab_tool_background_normal);
		}
		
		if (editor.selectedTab == editor.whitenTab) {
			editor.selectedTab = null;
		}
		else {
			editor.selectedTab = editor.whitenTab;
			editor.whitenTab.setVisibility(View.VISIBLE);
			editor.beautySeekBar.setVisibility(View.GONE);
			tabView.setBackgroundResource(R.drawable.tab_tool_background_selected);
		}
		
		// The selected mode item's own background is cleared, not one held in a tag.
		if (editor.selectedModeItem != null) {
			editor.selectedModeItem.setBackgroundResource(android.R.color.transparent);
			editor.selectedModeItem = null;
		}
	}
}
