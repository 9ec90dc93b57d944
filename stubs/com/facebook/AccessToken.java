/* Stand-in for the Facebook SDK's AccessToken: a token and its permissions. */
package com.facebook;

import java.util.Date;
import java.util.List;

public final class AccessToken {
	final String token;
	final List<String> permissions;

	private AccessToken(String token, List<String> permissions) {
		this.token = token;
		this.permissions = permissions;
	}

	/**
	 * Drops expires; the SDK's token keeps its expiry.
	 */
	public static AccessToken createFromExistingAccessToken(String token, Date expires, List<String> permissions) {
		return new AccessToken(token, permissions);
	}
}
