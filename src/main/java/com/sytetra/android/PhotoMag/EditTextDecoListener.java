/*
 * Closes the dialog and reopens TextAdder in Edit mode with the selected item's title and text
 * color. The edit starts from that item's current text, and the result returns under code 2004.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

final class EditTextDecoListener implements View.OnClickListener {
    final CollageEditor editor;
    final Dialog dialog;

    EditTextDecoListener(CollageEditor editor, Dialog dialog) {
        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        Intent intent = new Intent(CollageEditor.instance, TextAdder.class);
        // selectedItem must be set before this click, since its title and textColor are read
        // directly.
        intent.putExtra("DecoText", editor.selectedItem.title);
        // textColor is sent as the TextColor string, and the result returns under 2004.
        intent.putExtra("TextColor", String.valueOf(editor.selectedItem.textColor));
        intent.putExtra("DecoMode", "Edit");
        CollageEditor.instance.startActivityForResult(intent, 2004);
    }
}
