/*
 * Downloads one URL to one local file in the background behind a progress dialog. execute takes
 * the URL and then the output path; doInBackground streams the body in 4096-byte chunks and
 * publishes kilobytes read, and onPostExecute or onCancelled passes the result string to the
 * callback, or shows a toast when none is set. A null result means success; any other string
 * describes the failure. The cancelled flag is shared with CancelDownloadListener.
 */
package com.sytetra.android.PhotoMag;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class FileDownloader extends AsyncTask<String, Integer, String> {
	
	private DownloadCallback callback = null;
	private Context context;
	/**
	 * Content length from the server, -1 until known or when the server sends none; while it is
	 * not positive the dialog stays indeterminate.
	 */
	private int totalBytes = -1;
	boolean cancelled = false;
	
	ProgressDialog progressDialog;
	
	public FileDownloader(Context context) {
		
		this.context = context;
		
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("Dowloading...");
		progressDialog.setIndeterminate(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setProgressNumberFormat("%1dKB");
		progressDialog.setCancelable(true);
		
		progressDialog.setOnCancelListener(new CancelDownloadListener(this));
	}//FileDownloader
	
	@Override // android.os.AsyncTask
	protected String doInBackground(String... sUrl) {
		
		InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        
        try {
        	
            URL url = new URL(sUrl[0]);
            
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            
            // Any status other than 200, such as a redirect or server error, is reported as not
            // found; the finally block still disconnects.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return "File not found!";
            
            totalBytes = connection.getContentLength();
            
            input = connection.getInputStream();
            output = new FileOutputStream(sUrl[1]);
            
            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
            	
                // Cancellation is checked once per chunk, after a read, and bytes already written
                // stay in the output file.
                if (isCancelled()) {
                	cancelled = true;
                    return "User cancelled";
                }
                
                total += count;
                
                // The count is cast to int before dividing, so progress is whole kilobytes, e.g.
                // 10 chunks of 4096 bytes give 40.
                publishProgress((int) total / 1024);
                output.write(data, 0, count);
            }
            
        } catch (Exception e) {
        	
            e.printStackTrace();
            return e.toString();
            
        } finally {
        	
            // Close failures are only printed, so they never replace the result returned above.
            try {
            	
                if (connection != null)
                    connection.disconnect();
                
                if (output != null)
                    output.close();
                
                if (input != null)
                    input.close();
                
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        }//try
        
        return null;
	}//doInBackground
	
	public void setCallback(DownloadCallback value) {
		callback = value;
	}
	
	/**
	 * AsyncTask calls this instead of onPostExecute once the task is cancelled, so a cancel from
	 * the dialog listener ends up here.
	 */
	@Override // android.os.AsyncTask
	protected void onCancelled(String value) {
		
		if (callback != null) {
			callback.onDownloadFinished("User cancelled");
		}
		
	}//onCancelled
	
	@Override // android.os.AsyncTask
	protected void onPostExecute(String value) {
		
		progressDialog.dismiss();
		
		if (callback != null) {
			
			if (cancelled)
				callback.onDownloadFinished("User cancelled");
			else
				callback.onDownloadFinished(value);
			
		} else {
			
			if (value != null)
				Toast.makeText(context, "Download failed", Toast.LENGTH_LONG).show();
			else
				Toast.makeText(context, "File downloaded", Toast.LENGTH_SHORT).show();
		}
	}//onPostExecute
	
	@Override // android.os.AsyncTask
	protected void onPreExecute() {
		
		super.onPreExecute();
		
		progressDialog.show();
	}//onPreExecute
	
	@Override // android.os.AsyncTask
	protected void onProgressUpdate(Integer... progress) {
		
		super.onProgressUpdate(progress);
		
		if (totalBytes > 0) {
			
			progressDialog.setIndeterminate(false);
			// Example: a 2,500,000-byte body gives a maximum of 2441 KB.
			progressDialog.setMax(totalBytes / 1024);
			progressDialog.setProgressNumberFormat("%1dKB / %2dKB");
		}
		
		progressDialog.setProgress(progress[0]);
	}//onProgressUpdate
	
}//class FileDownloader
