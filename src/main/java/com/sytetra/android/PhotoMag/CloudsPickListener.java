package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

final class CloudsPickListener implements View.OnClickListener {
    final CollageEditor editor;
    final Dialog dialog;

    CloudsPickListener(CollageEditor editor, Dialog dialog) {
        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        // In grid mode, photoLimit caps the photos to add, and zero or less blocks the pick. The
        // same value is passed as MaxPhotos for Clouds, and the result returns under 1004.
        if (editor.gridType >= 0 && editor.photoLimit <= 0) {
            Toast.makeText(CollageEditor.instance, "The photos is Full. You can not add more!", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(CollageEditor.instance, CloudPhotos.class);
            intent.putExtra("ActionNext", "Finish");
            intent.putExtra("CloudType", "Clouds");
            intent.putExtra("MaxPhotos", String.valueOf(editor.photoLimit));
            editor.startActivityForResult(intent, editor.requestMultiPhotosAlt);
        }
    }
}
