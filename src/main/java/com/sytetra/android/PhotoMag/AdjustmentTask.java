/*
 * Runs a bilateral filter pass on the editor's photo off the UI thread, using the parameter pair
 * stored at filterPairs[level]. Before the work starts, the overlay is cleared and the loading
 * indicator shown. The background step saves a backup first and returns the filter's integer code,
 * which onPostExecute reads on the UI thread to either refresh the view and reset its sliders or
 * show an error toast.
 */
package com.sytetra.android.PhotoMag;

import android.os.AsyncTask;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

final class AdjustmentTask extends AsyncTask {
    final BeautyEditor editor;
    final int level;

    AdjustmentTask(BeautyEditor editor, int level) {
        this.editor = editor;
        this.level = level;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Stays 0 if an exception is thrown, which lands in the last branch of onPostExecute, with
        // editor.errorMessage appended to the toast.
        int ok = 0;
        try {
            editor.savePhotoBackup();
            ok = editor.applyBilateralFilter(
                    editor.photo,
                    editor.filterPairs[level][0],
                    editor.filterPairs[level][1]
            );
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

        // Code 1 is success; -1 and every other value each show a different toast.
        if (retCode.intValue() == 1) {
            editor.hasChanges = true;
            editor.smoothSeekBar.setProgress(128);
            editor.brightSeekBar.setProgress(128);
            editor.contrastSeekBar.setProgress(100);
            editor.photoView.resetFilters();
            editor.photoView.invalidate();
            // Recentres the focus point 100 pixels above the screen centre, e.g. (540, 860) on a
            // 1080x1920 screen.
            editor.photoView.setFocusPoint(AppMain.screenWidth / 2, AppMain.screenHeight / 2 - 100);
            View iv = editor.photoView;
            if (iv != null) {
                AlphaAnimation animAlpha = new AlphaAnimation(0f, 1f);
                animAlpha.setInterpolator(new DecelerateInterpolator());
                animAlpha.setDuration(1000L);
                animAlpha.setStartOffset(0L);
                animAlpha.setAnimationListener(new VisibilityAnimationListener(iv));
                iv.startAnimation(animAlpha);
            }
        } else if (retCode.intValue() == -1) {
            Toast.makeText(BeautyEditor.instance, "Error occurred.", Toast.LENGTH_LONG).show();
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
