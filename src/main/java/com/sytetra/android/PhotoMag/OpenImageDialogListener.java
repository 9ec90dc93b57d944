package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

final class OpenImageDialogListener implements View.OnClickListener
{
	final CloudPhotos photos;
	final Dialog dialog;
	final String filePath;

	OpenImageDialogListener(CloudPhotos photos, Dialog theDialog, String fileName) {
		this.photos = photos;
		this.dialog = theDialog;
		this.filePath = fileName;
	}

	public final void onClick(View view) {
		// The dialog is closed before the viewer starts, so it is no longer shown when the user
		// comes back.
		dialog.dismiss();

        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        // Uri.fromFile gives a file URI built from the path as stored.
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "image/*");
        photos.startActivity(intent);
	}
}
