/*
 * An activity for entering or changing a task's text and time on one day, with that day shown as a
 * short locale-formatted date in the toolbar title. onCreate reads the day, month, year, hour,
 * minute, text and edit flag from the launching intent and fills the 24-hour time picker and the
 * text box. It then applies a stored color scheme and places the views for the current
 * orientation. The OK menu action returns hour, minute, text and the unchanged edit flag to the
 * caller as RESULT_OK. Cancel, back and toolbar navigation close the screen without setting a
 * result.
 */
package com.tool.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Add_edit_task extends ActionBarActivity {
	protected static final String TAG = "Apli_Salvador";
	protected static final String PREF = "Pref";
	private Toolbar toolbar;
	private EditText edit_task;
	private RelativeLayout header_postits;
	private Context contexto;
	private Resources res;
	private TimePicker tp;
	private SharedPreferences pref;
	private boolean edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_edit_note_layout_big);
		contexto = this;
		res = getResources();
		// When the extra is absent this defaults to false, so the screen opens in add mode.
		edit = getIntent().getBooleanExtra("edit", false);
		String day = getIntent().getStringExtra("day");
		String month = getIntent().getStringExtra("month");
		String year = getIntent().getStringExtra("year");
		// Hour and minute default to 0, so a caller that omits them gets a picker starting at
		// 00:00.
		int hour = getIntent().getIntExtra("hour", 0);
		int minute = getIntent().getIntExtra("minute", 0);
		String text = getIntent().getStringExtra("ev");
		tp = (TimePicker) findViewById(R.id.time_picker_add_note);
		tp.setIs24HourView(true);
		tp.setCurrentHour(hour);
		tp.setCurrentMinute(minute);
		edit_task = (EditText) findViewById(R.id.edit_text_add_note);
		edit_task.requestFocus();
		// The picker already holds hour and minute at this point, so edit mode only adds the
		// existing task text.
		if (edit) {
			tp.setCurrentHour(hour);
			tp.setCurrentMinute(minute);
			edit_task.setText(text);
		}
		pref = getSharedPreferences(PREF, 0);
		// The day, month and year extras are joined with slashes to match the dd/MM/yyyy pattern
		// below, then re-rendered in the device's short date style for the title.
		String date_task = day + "/" + month + "/" + year;
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		Date date = null;
		try {
			date = sdf.parse(date_task);
		} catch (ParseException e) {
		}
		String myString = DateFormat.getDateInstance(DateFormat.SHORT).format(date);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			toolbar.setTitle(myString);
			// setSupportActionBar throws when the window theme already provides an action bar, so
			// the failure is only logged and the toolbar keeps its title.
			try {
				setSupportActionBar(toolbar);
				toolbar.setNavigationOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.d(TAG, "home selected");
						finish();
					}
				});
			} catch (Exception e) {
				Log.e(TAG, "PETO AL PONER TOOLBAR " + e);
			}
		}
		// The color index comes from the shared "Pref" store and defaults to 0, the violet scheme.
		cambiarColor(pref.getInt("color", 0));
		Changelayout(getResources().getConfiguration().orientation);
	}

	/**
	 * Maps a scheme index from 0 to 4 to a toolbar color plus a matching background for the
	 * capa_alpha view; any other value leaves both colors unchanged.
	 */
	public void cambiarColor(int color) {
		if (color == 0) {
			toolbar.setBackgroundColor(contexto.getResources().getColor(R.color.violet_header));
			findViewById(R.id.capa_alpha).setBackgroundColor(res.getColor(R.color.purple_background));
		}
		if (color == 1) {
			toolbar.setBackgroundColor(contexto.getResources().getColor(R.color.azul_header));
			findViewById(R.id.capa_alpha).setBackgroundColor(res.getColor(R.color.blue_background));
		}
		if (color == 2) {
			toolbar.setBackgroundColor(contexto.getResources().getColor(R.color.rojo));
			findViewById(R.id.capa_alpha).setBackgroundColor(res.getColor(R.color.red_background));
		}
		if (color == 3) {
			toolbar.setBackgroundColor(contexto.getResources().getColor(R.color.verde));
			findViewById(R.id.capa_alpha).setBackgroundColor(res.getColor(R.color.green_background));
		}
		if (color == 4) {
			toolbar.setBackgroundColor(contexto.getResources().getColor(R.color.gray_darkest));
			findViewById(R.id.capa_alpha).setBackgroundColor(res.getColor(R.color.black_background));
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-runs the placement logic so that rotation handled in this callback moves the picker
		// and the edit area.
		Changelayout(newConfig.orientation);
	}

	/**
	 * In portrait the picker is centered under the toolbar and the edit area fills the space below
	 * it; in landscape the picker sits at the left under the toolbar and the edit area fills the
	 * space to its right. Other orientation values change nothing.
	 */
	private void Changelayout(int orientation) {
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			RelativeLayout layout_edit = (RelativeLayout) findViewById(R.id.layout_edit_task);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			int dp0 = dpToPx(5);
			params.leftMargin = dp0;
			params.rightMargin = dp0;
			params.addRule(RelativeLayout.BELOW, R.id.time_picker_add_note);
			layout_edit.setLayoutParams(params);
			int dp1 = dpToPx(5);
			tp.setPadding(dp1, dp1, dp1, dp1);
			int dp = dpToPx(10);
			edit_task.setPadding(dp, dp, dp, dp);
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			p.setMargins(0, dp1, 0, 0);
			p.addRule(RelativeLayout.BELOW, R.id.toolbar);
			p.addRule(RelativeLayout.CENTER_HORIZONTAL);
			tp.setLayoutParams(p);
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			RelativeLayout layout_edit = (RelativeLayout) findViewById(R.id.layout_edit_task);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			int dp0 = dpToPx(5);
			params.leftMargin = dp0;
			params.rightMargin = dp0;
			params.addRule(RelativeLayout.BELOW, R.id.toolbar);
			params.addRule(RelativeLayout.RIGHT_OF, R.id.time_picker_add_note);
			layout_edit.setLayoutParams(params);
			int dp1 = dpToPx(5);
			tp.setPadding(dp1, dp1, dp1, dp1);
			int dp = dpToPx(10);
			edit_task.setPadding(dp, dp, dp, dp);
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			p.setMargins(dp1, dp1, 0, 0);
			p.addRule(RelativeLayout.BELOW, R.id.toolbar);
			tp.setLayoutParams(p);
		}
	}

	public static int dpToPx(int dp) {
		// Uses the system display density and truncates toward zero: at density 1.5, 5 dp gives 7
		// px and 10 dp gives 15 px.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// No result is set, so the caller receives RESULT_CANCELED.
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_add_edit_task, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		boolean isOk = true;
		// The settings item is accepted without any action, and isOk stays true.
		if (id == R.id.action_settings) {
		} else if (id == R.id.ok) {
			// Clearing focus makes the picker commit a value still being typed into its fields
			// before the hour and minute are read.
			tp.clearFocus();
			// Appending an empty string turns the Editable into a plain String for the extra.
			String text = edit_task.getText() + "";
			
			Intent resultIntent = new Intent();
			resultIntent.putExtra("hour", tp.getCurrentHour());
			resultIntent.putExtra("minute", tp.getCurrentMinute());
			resultIntent.putExtra("ev", text);
			resultIntent.putExtra("edit", edit);
			setResult(Activity.RESULT_OK, resultIntent);
			finish();
			
		} else if (id == R.id.cancel) {
			finish();
		} else {
			isOk = super.onOptionsItemSelected(item);
		}
		return isOk;
	}
}
