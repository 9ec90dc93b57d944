/*
 * Runs the BeautyEditor's view setup in a fixed order: tabs, mode tabs, beauty views, then the
 * filter, effect and scene lists, and last the adjust seek bars. If one step throws, all later
 * steps are skipped and the trace is printed.
 */
package com.sytetra.android.PhotoMag;

import android.view.ViewGroup;

final class EditorSetupTask implements Runnable {
    final ViewGroup group;
    final BeautyEditor editor;

    EditorSetupTask(BeautyEditor editor, ViewGroup group) {
        this.editor = editor;
        this.group = group;
    }

    public final void run() {
        try {
            this.editor.bindTabs(this.group);
            this.editor.bindModeTabs(this.group);
            this.editor.bindBeautyViews();
            this.editor.populateFilterList();
            this.editor.populateEffectList();
            this.editor.populateScenes();
            this.editor.bindAdjustSeekBars();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
