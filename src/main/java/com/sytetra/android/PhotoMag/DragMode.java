/*
 * Drag states for CropOverlay; None is the value setup resets to.
 */
package com.sytetra.android.PhotoMag;

enum DragMode {
	None, Move, Grow
}
