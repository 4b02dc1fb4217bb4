/*
 * Robolectric tests of MainActivity's month grid and of the settings screen it opens. Rows are
 * written through DbHelper, or contact events into a stub provider, before the activity is built.
 * The grid adapter's Items, found by their 1-based f_ok date, are then checked for counts, first
 * post-it, today mark, dimming of days outside the month, week start and event flags. The settings
 * test drives Ajustes through its rows and a dialog, hands its result back, and checks the saved
 * first day, the voice flag and the backup copied when the calendar stops.
 */
package com.tool.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.Data;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.Toolbar;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import contacts.ContactsStubProvider;

/** Job 1 (the month), job 8 (settings and their effects) and the contact-event icons of job 1. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private Context app;
	private DbHelper db;
	/**
	 * Captured once per test, so every date() call shifts from the same day.
	 */
	private final Calendar today = Calendar.getInstance();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		db = new DbHelper(app);
	}

	/**
	 * Builds d/M/yyyy with a 1-based month for a month relative to today: on 31 Jan 2024, date(10,
	 * 1) is 10/2/2024.
	 */
	private String date(int day, int monthShift) {
		Calendar c = (Calendar) today.clone();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, monthShift);
		return day + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);
	}

	private static ArrayList<Item> days(MainActivity main) {
		return ((TitularAdapter) ((GridView) main.findViewById(R.id.grid_days)).getAdapter()).data;
	}

	/**
	 * Null when the date is not among the grid's cells.
	 */
	private static Item cell(MainActivity main, String f_ok) {
		for (Item it : days(main)) if (it.f_ok.equals(f_ok)) return it;
		return null;
	}

	@Test
	public void theMonthShowsEachDaysCountsAndFirstPostit() {
		String tenth = date(10, 0);
		db.AddNewPostit(tenth, "Second", 1, 0, 19, 0, 1);
		// Position 0 beats position 1, so First, with colour 2, is the text the cell shows.
		db.AddNewPostit(tenth, "First", 2, 0, 19, 0, 0);
		String[] t = tenth.split("/");
		// Tasks use the 0-based month: 10/3/2024 becomes 10/2/2024.
		String taskDate = t[0] + "/" + (Integer.parseInt(t[1]) - 1) + "/" + t[2];
		db.AddNewNote(taskDate, "9:0", "Task", 0, 0, 0, 19, true, false);
		db.AddNewNote(taskDate, "10:0", "Task", 0, 0, 0, 19, false, false);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Item tenthCell = cell(main, tenth);
		assertEquals(2, tenthCell.count_postits);
		assertEquals(2, tenthCell.count_tasks);
		assertEquals(1, tenthCell.count_alarms);
		assertEquals("First", tenthCell.ev);
		assertEquals(2, tenthCell.color_post);
		assertFalse(tenthCell.alpha);
		assertTrue(cell(main, today.get(Calendar.DAY_OF_MONTH) + "/" + (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.YEAR)).hoy);
		// date(1, 0).substring(1) is the month suffix, e.g. /3/2024; exactly the cells outside the
		// shown month are dimmed.
		for (Item it : days(main)) assertEquals(it.alpha, !it.f_ok.endsWith(date(1, 0).substring(1)));
		String title = ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString();

		main.findViewById(R.id.next_month).performClick();
		// The next month's grid has no cell for this month's tenth.
		assertEquals(null, cell(main, tenth));
		main.findViewById(R.id.prev_month).performClick();
		assertEquals(title, ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString());
		assertEquals("First", cell(main, tenth).ev);
	}

	@Test
	public void theStoredFirstDayStartsEveryWeek() {
		// The locale's first day is turned off so that the stored Monday applies.
		app.getSharedPreferences("Pref", 0).edit().putBoolean(Ajustes.FIRSTDAYLOCALE, false).putInt(Ajustes.FIRSTDAY, Calendar.MONDAY).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Item first = days(main).get(0);
		Calendar c = Calendar.getInstance();
		c.set(first.year, first.month_ok, first.day);
		assertEquals(Calendar.MONDAY, c.get(Calendar.DAY_OF_WEEK));
		// The grid always holds whole weeks, and the first header label is the short name of the
		// first cell's weekday.
		assertEquals(0, days(main).size() % 7);
		assertEquals(c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, java.util.Locale.getDefault()),
				((TextView) ((LinearLayout) main.findViewById(R.id.week_days)).getChildAt(0)).getText().toString());
	}

	@Test
	public void contactEventsMarkTheirDays() {
		Robolectric.setupContentProvider(ContactsStubProvider.class, "com.android.contacts");
		String mm = String.format("%02d", today.get(Calendar.MONTH) + 1);
		insertEvent(app, 1, "Ana", "1990-" + mm + "-10", Event.TYPE_BIRTHDAY, null);
		// One date with a year and one without (--MM-DD); a custom type with a label counts as
		// another event, not a birthday.
		insertEvent(app, 2, "Luis", "--" + mm + "-20", Event.TYPE_CUSTOM, "Saint's day");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(cell(main, date(10, 0)).ev_birthay);
		assertFalse(cell(main, date(10, 0)).ev_other);
		assertTrue(cell(main, date(20, 0)).ev_other);
		// The 11th has no event and must stay unmarked.
		assertFalse(cell(main, date(11, 0)).ev_birthay);
	}

	/**
	 * Inserts one Data row of the event kind for a contact; EvContactsActivityTest uses it too.
	 */
	static void insertEvent(Context app, int contact, String name, String date, int type, String label) {
		ContentValues v = new ContentValues();
		v.put(Data.CONTACT_ID, contact);
		v.put(Data.DISPLAY_NAME, name);
		v.put(Data.MIMETYPE, Event.CONTENT_ITEM_TYPE);
		v.put(Event.START_DATE, date);
		v.put(Event.TYPE, type);
		v.put(Event.LABEL, label);
		app.getContentResolver().insert(Data.CONTENT_URI, v);
	}

	@Test
	public void settingsFromTheMenuChangeTheFirstDayAndAreSavedOnBack() {
		// With storage mounted, MainActivity passes sd_writable true to the settings.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		shadowOf(main).clickMenuItem(R.id.action_settings);
		Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
		assertTrue(started.getBooleanExtra("sd_writable", false));
		Ajustes settings = Robolectric.buildActivity(Ajustes.class, started).setup().get();
		ListView rows = (ListView) settings.findViewById(R.id.list_settings);
		// Rows: voice, first day, individual font and size, backup, drag and sort.
		assertEquals(5, rows.getCount());
		rows.performItemClick(null, 1, 1);
		// Row 1 opens the first-day dialog; its item 3 is the choice the test later expects as
		// Monday.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 3, 3);
		// Per the row order above, this turns on backup and the next line turns on voice, which
		// asks the speech engine to check its data.
		rows.getAdapter().getView(3, null, rows).findViewById(R.id.check_setting).performClick();
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.check_setting).performClick();
		Intent check = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
		settings.onBackPressed();
		// Back sets the result, and it is handed to the calendar as the system would; the looper
		// then runs what was posted and pause/resume rebuilds the grid.
		shadowOf(main).receiveResult(started, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
		ShadowLooper.idleMainLooper();
		controller.pause().resume();

		Item first = days(main).get(0);
		Calendar c = Calendar.getInstance();
		c.set(first.year, first.month_ok, first.day);
		assertEquals(Calendar.MONDAY, c.get(Calendar.DAY_OF_WEEK));
		assertTrue(app.getSharedPreferences("Pref", 0).getBoolean(Ajustes.VOICE, false));

		// Auto backup is on: stopping the calendar copies the database file.
		db.AddNewPostit("1/1/2030", "Backed up", 0, 0, 19, 0, 0);
		db.close();
		controller.pause().stop();
		File backup = new File(Environment.getExternalStorageDirectory(), MainActivity.BACKUP_FILE);
		assertTrue(backup.exists());
		// The copy must be the same length as the database file.
		assertEquals(app.getDatabasePath(DbHelper.DATABASE_NAME).length(), backup.length());
	}
}
