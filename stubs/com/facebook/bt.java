/*
 * Stand-in for the Facebook SDK's Session (bt), a plain sign-in with no login screen: opening it
 * signs in at once as the local user of the stand-in server, and a request for more permissions is
 * granted. As in the SDK, the token and permissions are cached in SharedPreferences, so a session
 * made after a restart starts CREATED_TOKEN_LOADED, and state changes reach the callbacks on the
 * main thread. The app id and the graph server are the app's string settings facebook_app_id and
 * facebook_graph_url.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class bt {
	private static bt active;
	final String graphUrl;
	private final String appId;
	private final SharedPreferences cache;
	private final List<ch> callbacks = new ArrayList<ch>();
	private SessionState state = SessionState.CREATED;
	private String token;
	private List<String> permissions = new ArrayList<String>();

	bt(Context context) {
		appId = setting(context, "facebook_app_id");
		graphUrl = setting(context, "facebook_graph_url");
		cache = context.getSharedPreferences("com.facebook.session", Context.MODE_PRIVATE);
		token = cache.getString("token", null);
		if (token != null) {
			state = SessionState.CREATED_TOKEN_LOADED;
			permissions = Arrays.asList(cache.getString("permissions", "").split(","));
		}
	}

	private static String setting(Context context, String name) {
		return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
	}

	/** The active session, or null. */
	public static bt i() {
		return active;
	}

	public static void a(bt session) {
		active = session;
	}

	/** Makes a new session the active one and opens it. */
	public static bt a(Activity activity, ch callback) {
		bt session = new bt(activity);
		a(session);
		session.a(new ce(activity).b(callback));
		return session;
	}

	/** Opened. */
	public boolean a() {
		return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
	}

	/** Closed. */
	public boolean b() {
		return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
	}

	public SessionState c() {
		return state;
	}

	public String d() {
		return appId;
	}

	public String e() {
		return token;
	}

	/** The token's expiry: the stand-in's tokens don't expire. */
	public Date f() {
		return null;
	}

	public List<String> g() {
		return permissions;
	}

	/** Closes the session and clears the cached token. */
	public void h() {
		token = null;
		cache.edit().clear().commit();
		change(SessionState.CLOSED);
	}

	public void a(ch callback) {
		if (callback != null && !callbacks.contains(callback))
			callbacks.add(callback);
	}

	/** Opens with a token, e.g. the cached one. */
	public void a(AccessToken accessToken, ch callback) {
		a(callback);
		open(accessToken.token, accessToken.permissions, SessionState.OPENED);
	}

	/** Asks for more permissions: granted. */
	public void a(cd request) {
		List<String> all = new ArrayList<String>(permissions);
		all.addAll(request.permissions);
		open(token, all, SessionState.OPENED_TOKEN_UPDATED);
	}

	/** Signs in for reading: at once, as the local user. */
	public void a(ce request) {
		a(request.callback);
		open(UUID.randomUUID().toString(), request.permissions, SessionState.OPENED);
	}

	/** The result of a login activity: the stand-in starts none. */
	public boolean a(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	private void open(String token, List<String> permissions, SessionState state) {
		this.token = token;
		this.permissions = new ArrayList<String>(permissions);
		cache.edit().putString("token", token).putString("permissions", TextUtils.join(",", permissions)).commit();
		change(state);
	}

	private void change(final SessionState state) {
		this.state = state;
		for (final ch callback : new ArrayList<ch>(callbacks))
			new Handler(Looper.getMainLooper()).post(() -> callback.a(state, null));
	}
}
