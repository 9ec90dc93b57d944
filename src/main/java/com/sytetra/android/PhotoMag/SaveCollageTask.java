/*
 * Saves the collage in the background, then updates the editor on the UI thread. onPreExecute
 * shows progress and clears the selection. doInBackground writes a screenshot image, each item's
 * bitmap and a SavedCollage record, and onPostExecute reports the result. After a success it drops
 * grid photos that have no cell, then finishes the editor when nextAction is 1 or shows the pip
 * menu when it is 2. The pending deletableFiles are removed only after the record is stored.
 */
package com.sytetra.android.PhotoMag;

import android.os.AsyncTask;
import android.widget.Toast;

import com.sytetra.android.ads.AppUtils;
import com.sytetra.android.ads.ImageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

final class SaveCollageTask extends AsyncTask {
    final CollageEditor editor;
    final int nextAction;

    SaveCollageTask(CollageEditor editor, int nextAction) {
        this.editor = editor;
        this.nextAction = nextAction;
    }

    private Boolean saveCollage() {
        // unset (-2) is the value stored as itemBorderColor when a grid hides borders.
        int unset = -2;
        // The name is built once from the current time, as IMG_ followed by a two-digit year,
        // month, day, hour, minute and second, plus .jpg. It is kept for later saves of this
        // collage, which then write to the same path.
        if (editor.collageFileName == null) {
            editor.collageFileName = "IMG_" + new SimpleDateFormat("yyMMddHHmmss'.jpg'").format(new Date());
        }
        String path = AppMain.photoDir + editor.collageFileName;
        Boolean result;
        // A failed screenshot fails the whole save before any item file or metadata is written.
        if (!editor.saveScreenshot(path)) {
            result = false;
        } else {
            CollageEditor.scanMediaFile(editor, path);
            try {
                SavedCollage saved = new SavedCollage(editor.collageFileName);
                saved.collageMode = editor.collageMode;
                saved.gridType = editor.gridType;
                saved.selectedCell = editor.selectedCell;
                saved.backgroundColor = editor.backgroundColor;
                saved.cellMargin = editor.cellMargin;
                saved.itemBorderColor = editor.itemBorderColor;
                saved.itemBorderWidth = editor.itemBorderWidth;
                // With a grid (gridType >= 0), itemBorderColor holds the showBorder flag as -1 or
                // -2 instead of the editor's itemBorderColor.
                if (editor.gridType >= 0) {
                    saved.itemBorderColor = editor.showBorder ? -1 : unset;
                }
                if (editor.backgroundPath != null) {
                    saved.backgroundPath = editor.backgroundPath;
                }
                if (editor.framePath != null) {
                    saved.framePath = editor.framePath;
                }
                if (editor.overlayPath != null) {
                    saved.overlayPath = editor.overlayPath;
                }
                // Pip mode forces gridType to -2, and pipPath replaces any overlayPath already
                // saved.
                if (editor.pipMode) {
                    saved.gridType = -2;
                    if (editor.pipPath != null) {
                        saved.overlayPath = editor.pipPath;
                    }
                }
                // Pass 0 walks stickerItems and pass 1 walks photoItems, so stickers come first in
                // the saved pieces. Deco-only items get no bitmap file but still get a PhotoInfo.
                for (int i = 0; i < 2; i++) {
                    List list;
                    if (i == 0) {
                        list = editor.stickerItems;
                    } else {
                        list = editor.photoItems;
                    }
                    for (int j = 0; j < list.size(); j++) {
                        PhotoView item = (PhotoView) list.get(j);
                        if (!item.isDecoOnly()) {
                            if (item.photoFileName == null) {
                                // A new name joins the current time with the pass and the index;
                                // for example, pass 1 and index 2 end in _12. An existing name is
                                // kept, so later saves overwrite the same file.
                                item.photoFileName = "PIT_" + System.currentTimeMillis() + "_" + i + j;
                            }
                            String itemPath = AppUtils.storageDir + "items/" + item.photoFileName;
                            ImageUtils.saveBitmap(item.bitmap, itemPath);
                        }
                        saved.addPiece(new PhotoInfo(item));
                    }
                }
                // Unwritten metadata fails the save, and the pending deletions wait for a later one.
                if (!SaveManager.addItem(saved)) {
                    return false;
                }
                for (String fileName : editor.deletableFiles.keySet()) {
                    new File(AppUtils.storageDir + "items/" + fileName).delete();
                }
                editor.deletableFiles.clear();
                return true;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            result = false;
        }
        return result;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return saveCollage();
    }

    @Override
    protected final void onPostExecute(Object o) {
        Boolean success = (Boolean) o;
        editor.dismissProgress();
        // saveCollage returns false, true or result, and result is assigned on both branches, so
        // unboxing here never meets null.
        if (success) {
            Toast.makeText(CollageEditor.instance, "Saved Successfully!\n /PhotoMag/" + editor.collageFileName, Toast.LENGTH_LONG).show();
            editor.hasChanges = false;
            CollageEditor.scanMediaFile(editor, AppMain.photoDir + editor.collageFileName);
            // Removes the photos left off the grid (itemId -1), deleting their files and
            // recycling their bitmaps, here on the UI thread that draws and edits the list.
            // Errors here are only logged, and the save still counts as successful.
            try {
                if (editor.gridType >= 0) {
                    int size = editor.photoItems.size();
                    // The outer loop moves index to the first item with itemId -1. If there is
                    // none, index becomes size, which the list still has at that point, so the
                    // inner loop does not run.
                    int index = 0;
                    while (true) {
                        if (index < editor.photoItems.size()) {
                            if (((PhotoView) editor.photoItems.get(index)).itemId != -1) {
                                index++;
                                continue;
                            }
                        } else {
                            index = size;
                        }
                        // index advances only past kept items. After a removal the next item
                        // shifts into the same index, so it is checked without being skipped.
                        while (index < editor.photoItems.size()) {
                            PhotoView item = (PhotoView) editor.photoItems.get(index);
                            if (item.itemId != -1) {
                                index++;
                                continue;
                            }
                            if (item.photoFileName != null) {
                                new File(AppUtils.storageDir + "items/" + item.photoFileName).delete();
                            }
                            item.bitmap.recycle();
                            editor.photoItems.remove(index);
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // nextAction 1 closes the editor, 2 opens the pip menu at 45 by 40 dp, and any other
            // value keeps the editor open.
            if (nextAction == 1) {
                editor.finish();
            } else if (nextAction == 2) {
                int width = AppUtils.dpToPx(45.0F);
                int height = AppUtils.dpToPx(40.0F);
                editor.showPipMenu(width, height);
            }
        } else {
            Toast.makeText(CollageEditor.instance, "Saving Failed!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected final void onPreExecute() {
        // These run on the UI thread before saveCollage starts on the background thread.
        editor.showProgress("Saving...");
        editor.clearSelection();
    }
}
