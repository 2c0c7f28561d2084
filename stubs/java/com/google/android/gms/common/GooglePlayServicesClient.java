package com.google.android.gms.common;

import android.os.Bundle;

/**
 * Stand-in for the Play services client interface (a device service that can't be had here):
 * the two listener interfaces that the screens implement.
 */
public interface GooglePlayServicesClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);
		void onDisconnected();
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}
}
