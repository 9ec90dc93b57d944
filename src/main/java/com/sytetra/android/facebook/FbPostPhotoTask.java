/*
 * Uploads a photo from a file path, with a message, to me/photos on a background thread under the
 * "postPhotoToWall" type. It follows the same steps as the link task: show progress, send the
 * request, hide progress, then parse. The image is decoded through ImageUtils.loadBitmap, encoded
 * again as JPEG and sent as raw bytes in the "picture" parameter. A null result from any exception
 * shows an error toast.
 */
package com.sytetra.android.facebook;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.sytetra.android.ads.ImageUtils;

import java.io.ByteArrayOutputStream;

final class FbPostPhotoTask extends AsyncTask
{
	final String imagePath, message;
	
	FbPostPhotoTask(String imagePath, String message) {
		super();
		this.imagePath = imagePath;
		this.message = message;
	}

	@Override
    protected void onPreExecute()
    {
		FacebookManager.showProgress();
    }

    @Override
    protected Object doInBackground(Object... params)
    {
    	return postPhotoRequest();
    }

    private Response postPhotoRequest()
    {
        Response response = null;
    	try
		{
    		Session session = Session.getActiveSession();

    		Bitmap bm = ImageUtils.loadBitmap(imagePath, 1);
    		ByteArrayOutputStream baos = new ByteArrayOutputStream();
    		// Quality 100 keeps full JPEG quality, and the whole encoded image is held in memory
    		// as one byte array before the upload starts.
    		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
    		byte[] data = baos.toByteArray();
    		
    		Bundle postParams = new Bundle();
    		postParams.putString("message", message);
    		postParams.putByteArray("picture", data);
    		postParams.putString("caption", "by Example Studio");
    		
            Request request = new Request(session, "me/photos", postParams, HttpMethod.POST);
            response = request.executeAndWait();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Decode, encode and network failures all end here, so the caller cannot tell them
			// apart.
			response = null;
       }
		
		return response;
    }

    @Override
    protected void onPostExecute(Object result)
    {
    	Response response = (Response)result;
		FacebookManager.hideProgress();
		
    	String requestType = "postPhotoToWall";
    	if (response != null)
    	{
    		FacebookManager.parseServerResponse(response, requestType);
    	}
    	else
    	{
    		FacebookManager.showToast("Network Or Facebook Error!");
   		}
    }
}
