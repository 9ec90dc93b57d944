/* Stand-in for the Facebook SDK's SessionLoginBehavior (cl). The stand-in signs in the same way for both. */
package com.facebook;

public enum cl {
	SSO_WITH_FALLBACK, SUPPRESS_SSO
}
