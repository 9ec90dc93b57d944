/*
 * Stand-in for the Google Mobile Ads SDK: a full-screen ad that serves nothing. A load with a unit
 * id makes it ready; showing it counts the show and uses it up, as a real one is used once.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
	public static int shownCount = 0;

	private String unitId;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String unitId) {
		this.unitId = unitId;
	}

	public void loadAd(AdRequest request) {
		loaded = unitId != null;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (loaded) {
			shownCount++;
			loaded = false;
		}
	}
}
