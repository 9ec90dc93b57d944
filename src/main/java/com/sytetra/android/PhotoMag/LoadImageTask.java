/*
 * Decodes a photo from a content Uri or a file path on a background thread, then places it in the
 * collage on the UI thread. onPreExecute shows the busy dialog, and doInBackground decodes a
 * bitmap sized for the current mode. onPostExecute hides the dialog and adds the bitmap as the pip
 * photo, as a free item, or into a grid cell. A placed item gets its photoKey, becomes the
 * selected item and shows its controls.
 */
package com.sytetra.android.PhotoMag;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.sytetra.android.ads.AppUtils;
import com.sytetra.android.ads.ImageUtils;

final class LoadImageTask extends AsyncTask {
    final CollageEditor editor;
    final Uri uri;
    final String path;

    LoadImageTask(CollageEditor editor, Uri uri, String path) {
        this.editor = editor;
        this.uri = uri;
        this.path = path;
    }

    private Bitmap decodeBitmap() {
        Bitmap bitmap = null;
        try {
            // Outside pip mode the target is half the screen width by a quarter of its height,
            // capped at 300 by 400 dp. For example, a 1080x1920 screen gives 540x480 before the
            // caps. Pip mode uses the screen height for both sides.
            int width = AppMain.screenWidth / 2;
            int height = AppMain.screenHeight / 4;
            if (editor.pipMode) {
                width = AppMain.screenHeight;
                height = AppMain.screenHeight;
            } else {
                if (width > AppUtils.dpToPx(300.0F)) {
                    width = AppUtils.dpToPx(300.0F);
                }
                if (height > AppUtils.dpToPx(400.0F)) {
                    height = AppUtils.dpToPx(400.0F);
                }
            }
            // A non-null uri is used over path. Any failure is logged and leaves the result null,
            // which onPostExecute reports as an error toast.
            bitmap = uri != null ? ImageUtils.loadBitmap(uri, width, height) : ImageUtils.loadBitmap(path, width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return decodeBitmap();
    }

    @Override
    protected final void onPostExecute(Object o) {
        Bitmap bitmap = (Bitmap) o;
        super.onPostExecute(bitmap);
        editor.dismissBusyDialog();
        try {
            if (bitmap != null) {
                PhotoView item;
                if (editor.pipMode) {
                    item = editor.replaceWithPhoto(bitmap);
                } else if (editor.gridType == -1) {
                    item = editor.addRandomItem(bitmap, 0);
                } else if (uri == null && !path.equals(editor.camPhotoPath)) {
                    int emptyCell = editor.findEmptyCell();
                    if (emptyCell != -1) {
                        item = editor.addItemToCell(bitmap, 0, emptyCell);
                        item.setBorder(editor.itemBorderWidth, editor.itemBorderColor);
                    } else {
                        item = null;
                    }
                } else {
                    item = editor.addItemToCell(bitmap, 0, editor.selectedCell);
                    if (item != null) {
                        item.setBorder(editor.itemBorderWidth, editor.itemBorderColor);
                    }
                }
                if (item != null) {
                    item.photoKey = uri != null ? ImageUtils.getPath(uri) : path;
                    editor.selectedItem = item;
                    editor.selectedItem.setControlsVisible(true);
                }
                // Once a bitmap was decoded, the collage is marked as changed and the toolbar is
                // hidden.
                editor.hasChanges = true;
                editor.hideToolbar();
            } else {
                Toast.makeText(CollageEditor.instance, "Error occurred!", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        editor.showBusyDialog();
    }
}
