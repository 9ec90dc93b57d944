/*
 * Saves the edited photo off the main thread. onPreExecute shows progress. doInBackground burns
 * the editor's color adjustments, mask and overlay into the given bitmap and writes it to
 * AppMain.photoDir plus the editor's file name. onPostExecute hides progress and reports the
 * result. The bitmap is drawn onto in place, so it must be mutable, or the Canvas constructor
 * throws and the save reports failure; it stays altered even if writing fails.
 */
package com.sytetra.android.PhotoMag;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.sytetra.android.ads.ImageUtils;

final class SaveImageTask extends AsyncTask {

	final BeautyEditor editor;
	final Bitmap bitmap;
	final boolean exitAfterSave;
	SaveImageTask(BeautyEditor editor, Bitmap bitmap, boolean exitAfterSave) {
		this.editor = editor;
		this.bitmap = bitmap;
		this.exitAfterSave = exitAfterSave;
	}

	private Boolean saveImage() {
		String photoPath = AppMain.photoDir + editor.photoFileName;

		try {
			int imageW = bitmap.getWidth();
			int imageH = bitmap.getHeight();
			Rect outputRect = new Rect(0, 0, imageW, imageH);
			Canvas canvas = new Canvas(bitmap);
			Paint paint = new Paint();
			ColorMatrix colorMatrix = editor.photoView.buildColorMatrix();
			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
			paint.setColorFilter(filter);
			// Drawing the bitmap onto its own canvas through the color filter rewrites its pixels
			// with contrast, brightness and saturation applied.
			canvas.drawBitmap(bitmap, 0, 0, paint);
			
            Bitmap maskBitmap = editor.photoView.maskBitmap;
            Bitmap overlayBitmap = editor.photoView.overlayBitmap;
					
			// if mask exists
			if (maskBitmap != null) {
				Rect rect = new Rect(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
				paint = new Paint();
				paint.setAlpha(editor.photoView.maskAlpha);
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
				canvas.drawBitmap(maskBitmap, rect, outputRect, paint);
			}

			// if overlay exists
			if (overlayBitmap != null) {
				Rect rect = new Rect(0, 0, overlayBitmap.getWidth(), overlayBitmap.getHeight());
				canvas.drawBitmap(overlayBitmap, rect, outputRect, null);
			}

			// The file is written and scanned before the saved item is recorded.
			ImageUtils.saveBitmap(bitmap, photoPath);
			BeautyEditor.scanPhotoFile(photoPath);

			// A failure to record the saved item is only logged and does not turn the result into
			// a failure.
			try {
				SavedCollage item = new SavedCollage(editor.photoFileName);
				item.gridType = -3;
				SaveManager.addItem(item);
			} catch (Exception ex2) {
				ex2.printStackTrace();
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	@Override
	protected final Object doInBackground(Object[] params) {
		return saveImage();
	}

	@Override
	protected final void onPostExecute(Object result) {
		Boolean success = (Boolean) result;
		editor.hideProgress();
		if (success) {
			editor.hasChanges = false;

			if (exitAfterSave) {
				Toast.makeText(BeautyEditor.instance, "Saved Successfully!", Toast.LENGTH_LONG).show();
				editor.finish();
			}
			else {
				if (editor.selectedTab != null) {
					editor.selectedTab.setVisibility(View.GONE);
					ViewGroup t = (ViewGroup) editor.selectedTab.getTag();
					t.setBackgroundResource(R.drawable.tab_normal_background);
					editor.selectedTab = null;
				}

				editor.setComparing(false);
				BeautyEditor.onSaveFinished();
			}
		}
		else Toast.makeText(BeautyEditor.instance, "Error occurred!", Toast.LENGTH_LONG).show();
	}

	@Override
	protected final void onPreExecute() {
		editor.showProgress("Saving...   ");
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
	}
}
