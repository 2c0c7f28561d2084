package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the Maps fragment (a renderer that can't be had here): its view is a plain
 * placeholder, and its GoogleMap keeps what the app puts on it.
 */
public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View placeholder = new View(inflater.getContext());
		placeholder.setBackgroundColor(Color.rgb(200, 220, 200));
		return placeholder;
	}

	public GoogleMap getMap() {
		return map;
	}
}
