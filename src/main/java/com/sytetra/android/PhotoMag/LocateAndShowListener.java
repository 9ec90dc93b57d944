/*
 * Opens the deco menu at the photo group's screen position after hiding the toolbar, with y
 * measured upward from the screen bottom.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;

final class LocateAndShowListener implements View.OnClickListener {
    final CollageEditor editor;

    LocateAndShowListener(CollageEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(View view) {
        int[] location = new int[2];
        editor.photoGroup.getLocationOnScreen(location);
        int x = location[0];
        // For example, a group top at 300 on a 1920-pixel-high screen gives y 1620.
        int y = AppMain.screenHeight - location[1];
        editor.hideToolbar();
        editor.showDecoMenu(x, y);
    }
}
