/*
 * Applies enhance mode step to the photo with strength value in the background after saving a
 * backup, then reports the result on the UI thread. Here step is both the enhance mode and the
 * switch for the loading indicator, which appears only when step is above 0.
 */
package com.sytetra.android.PhotoMag;

import android.os.AsyncTask;
import android.widget.Toast;

final class ToneTask extends AsyncTask {
    final BeautyEditor editor;
    final int step; final int value;

    ToneTask(BeautyEditor editor, int step, int value) {
        this.editor = editor;
        this.step = step;
        this.value = value;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        int ok = 0;
        try {
            editor.savePhotoBackup();
            ok = editor.applyPhotoEnhance(editor.photo, step, value);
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

        // Code 1 marks the editor changed and redraws; -1 asks for a reload; any other code,
        // including 0 from a caught exception, shows editor.errorMessage.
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
