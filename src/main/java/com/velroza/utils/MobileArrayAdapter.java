/*
 * Builds list rows from a list of ID strings, showing for each ID a model name as the heading and
 * a year as the description, both read from the database when the row is displayed.
 */
package com.velroza.utils;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velroza.db.DatabaseAdapter;
import com.velroza.ulrasoundindia.R;

import java.util.List;

public class MobileArrayAdapter extends ArrayAdapter<String> {
	private final Context context;
	private final List<String> values;
	DatabaseAdapter database;

	public MobileArrayAdapter(Context context, List<String> ids) {
		super(context, R.layout.list_mobile, ids);
		database = new DatabaseAdapter(context);
		this.context = context;
		this.values = ids;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView;

		// A fresh row is inflated for every position, and convertView is not reused.
		rowView = inflater.inflate(R.layout.list_mobile, parent, false);
		TextView hd = (TextView) rowView.findViewById(R.id.lvHeading);
		TextView desc = (TextView) rowView.findViewById(R.id.lvDescription);

		String iDstring = values.get(position);
		Log.d("ID Got from String", iDstring);

		// Entries must parse as decimal integers, e.g. "15" to 15, or parseInt throws
		// NumberFormatException.
		int iD = Integer.parseInt(iDstring);
		Log.d("ID Got from Conversion", iD + "");

		String model = database.getModelFromID(iD);
		hd.setText(model);
		// This log call queries the database again instead of reusing model, as the year log below
		// does for year.
		Log.d("Model from ID", database.getModelFromID(iD));

		String year = database.getYear(iD);
		desc.setText(year);
		Log.d("Year from ID", database.getYear(iD));
		return rowView;
	}

}
