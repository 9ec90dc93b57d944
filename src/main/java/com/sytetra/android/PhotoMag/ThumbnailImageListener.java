package com.sytetra.android.PhotoMag;

import android.view.View;

import com.a.b.a.l;

/**
 * Same as CollageImageListener for thumbnail cells: one override shows the progress bar and clears
 * the image, the other hides it.
 */
final class ThumbnailImageListener extends l {
	
	   final ThumbnailAdapter owner;
       final ThumbnailHolder holder;

       ThumbnailImageListener(ThumbnailAdapter owner, ThumbnailHolder holder) {
           this.owner = owner;
           this.holder = holder;
       }

       @Override
       public void a(String imageUri, View view) {
           super.a(imageUri, view);
           holder.progressBar.setVisibility(View.VISIBLE);
           holder.image.setImageDrawable(null);
       }

       @Override
       public void a() {
           holder.progressBar.setVisibility(View.GONE);
       }
	
}//ThumbnailImageListener
