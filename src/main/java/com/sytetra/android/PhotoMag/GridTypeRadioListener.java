/*
 * Reacts to a checked radio button by changing the collage ratio, then dismisses the dialog
 * whichever button was checked.
 */
package com.sytetra.android.PhotoMag;

import android.app.Dialog;
import android.widget.RadioGroup;

final class GridTypeRadioListener implements RadioGroup.OnCheckedChangeListener {
    final CollageEditor editor;
    final Dialog dialog;

    GridTypeRadioListener(CollageEditor editor, Dialog dialog) {
        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // The radio order does not follow the mode numbers: radio 1 gives mode 0, radio 2 gives
        // mode 2, and radio 3 gives mode 1. An unmatched id, or a mode already in use, leaves the
        // ratio unchanged but still closes the dialog.
        switch (checkedId) {
            case R.id.gridTypeRadio1 /*2131230906*/:
                if (editor.collageMode != 0) {
                    editor.changeCollageRatio(0);
                    break;
                }
                break;
            case R.id.gridTypeRadio2 /*2131230907*/:
                if (editor.collageMode != 2) {
                    editor.changeCollageRatio(2);
                    break;
                }
                break;
            case R.id.gridTypeRadio3 /*2131230908*/:
                if (editor.collageMode != 1) {
                    editor.changeCollageRatio(1);
                    break;
                }
                break;
        }
        dialog.dismiss();
    }
}
