/* Stand-in for the Facebook SDK's Session.Builder (cc). */
package com.facebook;

import android.content.Context;

public final class cc {
	private final Context context;

	public cc(Context context) {
		this.context = context;
	}

	public bt a() {
		return new bt(context);
	}
}
