/*
 * Stand-in for the Facebook SDK's FacebookOperationCanceledException (ao): the user cancelled.
 */
package com.facebook;

public class ao extends am {
	public ao() {
		super("cancelled");
	}
}
