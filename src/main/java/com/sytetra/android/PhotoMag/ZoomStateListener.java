/*
 * Declares no methods; ZoomImageView keeps a field of this type.
 */
package com.sytetra.android.PhotoMag;

public interface ZoomStateListener {
}
