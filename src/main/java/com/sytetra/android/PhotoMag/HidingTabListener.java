/*
 * Toggles the editor's skin tab panel. Any open panel is hidden first, and its tab view, kept in
 * the panel's tag, gets the normal background. If skin was open, no panel stays selected;
 * otherwise skin opens, the effect seek bar hides and this tab is highlighted.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

final class HidingTabListener implements android.view.View.OnClickListener {

	final BeautyEditor editor;
	final ViewGroup tabView;
	HidingTabListener(BeautyEditor editor, ViewGroup tabView) {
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
		
		if (editor.selectedTab == editor.skinTab) {
			editor.selectedTab = null;
		}
		else {
			editor.selectedTab = editor.skinTab;
			editor.skinTab.setVisibility(View.VISIBLE);
			editor.effectSeekBar.setVisibility(View.GONE);
			tabView.setBackgroundResource(R.drawable.tab_tool_background_selected);
		}

		// In either case, any selected effect item loses its highlight, which is drawn on the
		// ImageView kept in its tag.
		if (editor.selectedEffectItem != null) {
			((ImageView)editor.selectedEffectItem.getTag()).setBackgroundResource(android.R.color.transparent);
			editor.selectedEffectItem = null;
		}
	}
}
