package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Maps renderer's map: it keeps the markers added and the camera position.
 */
public class GoogleMap {

	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private CameraPosition cameraPosition;

	public void addMarker(MarkerOptions options) {
		markers.add(options);
	}

	public void animateCamera(CameraUpdate update) {
		cameraPosition = update.position;
	}

	public List<MarkerOptions> getMarkers() {
		return markers;
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}
}
