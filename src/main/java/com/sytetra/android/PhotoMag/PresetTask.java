/*
 * Applies a preset photo filter numbered by mode to editor.photo in the background, after saving a
 * backup. The overlay is cleared and loading is shown first. Afterwards, success marks the editor
 * changed and redraws, while -1 and other codes show distinct toasts.
 */
package com.sytetra.android.PhotoMag;

import android.os.AsyncTask;
import android.widget.Toast;

final class PresetTask extends AsyncTask {
    final BeautyEditor editor;
    final int mode;

    PresetTask(BeautyEditor editor, int mode) {
        this.editor = editor;
        this.mode = mode;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Left at 0 if an exception is thrown, which selects the toast that appends
        // editor.errorMessage.
        int ok = 0;
        try {
            editor.savePhotoBackup();
            // Mode 2 gets three specific factors; every other mode passes zero for all three.
            if (mode == 2) {
                ok = editor.applyPhotoFilter(editor.photo, mode, 1.05, 1.00, 1.10);
            } else {
                ok = editor.applyPhotoFilter(editor.photo, mode, 0.00, 0.00, 0.00);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ok;
    }

    @Override
    protected void onPostExecute(Object result) {
        Integer retCode = (Integer) result;
        super.onPostExecute(retCode);
        editor.hideLoading();

        if (retCode.intValue() == 1) {
            editor.hasChanges = true;
            editor.photoView.invalidate();
        } else if (retCode.intValue() == -1) {
            Toast.makeText(BeautyEditor.instance, "Something went wrong! Please reload photo and try again.", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(BeautyEditor.instance, "Error occurred! "+editor.errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        editor.photoView.setOverlay(null);
        editor.showLoading();
    }
}
