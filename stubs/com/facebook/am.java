/*
 * Stand-in for the Facebook SDK's FacebookException (obfuscated name am). d() is the error's message.
 */
package com.facebook;

public class am extends RuntimeException {
	public am(String message) {
		super(message);
	}

	public String d() {
		return getMessage();
	}
}
