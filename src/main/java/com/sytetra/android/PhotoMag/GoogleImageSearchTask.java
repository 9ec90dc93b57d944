/*
 * Runs an image search over HTTP on a background thread and loads the JSON results into
 * CloudPhotos.photoItems. onPreExecute shows the loading indicator, doInBackground builds the
 * query and pages through results, and onPostExecute hides the indicator and then either refreshes
 * the grid or shows an error toast. The paging offset lives in CloudPhotos.selectionMode, which
 * this task reads as the start index and advances, so a later run continues where this one
 * stopped.
 */
package com.sytetra.android.PhotoMag;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.StringTokenizer;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

import com.sytetra.android.ads.DebugLog;
import com.sytetra.android.facebook.GalleryItem;

final class GoogleImageSearchTask extends AsyncTask
{
	final CloudPhotos photos;
	final String query;

	GoogleImageSearchTask(CloudPhotos photos, String query) {
		this.photos = photos;
		this.query = query;
	}
	
	private Boolean searchGoogleImages()
    {
        try
        {
            // Get the search string ready:
            String searchTerm = new StringTokenizer(query, " ").nextToken();

            // Each word is encoded on its own and the words are joined with %20, so "red car"
            // becomes "red%20car" rather than URLEncoder's "red+car"; two spaces in a row give an
            // empty token, so "red  car" becomes "red%20%20car".
            String[] tokens = query.split(" ");
            if (tokens.length > 0)
            {
                searchTerm = "";
                for (int i = 0; i < tokens.length - 1; i++)
                    searchTerm += URLEncoder.encode(tokens[i], "UTF-8") + "%20";  // use space URI ascii code

                searchTerm += URLEncoder.encode(tokens[tokens.length - 1], "UTF-8");
            }

            HttpClient httpclient;

            // Search Google until at least 12 photos are found or no more results come:
            photos.photoItems.clear();
            DebugLog.logDebug("CloudPhotos", "Str search is : " + searchTerm);
            // Requests continue until at least 12 items are collected or a page comes back empty.
            // With pages of 4 results, this takes three requests at start=0, 4 and 8 and ends with
            // 12 items and selectionMode at 12.
            while (true)
            {
                String url = photos.getString(R.string.google_search_url) + "?v=1.0&q=" + searchTerm + "&start=" + photos.selectionMode;
                DebugLog.logDebug("CloudPhotos", "Search url is: " + url);
                // A new client is made for each page, and its connections are shut down as soon as
                // the response string is read.
                httpclient = new DefaultHttpClient();
                String response = httpclient.execute(new HttpGet(url), new BasicResponseHandler());
                httpclient.getConnectionManager().shutdown();
                JSONObject json = new JSONObject(response);
                // A missing key throws JSONException, which ends the loop in the catch while
                // keeping any items already added.
                JSONObject responseData = json.getJSONObject("responseData");
                JSONArray results = responseData.getJSONArray("results");
                for (int i = 0; i < results.length(); i++)
                {
                    JSONObject photo = results.getJSONObject(i);
                    GalleryItem item = new GalleryItem();
                    item.status = 0;
                    item.thumbUrl = photo.getString("tbUrl");
                    item.imageUrl = photo.getString("url");
                    item.width = photo.getInt("width");
                    item.height = photo.getInt("height");
                    DebugLog.logDebug("CloudPhotos", " Image url: " + item.imageUrl);
                    photos.photoItems.add(item);
                }

                photos.selectionMode += results.length();
                if (photos.photoItems.size() >= 12) break;
                if (results.length() == 0) break;
            }
        } catch (Exception ex) { ex.printStackTrace(); }
        // Success means only that the list holds at least one item, so a failure on a later page
        // still returns true when earlier pages produced results.
        return photos.photoItems.size() > 0;
    }
	
	protected Object doInBackground(Object[] params)
	{
		return searchGoogleImages();
	}

    @Override
    protected void onCancelled() {
        super.onCancelled();

    }

    @Override
    protected void onPostExecute(Object result)
    {
        super.onPostExecute(result);
        
        photos.hideLoading();
        
        if ((Boolean)result)
        {
            // The title keeps at most the first 10 characters of the query, so "mountain lake" is
            // shown as "mountain l".
            String qry = query.length() > 10 ? query.substring(0, 10) : query;
            photos.refreshView("Google Search - " + qry);

            // The next button is shown only when some results exist and the offset has moved past
            // 0.
            if (photos.photoItems.size() > 0 && photos.selectionMode > 0)
                photos.nextButton.setVisibility(View.VISIBLE);
        }
        else
        {
            Toast.makeText(CloudPhotos.instance, "Error occurred!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        photos.showLoading();
    }
}
