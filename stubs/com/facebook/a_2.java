/* Stand-in for the Facebook SDK's AccessToken (a_2): a token and its permissions. */
package com.facebook;

import java.util.Date;
import java.util.List;

public final class a_2 {
	final String token;
	final List<String> permissions;

	private a_2(String token, List<String> permissions) {
		this.token = token;
		this.permissions = permissions;
	}

	public static a_2 a(String token, Date expires, List<String> permissions) {
		return new a_2(token, permissions);
	}
}
