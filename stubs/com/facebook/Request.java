/*
 * Stand-in for the Facebook SDK's Request: a Graph API call to the stand-in server at the session's
 * graph url. The parameters go in the query of a GET or DELETE and in the form of a POST (byte
 * arrays in Base64); the session's token is added as access_token when the caller gave none. A
 * Callback gets the answer of executeAsync.
 */
package com.facebook;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class Request {
	private final Session session;
	private final String path;
	private final Bundle params;
	private final HttpMethod method;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle params, HttpMethod method) {
		this(session, graphPath, params, method, null);
	}

	public Request(Session session, String graphPath, Bundle params, HttpMethod method, Callback callback) {
		this.session = session;
		this.path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
		this.params = params;
		this.method = method;
		this.callback = callback;
	}

	/** Runs the call and waits for its answer. */
	public Response executeAndWait() {
		try {
			Uri.Builder form = new Uri.Builder();
			// A null params Bundle throws here and comes back as an error Response; the SDK takes
			// null as no parameters.
			for (String key : params.keySet()) {
				Object value = params.get(key);
				form.appendQueryParameter(key, value instanceof byte[] ? Base64.encodeToString((byte[]) value, Base64.NO_WRAP) : String.valueOf(value));
			}
			if (!params.containsKey("access_token") && session.getAccessToken() != null)
				form.appendQueryParameter("access_token", session.getAccessToken());
			String query = form.build().getEncodedQuery();
			String url = session.graphUrl + Uri.encode(path, "/:");
			HttpURLConnection conn = (HttpURLConnection) new URL(method == HttpMethod.POST ? url : url + "?" + query).openConnection();
			conn.setRequestMethod(method.name());
			if (method == HttpMethod.POST) {
				conn.setDoOutput(true);
				conn.getOutputStream().write(query.getBytes("UTF-8"));
			}
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			JSONObject json = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
			in.close();
			if (json.has("error"))
				return new Response(null, new FacebookException(json.getJSONObject("error").getString("message")));
			return new Response(json, null);
		} catch (Exception e) {
			return new Response(null, new FacebookException(e.toString()));
		}
	}

	/** Runs the call in the background and hands the answer to the callback on the main thread. */
	public void executeAsync() {
		// Returns nothing, where the SDK's executeAsync returns the RequestAsyncTask it starts.
		new AsyncTask<Void, Void, Response>() {
			@Override
			protected Response doInBackground(Void... none) {
				return executeAndWait();
			}

			@Override
			protected void onPostExecute(Response response) {
				if (callback != null)
					callback.onCompleted(response);
			}
		}.execute();
	}

	/** Gets a call's answer on the main thread. */
	public interface Callback {
		void onCompleted(Response response);
	}
}
