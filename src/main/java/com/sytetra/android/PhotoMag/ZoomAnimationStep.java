/*
 * Animates a zoom over 300 ms by reposting itself to the owner's handler. Each step zooms to
 * startScale plus scaleDelta times the elapsed milliseconds, capped at 300. For example, from 1 to
 * 2 the delta is 1/300, so at 150 ms it asks for 1.5. The final step lands on the target and
 * stops.
 */
package com.sytetra.android.PhotoMag;

final class ZoomAnimationStep implements Runnable {
    final float duration;
    final long startTime;
    final float startScale;
    final float scaleDelta;
    final float focusX;
    final float focusY;
    final ZoomImageView owner;

    ZoomAnimationStep(ZoomImageView owner, long startTime, float startScale, float scaleDelta, float focusX, float focusY) {
        this.owner = owner;
        this.duration = 300.0f;
        this.startTime = startTime;
        this.startScale = startScale;
        this.scaleDelta = scaleDelta;
        this.focusX = focusX;
        this.focusY = focusY;
    }

    public final void run() {
        float t = Math.min(this.duration, (float) (System.currentTimeMillis() - this.startTime));
        this.owner.zoomBy(this.startScale + (this.scaleDelta * t), this.focusX, this.focusY);
        if (t < this.duration) {
            this.owner.handler.post(this);
        }
    }
}
