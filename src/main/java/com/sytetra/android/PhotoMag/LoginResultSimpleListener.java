/*
 * Reports a Facebook login outcome with a short toast, either failure or a welcome with the user
 * name. It uses the static AppOptions.instance as context and matches LoginResultListener, but
 * implements FacebookLoginListener.
 */
package com.sytetra.android.PhotoMag;

import android.widget.Toast;

import com.sytetra.android.facebook.FacebookLoginListener;

final class LoginResultSimpleListener implements FacebookLoginListener {
    final AppOptions options;

    LoginResultSimpleListener(AppOptions options) {
        this.options = options;
    }

    @Override
    public final void onLoginFailed() {
        Toast.makeText(AppOptions.instance, "Login Failed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onLoginSucceeded(String userName) {
        Toast.makeText(AppOptions.instance, "Wellcome " + userName, Toast.LENGTH_SHORT).show();
    }
}
