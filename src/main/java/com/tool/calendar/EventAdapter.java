package com.tool.calendar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Contact event rows: an icon by type (0 birthday, 1 anniversary, 2 other or custom), the
 * contact's name, the event text and the contact's photo when it has one.
 */
public class EventAdapter extends ArrayAdapter<Item> {

	private static final int[] ICONS = { R.drawable.ic_birthday, R.drawable.ic_anniversary, R.drawable.ic_other };
	private static final int[] ROW_BACKGROUNDS = { R.drawable.fondo_fila_violet, R.drawable.fondo_fila_azul,
			R.drawable.fondo_fila_rojo, R.drawable.fondo_fila_verde, R.drawable.fondo_fila_negro };
	private final Activity context;
	private final int layoutResourceId;
	private final int color;

	public EventAdapter(Activity context, int layoutResourceId, ArrayList<Item> data, int color) {
		super(context, layoutResourceId, data);
		this.context = context;
		this.layoutResourceId = layoutResourceId;
		this.color = color;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		if (row == null) {
			row = context.getLayoutInflater().inflate(layoutResourceId, parent, false);
			if (color >= 0 && color < ROW_BACKGROUNDS.length) {
				row.setBackgroundResource(ROW_BACKGROUNDS[color]);
			}
		}
		Item event = getItem(position);
		((ImageView) row.findViewById(R.id.ev_icon)).setImageResource(ICONS[event.icon]);
		((TextView) row.findViewById(R.id.ev_name)).setText(event.title);
		((TextView) row.findViewById(R.id.ev_text)).setText(event.subTitle);
		ImageView photo = (ImageView) row.findViewById(R.id.ev_photo);
		photo.setImageURI(event.photo);
		photo.setVisibility(event.photo != null ? View.VISIBLE : View.GONE);
		return row;
	}
}
