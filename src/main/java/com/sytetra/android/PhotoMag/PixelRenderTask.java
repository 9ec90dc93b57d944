/*
 * Copies pixels from a native slot back into editor.photo row by row, then redraws the view. It
 * reads slot 0 when enabled and slot 3 otherwise, and also stores the enabled flag as the view's
 * overlayHidden.
 */
package com.sytetra.android.PhotoMag;

final class PixelRenderTask implements Runnable {
    final BeautyEditor editor;
    final boolean enabled;

    PixelRenderTask(BeautyEditor editor, boolean enabled) {
        this.editor = editor;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        editor.photoView.overlayHidden = enabled;
        try {
            int w = editor.photo.getWidth();
            int h = editor.photo.getHeight();
            int[] rowPix = new int[w];
            for (int i = 0; i < h; i++) {
                if (enabled) {
                    NativeFilterFunc.getPhotoRowPixels(0, i, rowPix);
                } else {
                    NativeFilterFunc.getPhotoRowPixels(3, i, rowPix);
                }
                // setPixels needs a mutable bitmap; if it throws, the catch below prints the
                // exception and invalidate is skipped.
                editor.photo.setPixels(rowPix, 0, w, 0, i, w, 1);
            }
            editor.photoView.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
