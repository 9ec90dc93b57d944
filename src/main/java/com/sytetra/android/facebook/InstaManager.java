/*
 * Static Instagram client. init builds the OAuth login and token URLs from the client settings and
 * restores a saved token. showLoginDialog opens a WebView dialog, and InstaLoginWebViewClient and
 * InstaTokenTask complete the sign-in from there. All state lives in static fields shared with
 * those classes, so init must run before any other call, and the dialog and progress methods need
 * appContext to be an Activity. The search and photo methods block on the network, so they must
 * run off the UI thread; they catch their own exceptions and return null or -1 instead.
 */
package com.sytetra.android.facebook;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytetra.android.R;
import com.sytetra.android.ads.AppUtils;
import com.sytetra.android.ads.DebugLog;
import com.sytetra.android.ads.SocialLoginStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public final class InstaManager {
	/**
	 * Set by init and read by the token exchange and the user search; redirectUri is also the
	 * prefix the login WebView watches for.
	 */
	public static String clientId, clientSecret, redirectUri;
	static Context appContext;
	/**
	 * Null means signed out. isLoggedIn and showLoginDialog test only this field.
	 */
	static String accessToken = null;
	public static InstaManager instance = null;
	
	/**
	 * Receives login results from showLoginDialog, InstaLoginWebViewClient and InstaTokenTask;
	 * each checks it for null, so when it is unset the results are dropped.
	 */
	static InstaLoginCallback listener = null;	
	/**
	 * Only one dialog is tracked: showProgress replaces it, and hideProgress reads it without a
	 * null check, so hideProgress needs an earlier showProgress.
	 */
	private static ProgressDialog progressDialog;
    static String tokenUrl;
    /**
     * The authorization page loaded into the login WebView; it asks for a code response and the
     * likes, comments and relationships scopes.
     */
    private static String loginUrl;
    /** Instagram's address, a setting (R.string.instagram_api). */
    static String apiUrl;
	
	/**
	 * The URLs are built once here from the values given, so later changes to the public clientId
	 * or redirectUri fields do not reach them.
	 */
	public static void init(Context context, String clientId, String clientSecret, String redirectUri) {
		InstaManager.appContext = context;
		InstaManager.clientId = clientId;
		InstaManager.clientSecret = clientSecret;
		InstaManager.redirectUri = redirectUri;
		InstaManager.apiUrl = context.getString(R.string.instagram_api);
		InstaManager.loginUrl = apiUrl + "/oauth/authorize/?client_id=" + InstaManager.clientId
                + "&redirect_uri=" + InstaManager.redirectUri
                + "&response_type=code&display=touch&scope=likes+comments+relationships";
		
        InstaManager.tokenUrl = apiUrl + "/oauth/access_token?client_id=" + InstaManager.clientId
        		+ "&client_secret=" + InstaManager.clientSecret + "&redirect_uri=" + InstaManager.redirectUri + "&grant_type=authorization_code";
        
		// Loads the stored token, so isLoggedIn can be true straight after init.
		accessToken = SocialLoginStore.getInstaToken();
	}

	/**
	 * Replaces only the context; the URLs and token from init stay. Dialogs, toasts and progress
	 * shown later use the new context.
	 */
	public static void setAppContext(Context context) {
		appContext = context;
	}
	
    public static void hideProgress() {
		if (progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
	}
    
    public static void setListener(InstaLoginCallback listener) {
    	InstaManager.listener = listener;
    }
    
	public static String getAccessToken() {
		return accessToken;
	}
    
    /**
     * Joins every line of the stream with the line breaks dropped; for example, lines "ab" and
     * "cd" become "abcd". A null stream gives an empty string. The stream is closed in the finally
     * block even if reading fails.
     */
    protected static String readStream(InputStream in) throws IOException {
        BufferedReader reader = null;
        String result = "";
        if (in == null) return result;
            
        StringBuilder builder = new StringBuilder();
        try
        {
        	reader = new BufferedReader(new InputStreamReader(in));
        	String line = "";
        	while ((line = reader.readLine()) != null)
        	{
        		builder.append(line);
        	}
        	reader.close();
        }
        finally
        {
        	in.close();
        }
        result = builder.toString();
        return result;
    }
	
    /**
     * Dismisses any dialog still showing before creating a new one, so repeated calls leave a
     * single dialog. It is cancelable, so the user can close it while the work goes on.
     */
    public static void showProgress(String message)
	{
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
		progressDialog = new ProgressDialog(appContext);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.setMessage(message);
		progressDialog.show();
	}
	
	/**
	 * Creates the shared instance on the first call and returns the same one afterwards; all data
	 * lives in static fields, so the object holds no state of its own.
	 */
	public static InstaManager getInstance() {
		if (instance == null) {
			instance = new InstaManager();
		}
		return instance;
	}
	
	/**
	 * When a token is already held, no dialog is shown and success is reported at once with the
	 * stored display name; otherwise the WebView login dialog is built.
	 */
	public static void showLoginDialog()
	{
		if (accessToken == null)
		{
	    	DebugLog.logDebug("InstaMgr", "## showLoginDialog ... ");
			
	        Dialog dialog = new Dialog(appContext, R.style.noactionbar);
	        LayoutInflater inflater = (LayoutInflater)appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        ViewGroup dlgContainer = (ViewGroup)inflater.inflate(R.layout.dialog_as_pane, null, false);
	        
	        // Sizes are in dp, converted to pixels with rounding. At density 2.0, 430 dp gives
	        // (int)(860.5) = 860 px wide and 260 dp gives 520 px high. Landscape keeps these
	        // sizes, and portrait switches to 320 by 380 dp.
	        final float scale = appContext.getResources().getDisplayMetrics().density;
	        int dialogWidth = (int) (430 * scale + 0.5f);
	        int dialogHeight = (int) (260 * scale + 0.5f);
	        if (AppUtils.screenWidth < AppUtils.screenHeight) {	// Portrait Mode
	        	// 세로크기
	        	dialogHeight = (int) (380 * scale + 0.5f);
	        	// 가로크기
	        	dialogWidth = (int) (320 * scale + 0.5f);
		        // Applies only in portrait: if the 320 dp width reaches the screen width, the
		        // width becomes the screen width minus AppUtils.dipToPx(20).
		        if (dialogWidth >= AppUtils.screenWidth) {
		        	dialogWidth = AppUtils.screenWidth - AppUtils.dipToPx(20);
		        }
	        }

	        dialog.addContentView(dlgContainer,  new ViewGroup.LayoutParams(dialogWidth, dialogHeight));
	        TextView titleText = (TextView)dialog.findViewById(R.id.titleText);
	        titleText.setText("Login");
	        Button dismissButton =(Button)dialog.findViewById(R.id.dismissButton);
	        dismissButton.setOnClickListener(new DismissClickListener(dialog));
	        ProgressBar progressBar = (ProgressBar)dialog.findViewById(R.id.progressBar);
	        
	        ViewGroup container = (ViewGroup)dialog.findViewById(R.id.contentPane);

	        // createInstance is called before CookieManager is used. Clearing every WebView cookie
	        // drops any earlier web login, so the page asks for an account again; this also clears
	        // cookies for any other WebView in the app.
	        CookieSyncManager.createInstance(appContext);
	        CookieManager cookieManager = CookieManager.getInstance();
	        cookieManager.removeAllCookie();
	        
	        ViewGroup.LayoutParams matchParent = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
	        WebView webView = new WebView(appContext);
	        webView.setWebViewClient(new InstaLoginWebViewClient(dialog, progressBar));
	        
	        WebSettings settings = webView.getSettings();
	        settings.setJavaScriptEnabled(true);
	        settings.setSavePassword(false);
	        
	        webView.setLayoutParams(matchParent);
	        webView.setVerticalScrollBarEnabled(true);
	        webView.setHorizontalScrollBarEnabled(true);
	        webView.loadUrl(loginUrl);
	        
	        container.addView(webView);
	        dialog.show();
		}
		else if (listener != null) {
			listener.onLoginSucceeded(SocialLoginStore.getInstaDisplayName());
		}
	}

	public static boolean isLoggedIn() {
		DebugLog.logDebug("InstaMgr", "## isLoggedIn() ...");
		return (accessToken != null);
	}
	
	/**
	 * Clears only the in-memory token and the stored user. WebView cookies are cleared later, when
	 * the next login dialog opens.
	 */
	public static void signOut() {
		DebugLog.logDebug("InstaMgr", "## signOut ...");
		accessToken = null;
		SocialLoginStore.clearInstaUser();
	}
	
	/**
	 * Uses the search endpoint with client_id, so no sign-in is needed. Only the first match
	 * counts, and only if its username equals the query ignoring case; searching "Ann" returns the
	 * first result's id only when that result is "ann". Any other case, including HTTP or parse
	 * errors, gives null.
	 */
	public static String searchUserId(String name) {
		DebugLog.logDebug("InstaMgr", "## searchInstaName() userName = " + name);
		String userId = null;
		
		try
		{
	    	String requestUrl = apiUrl + "/v1/users/search?q=" + URLEncoder.encode(name, "UTF-8")
	    			+ "&client_id=" + clientId;
	    	
	    	DebugLog.logDebug("InstaMgr", "## requestURL = " + requestUrl);
	    	DefaultHttpClient httpClient = new DefaultHttpClient();
	    	HttpGet httpGet = new HttpGet(requestUrl);
			
			HttpResponse httpResponse = httpClient.execute(httpGet);
			InputStream inputStream = httpResponse.getEntity().getContent();
			
			BufferedReader reader = new BufferedReader
						(new InputStreamReader(inputStream, "UTF-8"));
			// The body is read as a single line and parsed from that string after the connection
			// manager shuts down.
			String response = reader.readLine();
			httpClient.getConnectionManager().shutdown();
			
			JSONObject json = new JSONObject(response);
			JSONObject metaObj = json.getJSONObject("meta");
			// The API reports its status in meta.code inside the JSON; any code other than 200
			// leaves the result null.
			int code = metaObj.getInt("code");
			if (code == 200)
			{
				json = new JSONObject(response);
				JSONArray userArray = json.getJSONArray("data");
				if (userArray.length() != 0)
				{
					JSONObject userObj = userArray.getJSONObject(0);
					// 검색된 username이 입력한 이름과 같으면...
					String userName = userObj.getString("username");
					if (userName.equalsIgnoreCase(name))
					{
						userId = userObj.getString("id");
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return userId;
	}

	/**
	 * Appends each entry of type image to results, skipping other types, and returns how many were
	 * added. It returns -1 on a non-200 meta code or any exception. Entries appended before an
	 * exception stay in results, so the list can hold items even when -1 is returned.
	 */
	public static int getPopularPhotos(List<GalleryItem> results) {
		DebugLog.logDebug("InstaMgr", "## getPopularPhotos() ...");
		int count = 0;
		
		try
		{
	    	// Needs a signed-in token; when accessToken is null, the text "null" is sent in its
	    	// place.
	    	String requestUrl = apiUrl + "/v1/media/popular"
	    			+ "?access_token=" + accessToken;
	    	
	    	// the access token is masked in the log
	    	DebugLog.logDebug("InstaMgr", "## requestURL = " + requestUrl.replace(String.valueOf(accessToken), "***"));
	    	DefaultHttpClient httpClient = new DefaultHttpClient();
	    	HttpGet httpGet = new HttpGet(requestUrl);
			
			HttpResponse httpResponse = httpClient.execute(httpGet);
			InputStream inputStream = httpResponse.getEntity().getContent();
			
			BufferedReader reader = new BufferedReader
						(new InputStreamReader(inputStream, "UTF-8"));
			String response = reader.readLine();
			httpClient.getConnectionManager().shutdown();
			DebugLog.logDebug("InstaMgr", "## response = " + response); 
			
			JSONObject json = new JSONObject(response);
			JSONObject metaObj = json.getJSONObject("meta");
			int code = metaObj.getInt("code");
			
			if (code == 200)
			{
				json = new JSONObject(response);
				JSONArray dataArray = json.getJSONArray("data");

				// For example, a page with an image, a video and an image adds two items and
				// returns 2.
				for (int i = 0; i < dataArray.length(); i++)
				{
					JSONObject dataObj = dataArray.getJSONObject(i);

					String type = dataObj.getString("type");
					// Each image needs likes.count, the thumbnail URL, and the standard-resolution
					// URL with its width and height. If any is missing, an exception ends the loop
					// and the result is -1.
					if (type.equalsIgnoreCase("image"))
					{
						GalleryItem imageInfo = new GalleryItem();
						
		    			// likes
		    			JSONObject obj = dataObj.getJSONObject("likes");
		    			imageInfo.likes = obj.getInt("count");
		    			
		    			// thumbUrl
		    			obj = dataObj.getJSONObject("images");
		    			JSONObject obj2 = obj.getJSONObject("thumbnail");
		    			imageInfo.thumbUrl = obj2.getString("url");
		    			
		    			// imageURL
		    			obj2 = obj.getJSONObject("standard_resolution");
		    			imageInfo.imageUrl = obj2.getString("url");
		    			// width, height
		    			imageInfo.width = obj2.getInt("width");
		    			imageInfo.height = obj2.getInt("height");
		    			results.add(imageInfo);
		    			count++;
					}
				}
			}
			else
			{
				count = -1;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			count = -1;
		}
		return count;
	}	

	/**
	 * A null instaId fetches the signed-in user's own media; otherwise the given user id is used.
	 * Return values follow getPopularPhotos.
	 */
	public static int getUserPhotos(final String instaId, List<GalleryItem> results) {
		DebugLog.logDebug("InstaMgr", "## getInstaPhotos() userId = " + instaId);
		int count = 0;
		
		try
		{
	    	String accessTokenParam = "&access_token=" + accessToken;
	    	String requestUrl;
	    	// Both forms end in "recent/?&access_token=...", so the token is the only query
	    	// parameter.
	    	if (instaId == null) {
	    		// get my photos
	    		requestUrl = apiUrl + "/v1/users/self/media/recent/?" + accessTokenParam;
	    	}
	    	else {
	    		// get given user's photos
	    		requestUrl = apiUrl + "/v1/users/" + instaId + "/media/recent/?" + accessTokenParam;
	    	}
	    	
	    	// the access token is masked in the log
	    	DebugLog.logDebug("InstaMgr", "## requestURL = " + requestUrl.replace(String.valueOf(accessToken), "***"));
	    	DefaultHttpClient httpClient = new DefaultHttpClient();
	    	HttpGet httpGet = new HttpGet(requestUrl);
			
			HttpResponse httpResponse = httpClient.execute(httpGet);
			InputStream inputStream = httpResponse.getEntity().getContent();
			
			BufferedReader reader = new BufferedReader
						(new InputStreamReader(inputStream, "UTF-8"));
			String response = reader.readLine();
			httpClient.getConnectionManager().shutdown();
			DebugLog.logDebug("InstaMgr", "## response = " + response); 
			
			JSONObject json = new JSONObject(response);
			JSONObject metaObj = json.getJSONObject("meta");
			int code = metaObj.getInt("code");
			
			if (code == 200)
			{
				json = new JSONObject(response);
				JSONArray dataArray = json.getJSONArray("data");

				for (int i = 0; i < dataArray.length(); i++)
				{
					JSONObject dataObj = dataArray.getJSONObject(i);

					String type = dataObj.getString("type");
					if (type.equalsIgnoreCase("image"))
					{
						GalleryItem imageInfo = new GalleryItem();
						
		    			// likes
		    			JSONObject obj = dataObj.getJSONObject("likes");
		    			imageInfo.likes = obj.getInt("count");
		    			
		    			// thumbUrl
		    			obj = dataObj.getJSONObject("images");
		    			JSONObject obj2 = obj.getJSONObject("thumbnail");
		    			imageInfo.thumbUrl = obj2.getString("url");
		    			
		    			// imageURL
		    			obj2 = obj.getJSONObject("standard_resolution");
		    			imageInfo.imageUrl = obj2.getString("url");
		    			// width, height
		    			imageInfo.width = obj2.getInt("width");
		    			imageInfo.height = obj2.getInt("height");
		    			results.add(imageInfo);
		    			count++;
	    			}
				}
			}
			else
			{
				count = -1;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			count = -1;
		}
		return count;
	}

}
