/* Stand-in for the Facebook SDK's SessionLoginBehavior. The stand-in signs in the same way for both. */
package com.facebook;

public enum SessionLoginBehavior {
	SSO_WITH_FALLBACK, SUPPRESS_SSO
}
