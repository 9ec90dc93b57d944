/*
 * Toggles the editor's eye tab panel. Any open panel is hidden and its tagged tab view gets the
 * normal background. If eye was open, nothing stays selected; otherwise eye opens and this tab is
 * highlighted. No seek bar or item selection is touched.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;
import android.view.ViewGroup;

final class PlainTabListener implements android.view.View.OnClickListener {

	final BeautyEditor editor;
	final ViewGroup tabView;
	PlainTabListener(BeautyEditor editor, ViewGroup tabView) {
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
		
		if (editor.selectedTab == editor.eyeTab) {
			editor.selectedTab = null;
		}
		else {
			editor.selectedTab = editor.eyeTab;
			editor.eyeTab.setVisibility(View.VISIBLE);
			tabView.setBackgroundResource(R.drawable.tab_tool_background_selected);
		}
	}
}
