package com.tool.calendar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the default-font dialog: each sample drawn in its own typeface, the chosen one marked.
 */
public class ListFontsAdapter extends ArrayAdapter<Item> {

	private final Activity activity;
	private final int layoutResourceId;

	public ListFontsAdapter(Activity activity, int layoutResourceId, ArrayList<Item> fonts) {
		super(activity, layoutResourceId, fonts);
		this.activity = activity;
		this.layoutResourceId = layoutResourceId;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		if (row == null) {
			row = activity.getLayoutInflater().inflate(layoutResourceId, parent, false);
		}
		Item font = getItem(position);
		TextView sample = (TextView) row.findViewById(R.id.txt_font);
		sample.setText(font.title);
		sample.setTypeface(font.type);
		((RadioButton) row.findViewById(R.id.radio_font)).setChecked(font.selected);
		return row;
	}
}
