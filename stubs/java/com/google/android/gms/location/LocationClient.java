package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.GooglePlayServicesClient;

/**
 * Stand-in for Play services' LocationClient (a device service that can't be had here): it answers
 * the device's last known location from Android's LocationManager, once connected.
 */
public class LocationClient implements GooglePlayServicesClient {

	private final Context context;
	private final ConnectionCallbacks callbacks;
	private boolean connected;

	public LocationClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener listener) {
		this.context = context;
		this.callbacks = callbacks;
	}

	public void connect() {
		connected = true;
		callbacks.onConnected(null);
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	/**
	 * The newest fix of the enabled providers, or null when the device has none.
	 * @throws IllegalStateException when the client is not connected
	 */
	public Location getLastLocation() {
		if (!connected)
			throw new IllegalStateException("The location client is not connected");
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location last = null;
		for (String provider : manager.getProviders(true)) {
			Location location = manager.getLastKnownLocation(provider);
			if (location != null && (last == null || location.getTime() > last.getTime()))
				last = location;
		}
		return last;
	}
}
