/*
 * Shows the save dialog when hasChanges is set, which the processing tasks do on success;
 * otherwise the editor finishes at once.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;

final class SaveOrExitClickListener implements View.OnClickListener {
    final BeautyEditor editor;

    SaveOrExitClickListener(BeautyEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(View view) {
        if (editor.hasChanges) {
            editor.showSaveDialog();
        } else {
            editor.finish();
        }
    }
}
