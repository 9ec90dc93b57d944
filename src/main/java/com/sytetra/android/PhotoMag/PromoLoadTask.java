/*
 * Fetches promotion info off the UI thread and asks the main screen to show it when there is
 * something to show. doInBackground reads the title, image URL and package name from
 * AnalyticsTracker, downloads the image into the app's files folder if it is not already there,
 * and decodes it. onPostExecute then shows the dialog only when that step succeeded and produced a
 * bitmap. The two steps share their results through the task's fields.
 */
package com.sytetra.android.PhotoMag;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.sytetra.android.ads.AnalyticsTracker;
import com.sytetra.android.ads.AppUtils;
import com.sytetra.android.ads.DebugLog;
import com.sytetra.android.ads.ImageUtils;

import java.io.File;
import java.util.List;

final class PromoLoadTask extends AsyncTask
	{
		String title;
		String imageUrl;
		String packageName;
		String promoState = "0";
		Bitmap promoBitmap = null;		
		
		final AppMain appMain;
		
		PromoLoadTask(AppMain mainClass)
		{
			appMain = mainClass;
		}

		final private Boolean loadPromoInfo()
		{
			Boolean result_ok = false;
			try
			{
				List<String> promoInfo = AnalyticsTracker.getPromoInfo();
				// A null list or fewer than three entries is logged and leaves the result false.
				if(promoInfo!=null && promoInfo.size()>=3)
				{
					title = promoInfo.get(0); 
					imageUrl = promoInfo.get(1);
					packageName = promoInfo.get(2);
					// The state is optional and stays "0" when there are only three entries.
					if (promoInfo.size() > 3)
						promoState = promoInfo.get(3);
					
					// State "0" with the package already installed shows nothing and returns
					// false; any other state is shown even if the package is installed.
					if(promoState.equals("0") && AppUtils.isPackageInstalled(packageName))
					{
						DebugLog.logDebug("AppMain", "App promo was already installed!");
					}
					else
					{
						// The file name is the text after the last slash; for example, "a/b/c.png"
						// gives index 3 and "c.png". With no slash, or only a leading one, no
						// bitmap is loaded, but the result is still true, so onPostExecute finds a
						// null bitmap and shows nothing.
						final int lastIndex = imageUrl.lastIndexOf('/');
		    	    	if(lastIndex > 0)
		    	    	{
		    	    		final String fileName = imageUrl.substring(lastIndex+1);
		    	    		String filePath = AppUtils.storagePath+"files/"+fileName;
		    	    		DebugLog.logDebug("AppMain", "Checking file: "+filePath);
		    	    		
			    			File xFile = new File(filePath);
			    			// The cache is keyed only by file name, so an existing file with that
			    			// name is used without being downloaded again.
			    			if(!xFile.exists())
			    				AppUtils.downloadFile(xFile, imageUrl);
			    			
			    			promoBitmap = ImageUtils.loadBitmap(filePath, 1);
		    	    	}
						result_ok = true;
					}
				}
				else
				{
					DebugLog.logDebug("AppMain", "# Getting X-Promo info failed!");
				}
			}
			catch(Exception e)
			{
				// Any failure while fetching, downloading or decoding leaves the result false.
				e.printStackTrace();
			}
			
			return result_ok;
		}
		
		@Override
		final protected Object doInBackground(Object[] params) 
		{	
			return loadPromoInfo();
		}
		
		
		@Override
		final protected void onPostExecute(Object result) 
		{
			// The cast is safe because loadPromoInfo always returns a non-null Boolean.
			if((Boolean) result && promoBitmap!=null)
	    	{	    		
	    		appMain.showPromoDialog(promoBitmap, packageName);
	    	}
		}
		
		@Override
		final protected void onPreExecute() 
		{	
		}
	}
