/*
 * Stand-in for the Baidu location SDK's LocationClient (the location device; served by no registry).
 * After start() and requestLocation() it reports one fix to the registered listeners on the main
 * looper, 200 ms later, while still started. The city is the system property "go2.city" (default
 * 深圳), given when the option asks for an address.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	/**
	 * The context is ignored, unlike in Baidu's client.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		report();
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	public void requestLocation() {
		report();
	}

	private void report() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				// The city comes from the go2.city property, not from a real position fix.
				BDLocation location = new BDLocation(option != null && option.needAddress
						? System.getProperty("go2.city", "深圳") : null);
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(location);
				}
			}
		}, 200);
	}
}
