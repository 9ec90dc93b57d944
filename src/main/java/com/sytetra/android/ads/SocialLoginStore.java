/*
 * Stores the signed-in Facebook and Instagram user details in two private shared-preference files,
 * one for each service. setContext must be called first, because every read and write opens its
 * preferences through the stored context. The display-name getters return the full name and fall
 * back to the username.
 */
package com.sytetra.android.ads;

import android.content.Context;
import android.content.SharedPreferences;

public final class SocialLoginStore {
	public static SocialLoginStore instance = null;
	private static Context context = null;

	public static SocialLoginStore getInstance() {
		if (instance == null) {
			instance = new SocialLoginStore();
		}
		return instance;
	}

	public static void setContext(Context ctx) {
		context = ctx;
	}

	public static void saveFacebookUser(String id, String username, String fullname) {
		SharedPreferences prefs = getFacebookPrefs();
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString("Facebook_UserID", id);
		editor.putString("Facebook_Username", username);
		editor.putString("Facebook_Fullname", fullname);

		// commit writes synchronously, so the values are saved by the time the method returns.
		editor.commit();
	}

    public static void saveInstaUser(String token, String id, String username, String fullname) {
        SharedPreferences prefs = getInstaPrefs();
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("Insta_Token", token);
        editor.putString("Insta_UserID", id);
        editor.putString("Insta_Username", username);
        editor.putString("Insta_Fullname", fullname);

        editor.commit();
    }

    /**
     * Returns null when no Instagram user has been saved or after clearInstaUser.
     */
    public static String getInstaToken() {
        return getInstaPrefs().getString("Insta_Token", null);
    }

    public static String getInstaDisplayName() {
        String name = getInstaPrefs().getString("Insta_Fullname", null);
        // A missing or empty full name falls back to the username, which may itself be null.
        if (name == null || name.isEmpty()) {
            name = getInstaPrefs().getString("Insta_Username", null);
        }

        return name;
    }

    /**
     * Removes only the Instagram keys; the Facebook data lives in its own file and is left
     * untouched.
     */
    public static void clearInstaUser() {
        SharedPreferences prefs = getInstaPrefs();
        SharedPreferences.Editor editor = prefs.edit();

        editor.remove("Insta_Token");
        editor.remove("Insta_UserID");
        editor.remove("Insta_Username");
        editor.remove("Insta_Fullname");

        editor.commit();
    }

	public static String getFacebookDisplayName() {
		String name = getFacebookPrefs().getString("Facebook_Fullname", null);
		if (name == null || name.isEmpty()) {
			name = getFacebookPrefs().getString("Facebook_Username", null);
		}
		return name;
	}

    private static SharedPreferences getInstaPrefs() {
        return context.getSharedPreferences("InstaSave", Context.MODE_PRIVATE);
    }

    private static SharedPreferences getFacebookPrefs() {
        return context.getSharedPreferences("FacebookSave", Context.MODE_PRIVATE);
    }
}
