/* Stand-in for the Facebook SDK's HttpMethod (au). */
package com.facebook;

public enum au {
	GET, POST, DELETE
}
