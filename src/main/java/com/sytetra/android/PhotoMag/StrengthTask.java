/*
 * Applies editor.currentEffect to the photo at strength value in the background, after saving a
 * backup. The step field only decides whether the loading indicator is shown and hidden: above 0
 * it is used, at 0 or below the task runs without it. Success marks the editor changed and
 * redraws.
 */
package com.sytetra.android.PhotoMag;

import android.os.AsyncTask;
import android.widget.Toast;

final class StrengthTask extends AsyncTask {
    final BeautyEditor editor;
    final int step; final int value;

    StrengthTask(BeautyEditor editor, int step, int value) {
        this.editor = editor;
        this.step = step;
        this.value = value;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        int ok = 0;
        try {
            editor.savePhotoBackup();
            // The effect is read from the editor when the task runs, not fixed at construction, so
            // it uses whatever currentEffect holds at that point.
            ok = editor.applyPhotoEffects(editor.photo, editor.currentEffect, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ok;
    }

    @Override
    protected void onPostExecute(Object result) {
        Integer retCode = (Integer)result;
        super.onPostExecute(retCode);
        if (step > 0) {
            editor.hideLoading();
        }

        if (retCode.intValue() == 1) {
            editor.hasChanges = true;
            editor.photoView.invalidate();
        } else if (retCode.intValue() == -1) {
            Toast.makeText(BeautyEditor.instance, "Please reload photo and try again.", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(BeautyEditor.instance, "Error occurred! "+editor.errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        editor.photoView.setOverlay(null);
        if (step > 0) {
            editor.showLoading();
        }
    }
}
