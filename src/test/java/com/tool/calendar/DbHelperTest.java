/*
 * Robolectric tests that write rows through a new DbHelper on the test application and check what
 * it reads back. They cover the month scans and per-day counts keyed by date strings, the refusal
 * of a second note at the same date and time, the renumbering of post-it positions, loading any
 * named table into a grid adapter, and the reference count behind DatabaseManager's shared
 * connection.
 */
package com.tool.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

/** Job 13: DbHelper's month scans and counts over the real schema, through DatabaseManager. */
@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

	private DbHelper db;

	@Before
	public void setUp() {
		db = new DbHelper(RuntimeEnvironment.getApplication());
	}

	@Test
	public void monthScansCoverThePreviousAndTheShownMonthOnly() {
		db.AddNewPostit("29/2/2024", "a", 0, 0, 19, 0, 0);
		db.AddNewPostit("5/3/2024", "b", 0, 0, 19, 0, 0);
		db.AddNewPostit("5/3/2024", "c", 0, 0, 19, 0, 1);
		db.AddNewPostit("13/3/2024", "d", 0, 0, 19, 0, 0);
		db.AddNewPostit("5/4/2024", "e", 0, 0, 19, 0, 0);
		db.AddNewPostit("5/3/2023", "f", 0, 0, 19, 0, 0);
		// The arguments are date suffixes. 29/2 counts once and 5/3 twice, since b and c share it;
		// 5/4/2024 and 5/3/2023 fall outside the two months.
		HashMap<String, Integer> postits = db.getPostitsInMonth("/2/2024", "/3/2024");
		assertEquals(3, postits.size());
		assertEquals(1, (int) postits.get("29/2/2024"));
		assertEquals(2, (int) postits.get("5/3/2024"));
		assertEquals(1, (int) postits.get("13/3/2024"));

		// Tasks use the 0-based month: February is 1, March 2.
		db.AddNewNote("29/1/2024", "8:0", "x", 0, 0, 0, 19, true, false);
		db.AddNewNote("5/2/2024", "8:0", "y", 0, 0, 0, 19, true, false);
		db.AddNewNote("5/2/2024", "9:0", "z", 0, 0, 0, 19, false, false);
		// 5/12/2024 also ends in 2/2024, yet it must not be counted in February, whose suffix is
		// /2/2024.
		db.AddNewNote("5/12/2024", "9:0", "w", 0, 0, 0, 19, true, false);
		HashMap<String, Counts> tasks = db.getTasksInMonth("/1/2024", "/2/2024");
		assertEquals(2, tasks.size());
		assertEquals(2, tasks.get("5/2/2024").getCount_tasks());
		// Of the two notes on 5/2, only the one added with true counts as an alarm.
		assertEquals(1, tasks.get("5/2/2024").getCount_alarms());
		assertEquals(1, tasks.get("29/1/2024").getCount_alarms());

		// The single-day counts must agree with what the month scans returned.
		assertEquals(2, db.GetCountPostits("5/3/2024"));
		assertEquals(2, db.GetCountTasks("5/2/2024"));
		assertEquals(1, db.GetCountAlarms("5/2/2024"));
	}

	@Test
	public void aSecondNoteAtTheSameTimeIsRefused() {
		assertTrue(db.AddNewNote("5/2/2024", "9:5", "first", 0, 0, 0, 19, false, false) > 0);
		// The same date and time returns -1 even though the last flag differs; the first note's
		// text is the one kept.
		assertEquals(-1, db.AddNewNote("5/2/2024", "9:5", "second", 0, 0, 0, 19, false, true));
		assertTrue(db.AddNewNote("6/2/2024", "9:5", "other day", 0, 0, 0, 19, false, false) > 0);
		assertEquals(1, db.GetCountTasks("5/2/2024"));
		assertEquals("first", db.GetTextFromNote(db.GetIdFromNote("5/2/2024", "9:5")));
	}

	@Test
	public void reorderRenumbersPositionsAndTheFirstPostitFollows() {
		long a = db.AddNewPostit("5/3/2024", "a", 0, 0, 19, 0, 9);
		long b = db.AddNewPostit("5/3/2024", "b", 0, 0, 19, 0, 2);
		long c = db.AddNewPostit("5/3/2024", "c", 0, 0, 19, 0, 5);
		// Positions 9, 2 and 5: the first post-it is the one with the lowest position, b.
		assertEquals("" + b, db.GetIdFirstPostit("5/3/2024"));
		// Returns the number of rows renumbered, and keeps their old order: b, c, a become 0, 1,
		// 2.
		assertEquals(3, db.ReorderPostitsPositions("5/3/2024"));
		assertEquals(0, db.GetIntFromTable(db.TABLE_POSTIT, db.COLUMN_NAME_POSITION, db.COLUMN_NAME_ID, "" + b));
		assertEquals(1, db.GetIntFromTable(db.TABLE_POSTIT, db.COLUMN_NAME_POSITION, db.COLUMN_NAME_ID, "" + c));
		assertEquals(2, db.GetIntFromTable(db.TABLE_POSTIT, db.COLUMN_NAME_POSITION, db.COLUMN_NAME_ID, "" + a));
		// A day with no post-its gives an empty string, not null.
		assertEquals("", db.GetIdFirstPostit("6/3/2024"));
	}

	@Test
	public void aTableWithRowsExistsAndFillsTheGallery() {
		db.getWritableDatabase().execSQL("CREATE TABLE list_a (id INTEGER PRIMARY KEY, title TEXT)");
		db.getWritableDatabase().execSQL("INSERT INTO list_a (title) VALUES ('one'), ('two')");
		assertTrue(db.TableExists("list_a"));
		assertFalse(db.TableExists("list_b"));

		ArrayList<Item> elements = new ArrayList<Item>();
		TitularAdapter adapter = new TitularAdapter(RuntimeEnvironment.getApplication(), R.layout.grid_item_calendar, 19, 0,
				new ArrayList<Typeface>(), elements, true);
		GridView gallery = new GridView(RuntimeEnvironment.getApplication());
		db.ReadInfoTable("list_a", adapter, elements, gallery);
		assertEquals(2, elements.size());
		assertEquals("one", elements.get(0).title);
		// The INTEGER PRIMARY KEY numbers the rows 1 and 2, so the second element's id is "2".
		assertEquals("2", elements.get(1).id);
		// Besides filling the list, ReadInfoTable attaches the adapter to the grid it is given.
		assertTrue(gallery.getAdapter() == adapter);
	}

	@Test
	public void theSharedConnectionClosesWhenItsLastUserIsDone() {
		DatabaseManager.initializeInstance(db, DbHelper.DATABASE_NAME);
		SQLiteDatabase first = DatabaseManager.getInstance().openDatabase();
		SQLiteDatabase second = DatabaseManager.getInstance().openDatabase();
		// Both opens share one connection; each close lowers a count, and only the last one really
		// closes it.
		assertTrue(first == second);
		DatabaseManager.getInstance().closeDatabase();
		assertTrue(first.isOpen());
		DatabaseManager.getInstance().closeDatabase();
		assertFalse(first.isOpen());
	}
}
