/*
 * Hides the given view when an animation starts and shows it when the animation ends, so it
 * appears only after the animation finishes. Repeats change nothing.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;
import android.view.animation.Animation;

final class VisibilityAnimationListener implements Animation.AnimationListener {
    final View view;

    VisibilityAnimationListener(View view) {
        this.view = view;
    }

    public final void onAnimationEnd(Animation animation) {
        view.setVisibility(View.VISIBLE);
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationStart(Animation animation) {
        view.setVisibility(View.GONE);
    }
}
