/* Stand-in for the Facebook SDK's Session.NewPermissionsRequest (cd). */
package com.facebook;

import android.app.Activity;

import java.util.List;

public final class cd {
	final List<String> permissions;

	public cd(Activity activity, List<String> permissions) {
		this.permissions = permissions;
	}

	public cd b(SessionLoginBehavior behavior) {
		return this;
	}
}
