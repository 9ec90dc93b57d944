/*
 * Toggles the Facebook session from a single button. Without a network it only shows a toast. When
 * signed in it signs out and resets the status views, and otherwise it starts sign-in.
 */
package com.sytetra.android.PhotoMag;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sytetra.android.facebook.FacebookManager;
import com.sytetra.android.ads.AppUtils;

final class FacebookToggleListener implements View.OnClickListener {
    final AppOptions options;
    final TextView statusText;
    final Button loginButton;
    /**
     * This button is only hidden here; nothing in this class makes it visible again.
     */
    final Button logoutButton;

    FacebookToggleListener(AppOptions options, TextView statusText, Button loginButton, Button logoutButton) {
        this.options = options;
        this.statusText = statusText;
        this.loginButton = loginButton;
        this.logoutButton = logoutButton;
    }

    public final void onClick(View view) {
        if (!AppUtils.isNetworkAvailable()) {
            // Toasts use the static AppOptions.instance as their context, not the stored options
            // field.
            Toast.makeText(AppOptions.instance, "No Internet connection", Toast.LENGTH_SHORT).show();
        } else if (FacebookManager.isSignedIn()) {
            // Sign-out resets the status text and button label and hides the logout button.
            // Sign-in leaves these views untouched here.
            FacebookManager.signOut();
            statusText.setText("Facebook");
            loginButton.setText("Login");
            logoutButton.setVisibility(View.GONE);
        } else {
            FacebookManager.signIn();
        }
    }
}
