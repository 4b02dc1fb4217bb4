/*
 * Shows the tasks saved for one day as rows of Item that AlarmaAdapter draws, read by load from
 * DbHelper's note table. The day comes as int extras, defaulting to today, and gives two date
 * strings: fecha, with the 0-based month, selects and writes the database rows, and f_ok, with the
 * 1-based month, is the toolbar title. Tapping a row or the add menu starts Add_edit_task for a
 * result, and onActivityResult saves the note and calls load again. The delete button cancels the
 * set alarms of checked rows, deletes them and also reloads; pausing asks the widgets to recount.
 */
package com.tool.calendar;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The tasks of one day through AlarmaAdapter: add and edit through Add_edit_task, select and
 * delete, and each row's button turns its alarm on or off.
 */
public class Tasks_activity extends ActionBarActivity {

	protected static final String PREF = "Pref";
	/**
	 * Request codes that onActivityResult uses to tell a new task from an edited one, so the two
	 * values must differ.
	 */
	protected static final int REQUEST_ADD = 1;
	protected static final int REQUEST_EDIT = 2;

	private SharedPreferences pref;
	private DbHelper dbOpenHelper;
	/**
	 * Also the adapter's list: load clears and refills this same object, so the adapter never
	 * needs a new list.
	 */
	private final ArrayList<Item> data = new ArrayList<Item>();
	private AlarmaAdapter adapter;
	private AlarmManager mgr;
	private Intent alarmIntent;
	private Button delete_tasks;
	private CheckBox ch_all_tasks;
	/**
	 * month keeps the 1-based value received; the 0-based form is derived where needed.
	 */
	private int day, month, year;
	// The task date uses the 0-based month, the post-it date the 1-based one.
	private String fecha, f_ok;
	/**
	 * Row last tapped for editing; a REQUEST_EDIT result that arrives while it is still null is
	 * ignored.
	 */
	private Item edited;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tasks);
		pref = getSharedPreferences(PREF, Context.MODE_PRIVATE);
		// A new install keeps no alarms in the old preference files, so alarm state lives in the
		// database from the start.
		pref.edit().putBoolean(AlarmaAdapter.EXPORTED_TO_DB, true).commit();
		dbOpenHelper = new DbHelper(this);
		Calendar today = Calendar.getInstance();
		day = getIntent().getIntExtra("day", today.get(Calendar.DAY_OF_MONTH));
		// Calendar.MONTH is 0-based, so 1 is added to match the 1-based month the extras carry.
		month = getIntent().getIntExtra("month", today.get(Calendar.MONTH) + 1);
		year = getIntent().getIntExtra("year", today.get(Calendar.YEAR));
		// For 7 March 2024 fecha is 7/2/2024 and f_ok is 7/3/2024.
		fecha = day + "/" + (month - 1) + "/" + year;
		f_ok = day + "/" + month + "/" + year;

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(f_ok);
		setSupportActionBar(toolbar);
		delete_tasks = (Button) findViewById(R.id.delete_tasks);
		ch_all_tasks = (CheckBox) findViewById(R.id.ch_all_tasks);
		mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmIntent = new Intent(this, OnAlarmReceiver.class);
		SharedPreferences alarms = getSharedPreferences("alarms", Context.MODE_PRIVATE);
		SharedPreferences tiene_al = getSharedPreferences("tiene_al", Context.MODE_PRIVATE);
		adapter = new AlarmaAdapter(this, R.layout.listview_item_row_task, data, mgr, alarmIntent, alarms.edit(), alarms,
				tiene_al.edit(), tiene_al, getIntent().getIntExtra("color", 0), dbOpenHelper, pref);
		ListView list = (ListView) findViewById(R.id.list_tasks);
		list.setAdapter(adapter);
		// Runs after the adapter exists, because load ends with adapter.notifyDataSetChanged.
		load();

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// data is the adapter's own list, so the clicked position indexes it directly.
				edited = data.get(position);
				Intent intent = taskIntent(true);
				intent.putExtra("hour", edited.hora);
				intent.putExtra("minute", edited.min);
				intent.putExtra("ev", edited.ev);
				startActivityForResult(intent, REQUEST_EDIT);
			}
		});
		ch_all_tasks.setOnClickListener(MainActivity.checkAll(data, ch_all_tasks, delete_tasks, adapter));
		delete_tasks.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> ids = new ArrayList<String>();
				for (Item it : data) {
					if (!it.checked) continue;
					ids.add(it.id);
					// A deleted task's alarm must not ring: cancel what its row button set.
					if (it.selected) {
						// The pending intent is rebuilt with the alarm time in millis, cast to
						// int, as its request code and the 0-based month_ok; cancel only matches
						// when both the intent and this code are the same.
						long at = new GregorianCalendar(it.year, it.month_ok, it.day, it.hora, it.min).getTimeInMillis();
						mgr.cancel(PendingIntent.getBroadcast(Tasks_activity.this, (int) at, alarmIntent, 0));
					}
				}
				// All checked ids go in one call; with none checked the array is empty.
				dbOpenHelper.DeleteNotesById(ids.toArray(new String[0]));
				ch_all_tasks.setChecked(false);
				delete_tasks.setVisibility(View.INVISIBLE);
				// Reloads so the list loses the deleted rows and the select-all box starts
				// unchecked.
				load();
			}
		});
	}

	/** Reads the day's tasks in time order; a task's alarm flag is its row's selected state. */
	void load() {
		// Cleared first, or each reload would repeat the rows.
		data.clear();
		// Rows are matched on fecha, the 0-based date, bound as a parameter, and ordered by their
		// stored millis, which gives time order.
		Cursor c = dbOpenHelper.getReadableDatabase().rawQuery("SELECT * FROM " + dbOpenHelper.TABLE_NOTE + " WHERE "
				+ dbOpenHelper.COLUMN_NAME_DATE + " = ? ORDER BY " + dbOpenHelper.COLUMN_NAME_TIME_MILLIS + " ASC", new String[] { fecha });
		while (c.moveToNext()) {
			String time = c.getString(c.getColumnIndex(dbOpenHelper.COLUMN_NAME_TIME));
			// Times are stored unpadded, as onActivityResult writes them: 9:5 splits at the colon
			// into 9 and 5 and is shown as 09:05.
			int hour = Integer.parseInt(time.substring(0, time.indexOf(":")));
			int minute = Integer.parseInt(time.substring(time.indexOf(":") + 1));
			Item it = new Item(String.format("%02d:%02d", hour, minute), "");
			it.id = c.getString(c.getColumnIndex(dbOpenHelper.COLUMN_NAME_ID));
			it.ev = c.getString(c.getColumnIndex(dbOpenHelper.COLUMN_NAME_TEXT));
			it.hora = hour;
			it.min = minute;
			it.day = day;
			// Back to 0-based, as GregorianCalendar needs in the delete handler.
			it.month_ok = month - 1;
			it.year = year;
			it.fecha = fecha;
			it.f_ok = f_ok;
			// Any positive value in the alarm column counts as an alarm that is set.
			it.selected = c.getInt(c.getColumnIndex(dbOpenHelper.COLUMN_NAME_HAVE_ALARM)) > 0;
			data.add(it);
		}
		c.close();
		adapter.notifyDataSetChanged();
	}

	private Intent taskIntent(boolean edit) {
		Intent intent = new Intent(this, Add_edit_task.class);
		intent.putExtra("edit", edit);
		// Unlike the int extras this screen receives, the date goes out as strings, with the month
		// still 1-based.
		intent.putExtra("day", "" + day);
		intent.putExtra("month", "" + month);
		intent.putExtra("year", "" + year);
		return intent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		// A cancelled editor or a missing result writes nothing and skips the reload.
		if (resultCode != RESULT_OK || result == null) return;
		// Missing extras become 0, so a result without a time is saved as 0:0.
		String time = result.getIntExtra("hour", 0) + ":" + result.getIntExtra("minute", 0);
		String text = result.getStringExtra("ev");
		if (requestCode == REQUEST_ADD) {
			// The false in eighth place is the no-alarm flag that DbHelper's alarm counts read. A
			// second task at a time this day already uses gets -1 back and is not stored.
			dbOpenHelper.AddNewNote(fecha, time, text, 0, getResources().getColor(R.color.txt_ev_color), 0, 19, false, false);
		} else if (requestCode == REQUEST_EDIT && edited != null) {
			// The edited row keeps its id; date, text and time are written again.
			dbOpenHelper.UpdateNote(edited.id, fecha, text, time);
		}
		load();
	}

	/** Tasks and alarms may have changed on this screen: the widgets recount them. */
	@Override
	protected void onPause() {
		super.onPause();
		MainActivity.notifyWidgets(this, WidgetPostitOldApi.ACTION_UPDATE_ALARMS_AND_TASKS);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_day, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.add) {
			startActivityForResult(taskIntent(false), REQUEST_ADD);
			return true;
		} else if (item.getItemId() == R.id.select) {
			// Toggling show_checks and redrawing makes the rows show or hide their checkboxes; the
			// select-all box follows.
			adapter.show_checks = !adapter.show_checks;
			ch_all_tasks.setVisibility(adapter.show_checks ? View.VISIBLE : View.INVISIBLE);
			adapter.notifyDataSetChanged();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
