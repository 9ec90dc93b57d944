/*
 * Stand-in for the Facebook SDK's feed dialog builder (widget.i): a plain dialog that shows the post
 * and, on Share, posts it to me/feed on the stand-in server and reports the new post's id. Closing
 * it without sharing reports a cancel.
 */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

public class i {
	private final Context context;
	private final Session session;
	private final Bundle params;
	private j listener;
	private boolean done;

	public i(Context context, Session session, Bundle params) {
		this.context = context;
		this.session = session;
		this.params = params;
	}

	public i a(j listener) {
		this.listener = listener;
		return this;
	}

	public Dialog a() {
		final Dialog dialog = new Dialog(context);
		dialog.setTitle("Share on Facebook");
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(context);
		text.setText(params.getString("message") + "\n" + params.getString("link"));
		final Button share = new Button(context);
		share.setText("Share");
		Button cancel = new Button(context);
		cancel.setText("Cancel");
		layout.addView(text);
		layout.addView(share);
		layout.addView(cancel);
		dialog.setContentView(layout);
		cancel.setOnClickListener(v -> dialog.dismiss());
		dialog.setOnDismissListener(d -> {
			if (!done)
				listener.a(null, new FacebookOperationCanceledException());
		});
		share.setOnClickListener(v -> {
			share.setEnabled(false);
			new AsyncTask<Void, Void, Response>() {
				@Override
				protected Response doInBackground(Void... none) {
					return new Request(session, "me/feed", params, HttpMethod.POST).executeAndWait();
				}

				@Override
				protected void onPostExecute(Response response) {
					done = true;
					dialog.dismiss();
					if (response.getError() != null) {
						listener.a(null, response.getError());
					} else {
						Bundle values = new Bundle();
						values.putString("post_id", response.getGraphObject().getInnerJSONObject().optString("id"));
						listener.a(values, null);
					}
				}
			}.execute();
		});
		return dialog;
	}
}
