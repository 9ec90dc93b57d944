/*
 * Network calls to the app's server. reportLaunch posts launch counters and feeds the reply to
 * AdsManager, while the two fetchers read line-based text files through AppUtils.fetchLines. The
 * fetchers throw their errors to the caller; only reportLaunch swallows them.
 */
package com.sytetra.android.ads;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.net.URL;
import java.util.List;

/**
 * Talks to the app's own server (AppUtils.serverUrl). Every call runs on a background thread.
 */
public final class AnalyticsTracker {

	/**
	 * Posts the launch to the server and applies the ad settings it answers with. Errors are only
	 * logged, so the caller's launch counting goes on.
	 */
	public static void reportLaunch(int offlineCount, boolean firstLaunch) {
		try {
			HttpPost post = new HttpPost(AppUtils.serverUrl + "launch");
			// The form fields are the fixed package name, the offline launch count and whether
			// this is the first launch, e.g. first=true.
			post.setEntity(new FormParamsBuilder()
					.add("package", "com.sytetra.android.PhotoMag")
					.add("offline", String.valueOf(offlineCount))
					.add("first", String.valueOf(firstLaunch))
					.build());
			HttpResponse response = new DefaultHttpClient().execute(post);
			AdsManager.parseServerAds(new JSONObject(EntityUtils.toString(response.getEntity())));
		} catch (Exception e) {
			DebugLog.logException(e);
		}
	}

	/**
	 * Title, image URL, package name and state ("0": skip when installed), or null.
	 */
	public static List<String> getPromoInfo() throws Exception {
		List<String> info = AppUtils.fetchLines("promo.txt");
		if (info.size() > 1) info.set(1, new URL(new URL(AppUtils.serverUrl), info.get(1)).toString());
		return info;
	}

	/**
	 * Title, message and the link to the new version.
	 */
	public static List<String> fetchNewVersionInfo() throws Exception {
		return AppUtils.fetchLines("version.txt");
	}
}
