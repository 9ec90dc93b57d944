/*
 * Posted by AdsManager.showBanner, this Runnable clears the target container, builds a new banner
 * view with the stored ad unit id, attaches it and requests an ad.
 */
package com.sytetra.android.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

final class BannerShowTask implements Runnable {
    final ViewGroup bannerContainer;
    final Activity activity;

    BannerShowTask(ViewGroup bannerContainer, Activity activity) {
        this.bannerContainer = bannerContainer;
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            bannerContainer.removeAllViews();
            // If the banner moves to another container, clearing the previous one removes the old
            // banner view so it does not stay on screen.
            if (AdsManager.bannerContainer != null) {
                AdsManager.bannerContainer.removeAllViews();
            }

            AdsManager.adView = new AdView(activity);
            AdsManager.adView.setAdSize(AdSize.BANNER);
            AdsManager.adView.setAdUnitId(AdsManager.bannerAdUnitId);

            // The container is stored so that the next run can clear it.
            AdsManager.bannerContainer = bannerContainer;
            AdsManager.bannerContainer.setVisibility(View.VISIBLE);
            AdsManager.bannerContainer.addView(AdsManager.adView);
            AdsManager.adView.loadAd((new AdRequest.Builder()).build());
        } catch (Exception e) { e.printStackTrace(); }
    }
}
