/*
 * Stand-in for the Facebook SDK's Session, a plain sign-in with no login screen: opening it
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

public class Session {
	private static Session active;
	final String graphUrl;
	private final String appId;
	private final SharedPreferences cache;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private SessionState state = SessionState.CREATED;
	private String token;
	private List<String> permissions = new ArrayList<String>();

	Session(Context context) {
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
	public static Session getActiveSession() {
		return active;
	}

	public static void setActiveSession(Session session) {
		active = session;
	}

	/** Makes a new session the active one and opens it. */
	public static Session openActiveSession(Activity activity, StatusCallback callback) {
		Session session = new Session(activity);
		setActiveSession(session);
		session.openForRead(new OpenRequest(activity).setCallback(callback));
		return session;
	}

	/** Opened. */
	public boolean isOpened() {
		return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
	}

	/** Closed. */
	public boolean isClosed() {
		return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
	}

	public SessionState getState() {
		return state;
	}

	public String getApplicationId() {
		return appId;
	}

	public String getAccessToken() {
		return token;
	}

	/** The token's expiry: the stand-in's tokens don't expire. */
	public Date getExpirationDate() {
		return null;
	}

	public List<String> getPermissions() {
		return permissions;
	}

	/** Closes the session and clears the cached token. */
	public void closeAndClearTokenInformation() {
		token = null;
		cache.edit().clear().commit();
		change(SessionState.CLOSED);
	}

	public void addCallback(StatusCallback callback) {
		if (callback != null && !callbacks.contains(callback))
			callbacks.add(callback);
	}

	/** Opens with a token, e.g. the cached one. */
	public void open(AccessToken accessToken, StatusCallback callback) {
		addCallback(callback);
		open(accessToken.token, accessToken.permissions, SessionState.OPENED);
	}

	/** Asks for more permissions: granted. */
	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		List<String> all = new ArrayList<String>(permissions);
		all.addAll(request.permissions);
		// There is no check that the session is open: a closed one opens again with a null token,
		// where the SDK throws UnsupportedOperationException.
		open(token, all, SessionState.OPENED_TOKEN_UPDATED);
	}

	/** Signs in for reading: at once, as the local user. */
	public void openForRead(OpenRequest request) {
		addCallback(request.callback);
		// Opens again with a new random token even if the session is already open, where the SDK
		// throws UnsupportedOperationException.
		open(UUID.randomUUID().toString(), request.permissions, SessionState.OPENED);
	}

	/** The result of a login activity: the stand-in starts none. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// Always false; the SDK gives true when the result belongs to its own login.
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
		for (final StatusCallback callback : new ArrayList<StatusCallback>(callbacks))
			new Handler(Looper.getMainLooper()).post(() -> callback.call(state, null));
	}

	/** Gets a session's state changes, as the app calls it: without the session. */
	public interface StatusCallback {
		void call(SessionState state, Exception exception);
	}

	/** Makes a session for a context. */
	public static final class Builder {
		private final Context context;

		public Builder(Context context) {
			this.context = context;
		}

		public Session build() {
			return new Session(context);
		}
	}

	/** The callback and read permissions of a sign-in. */
	public static final class OpenRequest {
		StatusCallback callback;
		List<String> permissions = new ArrayList<String>();

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setLoginBehavior(SessionLoginBehavior behavior) {
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions;
			return this;
		}
	}

	/** A request for more permissions. */
	public static final class NewPermissionsRequest {
		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}

		public NewPermissionsRequest setLoginBehavior(SessionLoginBehavior behavior) {
			return this;
		}
	}
}
