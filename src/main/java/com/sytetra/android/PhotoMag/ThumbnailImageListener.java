package com.sytetra.android.PhotoMag;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Same as CollageImageListener for thumbnail cells: onLoadingStarted shows the progress bar and
 * clears the image, the end of a load, done, failed or cancelled, hides it.
 */
final class ThumbnailImageListener extends SimpleImageLoadingListener {
	
	   final ThumbnailAdapter owner;
       final ThumbnailHolder holder;

       ThumbnailImageListener(ThumbnailAdapter owner, ThumbnailHolder holder) {
           this.owner = owner;
           this.holder = holder;
       }

       @Override
       public void onLoadingStarted(String imageUri, View view) {
           super.onLoadingStarted(imageUri, view);
           holder.progressBar.setVisibility(View.VISIBLE);
           holder.image.setImageDrawable(null);
       }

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
	
}//ThumbnailImageListener
