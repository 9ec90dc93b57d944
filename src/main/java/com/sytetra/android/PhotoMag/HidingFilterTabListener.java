/*
 * Toggles the editor's red tab panel. Any open panel is hidden first, and its tab view, kept in
 * the panel's tag, gets the normal background. If red was open, no panel stays selected; otherwise
 * red opens, the scene seek bar hides and this tab is highlighted.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

final class HidingFilterTabListener implements android.view.View.OnClickListener {

	final BeautyEditor editor;
	final ViewGroup tabView;
	HidingFilterTabListener(BeautyEditor editor, ViewGroup tabView) {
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
		
		if (editor.selectedTab == editor.redTab) {
			editor.selectedTab = null;
		}
		else {
			editor.selectedTab = editor.redTab;
			editor.redTab.setVisibility(View.VISIBLE);
			editor.sceneSeekBar.setVisibility(View.GONE);
			tabView.setBackgroundResource(R.drawable.tab_tool_background_selected);
		}

		// In either case, any selected scene item loses its highlight, which is drawn on the
		// ImageView kept in its tag.
		if (editor.selectedSceneItem != null) {
			((ImageView)editor.selectedSceneItem.getTag()).setBackgroundResource(android.R.color.transparent);
			editor.selectedSceneItem = null;
		}
	}
}
