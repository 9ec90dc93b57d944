package com.sytetra.android.PhotoMag;

import android.view.View;

import com.a.b.a.l;

/**
 * One override shows the holder's progress bar and blanks the image; the other hides the progress
 * bar.
 */
final class CollageImageListener extends l {
	
	final CollageAdapter owner;
    final CollageViewHolder holder;

    CollageImageListener(CollageAdapter owner, CollageViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    /**
     * Clearing the drawable keeps a recycled row from showing its previous photo.
     */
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
	
}//CollageImageListener
