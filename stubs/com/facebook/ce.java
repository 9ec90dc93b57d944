/* Stand-in for the Facebook SDK's Session.OpenRequest (ce): the callback and read permissions of a sign-in. */
package com.facebook;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class ce {
	ch callback;
	List<String> permissions = new ArrayList<String>();

	public ce(Activity activity) {
	}

	public ce b(SessionLoginBehavior behavior) {
		return this;
	}

	public ce b(ch callback) {
		this.callback = callback;
		return this;
	}

	public ce b(List<String> permissions) {
		this.permissions = permissions;
		return this;
	}
}
