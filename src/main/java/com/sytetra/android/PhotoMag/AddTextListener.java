/*
 * Closes the dialog and opens TextAdder to add new text. The result comes back to the editor under
 * its requestDecoText code.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

final class AddTextListener implements View.OnClickListener {
    final CollageEditor editor;
    final Dialog dialog;

    AddTextListener(CollageEditor editor, Dialog dialog) {
        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        Intent intent = new Intent(CollageEditor.instance, TextAdder.class);
        // AddNew with an empty DecoText marks a new text item, while EditTextDecoListener sends
        // Edit with the selected item's title.
        intent.putExtra("DecoMode", "AddNew");
        intent.putExtra("DecoText", "");
        editor.startActivityForResult(intent, editor.requestDecoText);
    }
}
