/*
 * Turns a list of ID strings into list rows, one per entry, where each row shows the heading that
 * the database returns for that ID once the string is parsed as an integer.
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

public class DownloadArrayAdapter extends ArrayAdapter<String> {
	private final Context context;
	private final List<String> values;
	DatabaseAdapter database;

	public DownloadArrayAdapter(Context context, List<String> downloadlist) {
		super(context, R.layout.pndt_listview, downloadlist);
		this.context = context;
		this.values = downloadlist;
		// One database helper per adapter serves every row lookup.
		database = new DatabaseAdapter(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call, so convertView is not reused.
		View rowView = inflater.inflate(R.layout.pndt_listview, parent, false);
		TextView tv = (TextView) rowView.findViewById(R.id.tvDownloadHeading);
		// Each entry must be a decimal integer string, e.g. "7" becomes 7; anything else makes
		// parseInt throw NumberFormatException.
		int idfile = Integer.parseInt(values.get(position));
		Log.d("parsed int", idfile + "");
		String heading = database.getPNDTHeading(idfile);
		tv.setText(heading);

		return rowView;
	}
}
