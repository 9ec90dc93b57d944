/*
 * Posted by AdsManager.showInterstitial, this Runnable shows the current interstitial if it has
 * loaded. It then replaces that interstitial with a new one that starts loading.
 */
package com.sytetra.android.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

final class InterstitialShowTask implements Runnable {
    final Activity activity;

    InterstitialShowTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            String toast = "Showing inters...";

            if (AdsManager.interstitialAd.isLoaded()) {
                toast += "OK!";
                AdsManager.interstitialAd.show();
            } else {
                toast += "NO!";
                // A missed show adds one to showCount, so the next forced attempt comes one call
                // sooner.
                AdsManager.showCount++;
            }

            DebugLog.toast(toast);

            // The ad is replaced whether or not it was shown, so a freshly loading one is ready
            // for the next attempt.
            AdsManager.interstitialAd = new InterstitialAd(activity);
            AdsManager.interstitialAd.setAdUnitId(AdsManager.interstitialAdUnitId);
            AdsManager.interstitialAd.loadAd((new AdRequest.Builder()).build());
        } catch (Exception e) { e.printStackTrace(); }
    }
}
