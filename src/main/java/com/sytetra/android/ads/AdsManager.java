/*
 * Holds process-wide ad settings and ad objects in static fields and decides when banners and
 * interstitials are shown. configure must run before initAds, because initAds builds the banner
 * view and starts loading the first interstitial with the stored activity. parseServerAds can then
 * override the ad types and rates from a JSON object, unless server ads were disabled in
 * configure. showBanner and maybeShowInterstitial pass their work to BannerShowTask and
 * InterstitialShowTask on the UI thread, and those tasks read and replace adView, interstitialAd,
 * bannerContainer and showCount here.
 */
package com.sytetra.android.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

import org.json.JSONObject;

public final class AdsManager {
    public static AdsManager instance = null;
    public static boolean serverAdsEnabled = true;
    public static AdsType moreAppsType = AdsType.LEADBOLT;
    public static int moreAppsRate = 0;
    public static AdsType adsType = AdsType.ADMOB_GS;
    public static AdsType adsType2 = AdsType.ADMOB_GS;
    public static int adsRate = 10;
    public static long adsLastShowTime = 0;
    public static AdsType fullAdsType = AdsType.ADMOB_GS;
    public static AdsType fullAdsType2 = AdsType.ADMOB_GS;
    public static int fullAdsRate = 10;

    public static Activity activity = null;
    public static ViewGroup bannerContainer = null;
    /**
     * Counts maybeShowInterstitial calls since the last show attempt; initAds starts it at 1, each
     * attempt resets it to 0, and InterstitialShowTask adds one when no ad was ready.
     */
    public static int showCount = 0;
    public static AdView adView = null;
    public static InterstitialAd interstitialAd = null;
    public static String bannerAdUnitId = null;
    public static String interstitialAdUnitId = null;

    public static AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    /**
     * Maps a server string to an ad type by prefix. A string matching no prefix gives ADMOB_GS,
     * and so does null, because its startsWith call throws and the exception is swallowed.
     */
    private static AdsType parseAdsType(String adsType) {
        AdsType toRet = AdsType.ADMOB_GS;

        try {
            // "AdmobGS" also starts with "Admob", so it has to be checked first
            if (adsType.startsWith("AdmobGS")) {
                toRet = AdsType.ADMOB_GS;
            } else if (adsType.startsWith("Admob")) {
               toRet = AdsType.ADMOB;
            } else if (adsType.startsWith("LeadBolt")) {
                toRet = AdsType.LEADBOLT;
            } else if (adsType.startsWith("Revmob")) {
                toRet = AdsType.REVMOB;
            } else if (adsType.startsWith("Chartboost")) {
                toRet = AdsType.CHARTBOOST;
            } else if (adsType.startsWith("Tapjoy")) {
                toRet = AdsType.TAPJOY;
            } else if (adsType.startsWith("MobileCore")) {
                toRet = AdsType.MOBILECORE;
            }

        } catch (Exception e) {}

        return toRet;
    }

    public static void configure(Activity activity, boolean enabled) {
        AdsManager.activity = activity;
        AdsManager.serverAdsEnabled = enabled;
    }

    public static void setAdsTypes(AdsType adsType, AdsType fullAdsType) {
        AdsManager.adsType = adsType;
        AdsManager.fullAdsType = fullAdsType;
    }

    /**
     * The banner view built here is neither attached nor loaded; BannerShowTask replaces it with a
     * fresh view each time a banner is shown.
     */
    public static void initAds(String bannerUnitId, String interUnitId) {
        showCount = 1;
        bannerAdUnitId = bannerUnitId;
        interstitialAdUnitId = interUnitId;

        adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(bannerAdUnitId);

        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(interstitialAdUnitId);
        interstitialAd.loadAd((new AdRequest.Builder()).build());
    }

    /**
     * Reads three groups of keys, each in its own try, so a missing key or a non-numeric rate in
     * one group still lets the other groups apply. Within a group the assignments run in order: if
     * AdsRate fails to parse, adsType is already updated while adsRate and adsType2 keep their old
     * values.
     */
    public static void parseServerAds(JSONObject json) {
        if (! serverAdsEnabled) {
            DebugLog.logDebug("AdsMgr", "# parseServerAdsTypes Skipping!!!");
            return;
        }
        DebugLog.logDebug("AdsMgr", "# parseServerAdsTypes...");

        try {
            String moreApps = json.getString("MoreApps");
            String moreRate = json.getString("MoreRate");

            // A MoreApps value that matches none of these prefixes leaves moreAppsType unchanged,
            // but MoreRate is still parsed.
            if (moreApps.startsWith("YubiApps")) {
                moreAppsType = AdsType.YUBIAPPS;
            } else if (moreApps.startsWith("MobileCore")) {
                moreAppsType = AdsType.MOBILECORE;
            } else if (moreApps.startsWith("Startapp")) {
                moreAppsType = AdsType.STARTAPP;
            } else if (moreApps.startsWith("Chartboost")) {
                moreAppsType = AdsType.CHARTBOOST;
            } else if (moreApps.startsWith("LeadBolt")) {
                moreAppsType = AdsType.LEADBOLT;
            }

            moreAppsRate = Integer.parseInt(moreRate);
        } catch (Exception e) { e.printStackTrace(); }

        try {
            String adsType1 = json.getString("AdsType");
            String adsRate1 = json.getString("AdsRate");
            String adsType1b = json.getString("AdsType2");

            adsType = parseAdsType(adsType1);
            adsRate = Integer.parseInt(adsRate1);
            adsType2 = parseAdsType(adsType1b);
        } catch (Exception e) { e.printStackTrace(); }

        try {
            String adsFullType1 = json.getString("AdsFullType");
            String adsFullRate1 = json.getString("AdsFullRate");
            String adsFullType1b = json.getString("AdsFullType2");

            fullAdsType = parseAdsType(adsFullType1);
            fullAdsRate = Integer.parseInt(adsFullRate1);
            fullAdsType2 = parseAdsType(adsFullType1b);
        } catch (Exception e) { e.printStackTrace(); }
    }

    public static void warmUp() {
    }

    public static void showBanner(Activity activity, ViewGroup bannerContainer) {
        DebugLog.logDebug("AdsMgr", "### showGsAdsBanner().....");
        // Ad views must be created and attached on the UI thread, so the work is posted rather
        // than run on the caller's thread.
        activity.runOnUiThread(new BannerShowTask(bannerContainer, activity));
    }

    private static void showInterstitial(Activity activity) {
        DebugLog.logDebug("AdsMgr", "### showGsAdsInters().....");
        activity.runOnUiThread(new InterstitialShowTask(activity));
    }

    public static void maybeShowInterstitial(Activity activity) {
        Random rnd = new Random();

        // Once showCount is above 2, nextInt(10) returns 0 to 9 and only 0, 4 and 8 pass the
        // modulo test, so each call has a 3 in 10 chance of showing at once.
        if (showCount > 2 && (rnd.nextInt(10) % 4) == 0) {
            showCount = 0;
            showInterstitial(activity);
            return;
        }

        // If the random check misses, a show is still forced when the count reaches a multiple of
        // 6; after a reset to 0, that happens on the sixth call at the latest.
        showCount++;

        if ((showCount % 6) == 0) {
            showCount = 0;
            showInterstitial(activity);
        }
    }
}
