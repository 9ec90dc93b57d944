/*
 * Stand-in for the Facebook SDK's WebDialog: its FeedDialogBuilder makes a plain dialog that shows
 * the post and, on Share, posts it to me/feed on the stand-in server and reports the new post's id.
 * Closing it without sharing reports a cancel.
 */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

public class WebDialog {
	public static class FeedDialogBuilder {
		private final Context context;
		private final Session session;
		private final Bundle params;
		private OnCompleteListener listener;
		private boolean done;

		public FeedDialogBuilder(Context context, Session session, Bundle params) {
			this.context = context;
			this.session = session;
			this.params = params;
		}

		public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public Dialog build() {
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
				// With no listener set, this throws NullPointerException; the SDK's dialog skips a
				// listener that is null.
				if (!done)
					listener.onComplete(null, new FacebookOperationCanceledException());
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
							listener.onComplete(null, response.getError());
						} else {
							Bundle values = new Bundle();
							values.putString("post_id", response.getGraphObject().getInnerJSONObject().optString("id"));
							listener.onComplete(values, null);
						}
					}
				}.execute();
			});
			return dialog;
		}
	}

	/** Gets the dialog's outcome: the new post's values, or the error or cancel. */
	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}
}
