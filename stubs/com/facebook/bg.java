/* Stand-in for the Facebook SDK's Request.Callback (bg). */
package com.facebook;

public interface bg {
	void a(bs response);
}
