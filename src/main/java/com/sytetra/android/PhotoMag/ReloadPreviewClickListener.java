/*
 * Restarts the editor's bitmap task from the current photo when tapped, passing false as the
 * second argument.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;

final class ReloadPreviewClickListener implements View.OnClickListener {
    final BeautyEditor editor;

    ReloadPreviewClickListener(BeautyEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(View view) {
        editor.startBitmapTask(editor.photo, false);
    }
}
