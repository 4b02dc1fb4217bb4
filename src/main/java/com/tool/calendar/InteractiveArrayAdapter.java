package com.tool.calendar;

import android.app.Activity;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

/**
 * Settings rows: title, subtitle, a check box and a button, each shown as the Item's visibilities
 * say. Clicking the check box stores its state in Item.selected; checking the voice row starts
 * the text-to-speech data check, whose answer Ajustes.onActivityResult takes.
 */
public class InteractiveArrayAdapter extends ArrayAdapter<Item> {

	private final Activity context;
	private final List<Item> list;
	private final int color;
	private static final int[] BUTTON_BACKGROUNDS = { R.drawable.button_main_purple, R.drawable.button_main_blue,
			R.drawable.button_main_red, R.drawable.button_main_green, R.drawable.button_main_black };

	public InteractiveArrayAdapter(Activity context, List<Item> list, int color) {
		super(context, R.layout.listview_item_row_settings, list);
		this.context = context;
		this.list = list;
		this.color = color;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		if (row == null) {
			row = context.getLayoutInflater().inflate(R.layout.listview_item_row_settings, parent, false);
		}
		final Item item = list.get(position);
		((TextView) row.findViewById(R.id.txt_title)).setText(item.title);
		((TextView) row.findViewById(R.id.txt_subtitle)).setText(item.subTitle);
		CheckBox check = (CheckBox) row.findViewById(R.id.check_setting);
		check.setVisibility(item.visibility_check);
		check.setChecked(item.selected);
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				item.selected = ((CheckBox) v).isChecked();
				if (item.selected && item.title.equals(context.getString(R.string.v_al))) {
					context.startActivityForResult(new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA),
							Ajustes.MY_DATA_CHECK_CODE);
				}
			}
		});
		Button button = (Button) row.findViewById(R.id.bt_setting);
		button.setVisibility(item.visibility_button);
		if (color >= 0 && color < BUTTON_BACKGROUNDS.length) {
			button.setBackgroundResource(BUTTON_BACKGROUNDS[color]);
		}
		return row;
	}
}
