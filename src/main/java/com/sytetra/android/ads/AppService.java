/*
 * Service with no fields and only the required onBind override.
 */
package com.sytetra.android.ads;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's service, which AppUtils.startService and stopService start and stop. It does no work
 * of its own and can't be bound.
 */
public class AppService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		// Null tells the system that no client may bind.
		return null;
	}
}
