/*
 * Loads a photo from a file path or a content Uri in the background, then copies it row by row
 * into native slot 0 through NativeFilterFunc. The loading indicator stays up for the whole task.
 * On success the bitmap is handed to editor.setPhoto; otherwise an error toast is shown.
 */
package com.sytetra.android.PhotoMag;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.sytetra.android.ads.ImageUtils;

final class BitmapLoadTask extends AsyncTask {
    final BeautyEditor editor;
    final Bitmap source;
    final String path;
    final Uri uri;
    String info;

    BitmapLoadTask(BeautyEditor editor, String path, Uri uri) {
        this.info = "";
        this.editor = editor;
        this.source = null;
        this.path = path;
        this.uri = uri;
    }

    private Bitmap loadAndPrepare() {
        Bitmap bitmap = null;
        try {
            if (source != null) {
                bitmap = source;
            } else if (path != null) {
                // The path takes priority over the Uri; both loads pass 1600 as the width and
                // height limits.
                bitmap = ImageUtils.loadLimitedBitmap(path, 1600, 1600);
            } else {
                bitmap = ImageUtils.loadLimitedBitmap(uri, 1600, 1600);
            }

            if (bitmap != null) {
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                // init is called with the final size before any row is copied; a return of 1
                // labels info "New", any other value "Size".
                info = String.format("%s (%d, %d)",
                        NativeFilterFunc.init(w, h) == 1 ? "New" : "Size",
                        w, h);
                // One row buffer of width w is reused for all h rows, e.g. a 1600x1200 bitmap
                // makes 1200 calls of 1600 ints each.
                int[] rowPix = new int[w];
                for (int i = 0; i < h; i++) {
                    bitmap.getPixels(rowPix, 0, w, 0, i, w, 1);
                    NativeFilterFunc.setPhotoRowPixels(0, i, rowPix);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadAndPrepare();
    }

    @Override
    protected void onPostExecute(Object result) {
        Bitmap bmp = (Bitmap) result;
        super.onPostExecute(bmp);
        editor.hideLoading();
        if (bmp != null) {
            editor.setPhoto(bmp);
        } else {
            Toast.makeText(BeautyEditor.instance, "Error occurred!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        editor.showLoading();
    }
}
