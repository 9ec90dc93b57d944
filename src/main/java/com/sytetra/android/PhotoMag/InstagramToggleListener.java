/*
 * Toggles the Instagram session from one button. Without a network it only shows a toast. When
 * logged in it signs out, resets the status text and button label, and confirms with "Done";
 * otherwise it opens the login dialog.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sytetra.android.facebook.InstaManager;
import com.sytetra.android.ads.AppUtils;

final class InstagramToggleListener implements View.OnClickListener {
    final AppOptions options;
    final TextView statusText;
    final Button loginButton;

    InstagramToggleListener(AppOptions options, TextView statusText, Button loginButton) {
        this.options = options;
        this.statusText = statusText;
        this.loginButton = loginButton;
    }

    public final void onClick(View view) {
        if (!AppUtils.isNetworkAvailable()) {
            Toast.makeText(AppOptions.instance, "No Internet connection", Toast.LENGTH_SHORT).show();
        } else if (InstaManager.isLoggedIn()) {
            // Unlike the Facebook toggle, there is no logout button to hide here.
            InstaManager.signOut();
            statusText.setText("Instagram");
            loginButton.setText("Login");
            Toast.makeText(AppOptions.instance, "Done", Toast.LENGTH_SHORT).show();
        } else {
            InstaManager.showLoginDialog();
        }
    }
}
