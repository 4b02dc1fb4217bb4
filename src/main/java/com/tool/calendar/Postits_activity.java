package com.tool.calendar;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The post-its of one day (today when started without a date): add and edit through
 * Add_edit_postit, select and delete, and, with drag and sort on, a long press drags a post-it to
 * a new place.
 */
public class Postits_activity extends ActionBarActivity {

	protected static final String PREF = "Pref";
	protected static final int REQUEST_ADD = 1;
	protected static final int REQUEST_EDIT = 2;
	protected static final int COLUMNS = 2;

	private SharedPreferences pref;
	private DbHelper dbOpenHelper;
	private final ArrayList<Item> data = new ArrayList<Item>();
	private final ArrayList<Typeface> fonts = new ArrayList<Typeface>();
	private CheeseDynamicAdapter adapter;
	private DynamicGridView gridView;
	private Button delete_postits;
	private CheckBox check_all_postits;
	private int day, month, year;
	private String f_ok;
	private Item edited;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_postits);
		pref = getSharedPreferences(PREF, Context.MODE_PRIVATE);
		dbOpenHelper = new DbHelper(this);
		Calendar today = Calendar.getInstance();
		day = getIntent().getIntExtra("day", today.get(Calendar.DAY_OF_MONTH));
		month = getIntent().getIntExtra("month", today.get(Calendar.MONTH) + 1);
		year = getIntent().getIntExtra("year", today.get(Calendar.YEAR));
		f_ok = day + "/" + month + "/" + year;
		for (int i = 0; i < 15; i++) {
			fonts.add(Typeface.createFromAsset(getAssets(), "Font" + i + ".ttf"));
		}

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(f_ok);
		setSupportActionBar(toolbar);
		delete_postits = (Button) findViewById(R.id.delete_postits);
		check_all_postits = (CheckBox) findViewById(R.id.check_all_postits);
		gridView = (DynamicGridView) findViewById(R.id.grid_postits);
		adapter = new CheeseDynamicAdapter(this, COLUMNS, fonts, data, pref.getInt("size", 19), pref.getInt("type", 0),
				pref.getBoolean(Ajustes.TYPEFACE_SIZE_INDIVIDUAL, true), gridView);
		gridView.setAdapter(adapter);
		load();

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				edited = data.get(position);
				startActivityForResult(editIntent(edited.ev, edited.color_post, edited.typeface, edited.size_text), REQUEST_EDIT);
			}
		});
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (pref.getBoolean(Ajustes.DRAG_AND_SORT_POSTITS, true)) {
					gridView.startEditMode(position);
				}
				return true;
			}
		});
		gridView.setOnDropListener(new DynamicGridView.OnDropListener() {
			@Override
			public void onActionDrop() {
				for (int i = 0; i < data.size(); i++) {
					data.get(i).position = i;
					dbOpenHelper.UpdatePostitPosition(data.get(i).id, i);
				}
				changed();
			}
		});
		check_all_postits.setOnClickListener(MainActivity.checkAll(data, check_all_postits, delete_postits, adapter));
		delete_postits.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> ids = new ArrayList<String>();
				for (Item it : data) {
					if (it.checked) ids.add(it.id);
				}
				dbOpenHelper.DeletePostitsById(ids.toArray(new String[0]));
				dbOpenHelper.ReorderPostitsPositions(f_ok);
				check_all_postits.setChecked(false);
				delete_postits.setVisibility(View.INVISIBLE);
				load();
				changed();
			}
		});
	}

	/** Reads the day's post-its in their saved order. */
	void load() {
		data.clear();
		Cursor c = dbOpenHelper.getReadableDatabase().rawQuery("SELECT * FROM " + dbOpenHelper.TABLE_POSTIT + " WHERE "
				+ dbOpenHelper.COLUMN_NAME_DATE + " = ? ORDER BY " + dbOpenHelper.COLUMN_NAME_POSITION + " ASC", new String[] { f_ok });
		while (c.moveToNext()) {
			data.add(new Item(c.getString(c.getColumnIndex(dbOpenHelper.COLUMN_NAME_ID)),
					c.getString(c.getColumnIndex(dbOpenHelper.COLUMN_NAME_TEXT)),
					c.getInt(c.getColumnIndex(dbOpenHelper.COLUMN_NAME_TYPEFACE)),
					c.getInt(c.getColumnIndex(dbOpenHelper.COLUMN_NAME_TEXT_COLOR)),
					c.getInt(c.getColumnIndex(dbOpenHelper.COLUMN_NAME_SIZE_TEXT)),
					c.getInt(c.getColumnIndex(dbOpenHelper.COLUMN_NAME_COLOR_POSTIT)), f_ok,
					c.getInt(c.getColumnIndex(dbOpenHelper.COLUMN_NAME_POSITION)), false));
		}
		c.close();
		adapter.notifyDataSetChanged();
	}

	private Intent editIntent(String ev, int color, int type_ind, int size_ind) {
		Intent intent = new Intent(this, Add_edit_postit.class);
		intent.putExtra("day", "" + day);
		intent.putExtra("month", "" + month);
		intent.putExtra("year", "" + year);
		intent.putExtra("count_postits", data.size());
		intent.putExtra("type_ind", type_ind);
		intent.putExtra("size_ind", size_ind);
		intent.putExtra("type_size_individual", pref.getBoolean(Ajustes.TYPEFACE_SIZE_INDIVIDUAL, true));
		intent.putExtra("ev", ev);
		intent.putExtra("color_postit", color);
		return intent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		if (resultCode != RESULT_OK || result == null) return;
		String text = result.getStringExtra("ev");
		if (text == null || text.isEmpty()) return;
		int color = result.getIntExtra("color_postit", 0);
		int text_color = getResources().getColor(R.color.txt_ev_color);
		int size = result.getIntExtra("size_ind", 19);
		int type = result.getIntExtra("type_ind", 0);
		if (requestCode == REQUEST_ADD) {
			dbOpenHelper.AddNewPostit(result.getStringExtra("f_ok"), text, color, text_color, size, type, data.size());
		} else if (requestCode == REQUEST_EDIT && edited != null) {
			dbOpenHelper.UpdatePostit(edited.id, text, color, text_color, size, type, edited.position);
		}
		load();
		changed();
	}

	/** The calendar reads the database again on return; the widgets are told here. */
	private void changed() {
		MainActivity.notifyWidgets(this, AppWidgetManager.ACTION_APPWIDGET_UPDATE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_day, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.add) {
			startActivityForResult(editIntent("", 0, 0, 19), REQUEST_ADD);
			return true;
		} else if (item.getItemId() == R.id.select) {
			adapter.show_checks = !adapter.show_checks;
			check_all_postits.setVisibility(adapter.show_checks ? View.VISIBLE : View.INVISIBLE);
			adapter.notifyDataSetChanged();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
