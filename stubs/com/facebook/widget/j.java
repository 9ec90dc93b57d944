/* Stand-in for the Facebook SDK's WebDialog.OnCompleteListener (widget.j). */
package com.facebook.widget;

import android.os.Bundle;

import com.facebook.FacebookException;

public interface j {
	void a(Bundle values, FacebookException error);
}
