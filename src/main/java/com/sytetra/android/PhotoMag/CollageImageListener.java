/*
 * Image-loading callbacks for one collage cell, bound to the CollageViewHolder of the cell whose
 * getView call started the load.
 */
package com.sytetra.android.PhotoMag;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * onLoadingStarted shows the holder's progress bar and blanks the image; the end of a load, done,
 * failed or cancelled, hides the progress bar.
 */
final class CollageImageListener extends SimpleImageLoadingListener {
	
	final CollageAdapter owner;
    final CollageViewHolder holder;

    CollageImageListener(CollageAdapter owner, CollageViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        super.onLoadingStarted(imageUri, view);
        holder.progressBar.setVisibility(View.VISIBLE);
        // Clearing the drawable keeps a recycled cell from showing its previous image while the
        // new one loads.
        holder.image.setImageDrawable(null);
    }

    /**
     * The bitmap argument is ignored, which lets the failure and cancel paths below reuse this
     * method with null.
     */
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        onLoadingComplete(imageUri, view, null);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        onLoadingComplete(imageUri, view, null);
    }
	
}//CollageImageListener
