/*
 * Binds lazily to the remote metrics service and holds its interface for callers. getService sends
 * the bind request until one succeeds; Android then calls onServiceConnected, which stores the
 * interface in the shared reference, and onServiceDisconnected clears it. Callers must handle null
 * while the service is unbound.
 */
package com.amazon.client.metrics;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Binds to the remote metrics service and keeps a reference to it while it is connected.
 * The reference is cleared when the service disconnects.
 */

public final class MetricsServiceConnection implements ServiceConnection {
	/**
	 * Written by the connection callbacks and read by getService; holds null before connecting and
	 * after a disconnect.
	 */
	private AtomicReference<IMetricsService> mMetricsServiceReference;
	private final Context mContext;
	/**
	 * Set only after bindService succeeds, so a failed bind is retried on the next getService
	 * call.
	 */
	private boolean mServiceBindingInitiated;

	public MetricsServiceConnection(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("Context is null");
		}
		mMetricsServiceReference = new AtomicReference<IMetricsService>();
		mServiceBindingInitiated = false;
		mContext = context;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		Log.v("MetricsServiceConnection", "onServiceConnected : service " + service);
		mMetricsServiceReference.set(IMetricsService.Stub.asInterface(service));
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		Log.e("MetricsServiceConnection", "onServiceDisconnected : MetricsServiceConnection disconnected");
		mMetricsServiceReference.set(null);
	}

	public final synchronized IMetricsService getService() {
		if (!mServiceBindingInitiated) {
			Intent serviceIntent = new Intent("com.amazon.client.metrics.bind");
			serviceIntent.setClassName("com.amazon.client.metrics", "com.amazon.client.metrics.AndroidMetricsServiceAdapter");
			// BIND_AUTO_CREATE starts the service if it is not already running.
			boolean status = mContext.bindService(serviceIntent, this, Context.BIND_ALLOW_OOM_MANAGEMENT | Context.BIND_AUTO_CREATE);
			if (status) {
				Log.v("MetricsServiceConnection", "getService : Sent explicit intent to bind to metrics service. Service will be bound asynchronously.");
				mServiceBindingInitiated = true;
			} else {
				Log.e("MetricsServiceConnection", "getService : Failed to bind to metrics service");
			}
		}
		// May still be null right after a successful bind, because the connection arrives
		// asynchronously.
		return mMetricsServiceReference.get();
	}

}
