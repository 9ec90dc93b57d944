/*
 * Holds a deferred setBitmap call. ZoomImageView stores one while it has no width, and onLayout
 * replays it with the same bitmap and flag.
 */
package com.sytetra.android.PhotoMag;

import android.graphics.Bitmap;

final class PendingBitmapSetter implements Runnable {
    final Bitmap bitmap;
    final boolean reset;
    final ZoomImageView owner;

    PendingBitmapSetter(ZoomImageView owner, Bitmap bitmap, boolean reset) {
        this.owner = owner;
        this.bitmap = bitmap;
        this.reset = reset;
    }

    public final void run() {
        this.owner.setBitmap(this.bitmap, this.reset);
    }
}
