/*
 * Counts app launches in the App_Launch preferences and picks which prompt AppMain shows. In the
 * background it loads the counters, reports the launch when online, then updates and commits them.
 * onPostExecute then reads the updated fields on the UI thread to choose between the outdated,
 * rating, promo and new-version paths.
 */
package com.sytetra.android.PhotoMag;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.sytetra.android.ads.AnalyticsTracker;
import com.sytetra.android.ads.AppUtils;

//-------------------------------------------------------------------------------------------------
final class LaunchCounterTask extends AsyncTask<Void, Void, Boolean>
{
	final AppMain app;
	/**
	 * Working copies of the stored counters, filled by recordLaunch and read later by
	 * onPostExecute.
	 */
	int offlineCount, showForceCount, launchTotal;

	//---------------------------------------------------------------------------------------------
	LaunchCounterTask(AppMain context)
	{
		app = context;
		offlineCount = showForceCount = launchTotal = 0;
	}

	//---------------------------------------------------------------------------------------------
	@Override
	protected void onPreExecute() 
	{
		// nothing
	}

	//---------------------------------------------------------------------------------------------
	private Boolean recordLaunch()
	{
		try
		{
			long now = System.currentTimeMillis();
			SharedPreferences prefs = app.getSharedPreferences("App_Launch", Context.MODE_PRIVATE);
			offlineCount = prefs.getInt("Offline_Count", 0);
			showForceCount = prefs.getInt("ShowForce_Count", 0);
			launchTotal = prefs.getInt("Launch_Total", 0);
			// When no install time is stored this equals now, and that equality later tells the
			// editor to save it.
			long installTime = prefs.getLong("Install_Time", now);
			if (AppUtils.isOnline() == false)
			{
				offlineCount++;
			}
			else
			{
				// The second argument is true only when no earlier launch was counted.
				AnalyticsTracker.reportLaunch(offlineCount, (launchTotal > 0 ? false : true));
				// A launch that finds a connection resets both offline counters.
				offlineCount = 0;
				showForceCount = 0;
			}
			try
			{
				launchTotal++;
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("Launch_Total", launchTotal);
				editor.putInt("Offline_Count", offlineCount);
				// showForceCount grows once for each launch that is still offline after 15 or more
				// consecutive offline launches.
				if ( (offlineCount >= 15) && (AppUtils.isOnline() == false) ) showForceCount++;
				editor.putInt("ShowForce_Count", showForceCount);
				// Writes the install time only on a launch that found none stored.
				if (installTime == now) editor.putLong("Install_Time", now);
				editor.commit();
			}
			catch (Exception e2) { e2.printStackTrace(); }
			return true;
		}
		catch (Exception e) { e.printStackTrace(); }
		return false;
	}

	//---------------------------------------------------------------------------------------------
	@Override
	protected Boolean doInBackground(Void... arg0) 
	{
		return recordLaunch();
	}

	//---------------------------------------------------------------------------------------------
	@Override
	protected void onPostExecute(Boolean result) 
	{
		if (result)
		{
			// Example: at 16 offline launches with showForceCount at 5, app.offline is set before
			// the outdated dialog is shown.
			if (offlineCount >= 15)
			{
				if (showForceCount>=5) app.offline = true;
				app.showOutdatedDialog();
			}
			else if (AppUtils.isOnline())
			{
				// The checks run in order, so launch 30 gets the rating dialog, 9 and 6 get the
				// promo check, 4 gets the new-version check and 7 gets nothing.
				if (launchTotal % 10 == 0)
				{
					app.showRatingDialog();
				}
				else if (launchTotal % 3 == 0)
				{
					app.checkPromoApp();
				}
				else if (launchTotal % 2 == 0)
				{
					app.checkNewVersion();
				}
			}
		}
	}

}
// END OF File
