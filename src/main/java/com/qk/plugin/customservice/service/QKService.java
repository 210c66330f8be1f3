/*
 * A bindable service that logs each bind and returns a plain Binder with no methods of its own.
 */
package com.qk.plugin.customservice.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

public class QKService extends Service {

	private final IBinder binder = new Binder();

	@Override
	public IBinder onBind(Intent intent) {
		Log.d("qk.cs", "QKService bound");
		return binder;
	}
}
