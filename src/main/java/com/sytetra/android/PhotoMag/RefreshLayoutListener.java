/*
 * Hides the toolbar and opens the border dialog, seeded with the editor's current cell margin and
 * background color.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;

final class RefreshLayoutListener implements View.OnClickListener {
    final CollageEditor editor;

    RefreshLayoutListener(CollageEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(View view) {
        editor.hideToolbar();
        editor.showBorderDialog(editor.cellMargin, editor.backgroundColor);
    }
}
