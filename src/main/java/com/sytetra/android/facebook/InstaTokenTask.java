/*
 * Exchanges the authorization code from the login redirect for an access token. onPreExecute shows
 * InstaManager's progress dialog, which hideProgress later depends on. doInBackground posts the
 * client id, secret, redirect URI and code as a form body to tokenUrl. It then stores the returned
 * token in InstaManager.accessToken and saves the user through SocialLoginStore. onPostExecute
 * hides the progress and tells the listener whether the exchange worked.
 */
package com.sytetra.android.facebook;

import android.os.AsyncTask;

import com.sytetra.android.ads.DebugLog;
import com.sytetra.android.ads.SocialLoginStore;

import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;
import org.json.JSONTokener;

final class InstaTokenTask extends AsyncTask
{
	final String code;

	InstaTokenTask(String code) {
		super();
		this.code = code;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		InstaManager.showProgress("Authorization...");
	}
	
	@Override
	protected Object doInBackground(Object... arg0)
	{
		return requestAccessToken();
	}

	private Boolean requestAccessToken()
	{
		// Boxed so the value can pass through AsyncTask's Object-typed methods; it stays false on
		// every failure path.
		Boolean result = false;
		try
		{
			URL url = new URL(InstaManager.tokenUrl);
			HttpsURLConnection connection = (HttpsURLConnection)url.openConnection();
			connection.setRequestMethod("POST");
			connection.setDoInput(true);
			connection.setDoOutput(true);
			
			OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
			String parameters = "client_id=" + InstaManager.clientId
			        + "&client_secret=" + InstaManager.clientSecret + "&grant_type=authorization_code"
			        + "&redirect_uri=" + InstaManager.redirectUri + "&code=" + code;
			
			writer.write(parameters);
			writer.flush();
			writer.close();
			
			InputStream instaStream = connection.getInputStream();
			// readStream joins the reply into one string and closes the input stream before the
			// connection is disconnected.
			String response = InstaManager.readStream(instaStream);
			connection.disconnect();
			// the response holds the access token, so it is not logged
			DebugLog.logDebug("InstaMgr", "USER Response received");
			
			JSONObject jsonObject = (JSONObject)new JSONTokener(response).nextValue();
			String accessToken = jsonObject.getString("access_token");
			// The token is stored in InstaManager before the user fields are read. If "user" or
			// one of its fields is missing, the method returns false while isLoggedIn already
			// reports true, and nothing is saved to SocialLoginStore.
			InstaManager.accessToken = accessToken;
			DebugLog.logDebug("InstaMgr", "AccessToken received");
			
			JSONObject userInfo = jsonObject.getJSONObject("user");
			String userId = userInfo.getString("id");
			String userName = userInfo.getString("username");
			String fullName = userInfo.getString("full_name");

			// save instagram user
			SocialLoginStore.saveInstaUser(InstaManager.accessToken, userId, userName, fullName);
			
			result = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	@Override
	protected void onPostExecute(Object result)
	{
		Boolean loginSuccessful = (Boolean)result;
		super.onPostExecute(loginSuccessful);
		InstaManager.hideProgress();
		
		if (InstaManager.listener != null) {
			// requestAccessToken returns only true or false, never null, so this unboxing cannot
			// throw.
			if (loginSuccessful) {
				InstaManager.listener.onLoginSucceeded(SocialLoginStore.getInstaDisplayName());
			}
			else {
				InstaManager.listener.onLoginFailed();
			}
		}
	}
}
