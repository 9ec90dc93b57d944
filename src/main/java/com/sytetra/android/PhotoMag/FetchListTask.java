/*
 * Fetches new-version information off the UI thread. When the list arrives with at least three
 * entries, it asks AppMain to show the new-version dialog with the first three. doInBackground
 * stores the list in items, and onPostExecute reads it afterwards on the UI thread.
 */
package com.sytetra.android.PhotoMag;

import android.os.AsyncTask;

import com.sytetra.android.ads.AnalyticsTracker;

import java.util.List;

//-------------------------------------------------------------------------------------------------
final class FetchListTask extends AsyncTask<Void, Void, Boolean>
{
	final AppMain app;
	List<String> items;

	//---------------------------------------------------------------------------------------------
	FetchListTask(AppMain app)
	{
		this.app = app;
		this.items = null;
	}

	//---------------------------------------------------------------------------------------------
	@Override
	protected void onPreExecute() 
	{
		// nothing
	}

	//---------------------------------------------------------------------------------------------
	private Boolean fetchItems()
	{
		try
		{
			// Any exception leaves items null and returns false, so no dialog appears.
			items = AnalyticsTracker.fetchNewVersionInfo();
			return true;
		}
		catch (Exception e) { e.printStackTrace(); }
		return false;
	}

	//---------------------------------------------------------------------------------------------
	@Override
	protected Boolean doInBackground(Void... arg0) 
	{
		return fetchItems();
	}

	//---------------------------------------------------------------------------------------------
	@Override
	protected void onPostExecute(Boolean result) 
	{
		// three items are read below
		if ( result && items != null && items.size() >= 3 )
		{
			// A null list or one with only two entries skips the dialog, because get(2) would
			// throw.
			app.showNewVersionDialog(items.get(0), items.get(1), items.get(2));
		}
	}

}
// END OF File
