/*
 * Reports an Instagram login outcome with a short toast: a failure message, or a welcome that
 * includes the returned user name. The toasts use the static AppOptions.instance as context.
 */
package com.sytetra.android.PhotoMag;

import android.widget.Toast;

import com.sytetra.android.facebook.InstaLoginCallback;

final class LoginResultListener implements InstaLoginCallback {
    final AppOptions options;

    LoginResultListener(AppOptions options) {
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
