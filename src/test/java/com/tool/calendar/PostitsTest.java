/*
 * Robolectric tests of MainActivity's day options, Postits_activity and the default font and size
 * of Add_edit_postit. Helpers build a day intent with int extras and play out the screen that was
 * started for a result: answer builds it from the captured intent, lets a lambda act on it and
 * feeds its result code and intent back. Post-it screens then save or ignore results as they would
 * on a device. The drag tests long-press and send raw touch events to the grid, with the drag
 * setting on or off.
 */
package com.tool.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 2, 3 and 4: the day options, the post-its of a day and the default font and size. */
@RunWith(RobolectricTestRunner.class)
public class PostitsTest {

	private Context app;
	private DbHelper db;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		db = new DbHelper(app);
	}

	/**
	 * The month is 1-based; EvContactsActivityTest uses this helper too.
	 */
	static Intent day(Class<?> screen, int day, int month, int year) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("day", day).putExtra("month", month).putExtra("year", year);
	}

	/** Runs the screen that activity started for result, lets edit act on it and hands its result back. */
	static <T extends Activity> T answer(Activity activity, Class<T> screen, java.util.function.Consumer<T> edit) {
		Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
		// Fails when the screen that was started is not the one expected.
		assertEquals(screen.getName(), started.getComponent().getClassName());
		T opened = Robolectric.buildActivity(screen, started).setup().get();
		edit.accept(opened);
		// Returns the opened screen so the test can check the intent it was given.
		shadowOf(activity).receiveResult(started, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
		return opened;
	}

	private Postits_activity open(int d, int m, int y) {
		return Robolectric.buildActivity(Postits_activity.class, day(Postits_activity.class, d, m, y)).setup().get();
	}

	private static void write(Add_edit_postit editor, String text) {
		((EditText) editor.findViewById(R.id.campo)).setText(text);
		// The ok menu item makes the editor finish with its result.
		shadowOf(editor).clickMenuItem(R.id.ok);
	}

	@Test
	public void dayOptionsOpenThePostitsOfThatDay() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.grid_days);
		int cell = 10;
		Item day = ((TitularAdapter) grid.getAdapter()).data.get(cell);
		// Cell 10 can belong to the previous month; the extras must still carry that cell's own
		// date, with month_ok plus 1.
		grid.performItemClick(grid.getChildAt(cell), cell, cell);
		ListView options = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
		// The day dialog offers three options; item 0 opens the post-its.
		assertEquals(3, options.getCount());
		options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(Postits_activity.class.getName(), started.getComponent().getClassName());
		assertEquals(day.day, started.getIntExtra("day", 0));
		assertEquals(day.month_ok + 1, started.getIntExtra("month", 0));
		assertEquals(day.year, started.getIntExtra("year", 0));
	}

	@Test
	public void addEditAndDeletePostits() {
		Postits_activity postits = open(5, 3, 2024);
		shadowOf(postits).clickMenuItem(R.id.add);
		answer(postits, Add_edit_postit.class, editor -> write(editor, "Buy bread"));
		shadowOf(postits).clickMenuItem(R.id.add);
		answer(postits, Add_edit_postit.class, editor -> {
			editor.findViewById(R.id.post_azul).performClick();
			write(editor, "Call Ana");
		});
		GridView grid = (GridView) postits.findViewById(R.id.grid_postits);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(2, db.GetCountPostits("5/3/2024"));
		assertEquals("Call Ana", db.GetStringFromTable(db.TABLE_POSTIT, db.COLUMN_NAME_TEXT, db.COLUMN_NAME_POSITION, "1"));
		// The second post-it goes to position 1, and the blue button stores colour 1.
		assertEquals(1, db.GetIntFromTable(db.TABLE_POSTIT, db.COLUMN_NAME_COLOR_POSTIT, db.COLUMN_NAME_POSITION, "1"));

		grid.performItemClick(null, 0, 0);
		Add_edit_postit editor = answer(postits, Add_edit_postit.class, e -> write(e, "Buy milk"));
		// The editor got the old text as ev.
		assertEquals("Buy bread", editor.getIntent().getStringExtra("ev"));
		assertEquals("Buy milk", db.GetStringFromTable(db.TABLE_POSTIT, db.COLUMN_NAME_TEXT, db.COLUMN_NAME_POSITION, "0"));

		shadowOf(postits).clickMenuItem(R.id.select);
		View first = grid.getAdapter().getView(0, null, grid);
		first.findViewById(R.id.check_postit).performClick();
		Button delete = (Button) postits.findViewById(R.id.delete_postits);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		assertEquals(1, db.GetCountPostits("5/3/2024"));
		// After deleting position 0, the remaining post-it moves to position 0.
		assertEquals("Call Ana", db.GetStringFromTable(db.TABLE_POSTIT, db.COLUMN_NAME_TEXT, db.COLUMN_NAME_POSITION, "0"));
	}

	@Test
	public void emptyTextOrCancelSavesNothing() {
		Postits_activity postits = open(5, 3, 2024);
		shadowOf(postits).clickMenuItem(R.id.add);
		// Empty text and cancel both have to leave the day with no post-its.
		answer(postits, Add_edit_postit.class, editor -> write(editor, ""));
		shadowOf(postits).clickMenuItem(R.id.add);
		answer(postits, Add_edit_postit.class, editor -> {
			((EditText) editor.findViewById(R.id.campo)).setText("Not kept");
			shadowOf(editor).clickMenuItem(R.id.cancel);
		});
		assertEquals(0, db.GetCountPostits("5/3/2024"));
	}

	@Test
	public void checkAllSelectsEveryPostitForDeletion() {
		// Positions 0, 1 and 2.
		for (int i = 0; i < 3; i++) db.AddNewPostit("5/3/2024", "P" + i, 0, 0, 19, 0, i);
		Postits_activity postits = open(5, 3, 2024);
		shadowOf(postits).clickMenuItem(R.id.select);
		CheckBox all = (CheckBox) postits.findViewById(R.id.check_all_postits);
		all.performClick();
		postits.findViewById(R.id.delete_postits).performClick();
		assertEquals(0, db.GetCountPostits("5/3/2024"));
	}

	private static void touch(GridView grid, int action, int position) {
		View cell = grid.getChildAt(position);
		// Touches the centre of the cell at that position, with down and event time equal.
		float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private Postits_activity dragFirstToLast(boolean dragSetting) {
		// Stored before the screen opens, since the screen reads it when it starts.
		app.getSharedPreferences("Pref", 0).edit().putBoolean(Ajustes.DRAG_AND_SORT_POSTITS, dragSetting).commit();
		for (int i = 0; i < 3; i++) db.AddNewPostit("5/3/2024", "P" + i, 0, 0, 19, 0, i);
		Postits_activity postits = open(5, 3, 2024);
		GridView grid = (GridView) postits.findViewById(R.id.grid_postits);
		// Lets the grid lay out its children so getChildAt returns cells.
		ShadowLooper.idleMainLooper();
		touch(grid, MotionEvent.ACTION_DOWN, 0);
		// The long press is called on the listener directly, between the down and the moves.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		touch(grid, MotionEvent.ACTION_MOVE, 1);
		touch(grid, MotionEvent.ACTION_MOVE, 2);
		touch(grid, MotionEvent.ACTION_UP, 2);
		return postits;
	}

	@Test
	public void dragSavesTheNewOrder() {
		dragFirstToLast(true);
		assertEquals("P1", db.GetStringFromTable(db.TABLE_POSTIT, db.COLUMN_NAME_TEXT, db.COLUMN_NAME_POSITION, "0"));
		assertEquals("P2", db.GetStringFromTable(db.TABLE_POSTIT, db.COLUMN_NAME_TEXT, db.COLUMN_NAME_POSITION, "1"));
		// P0 moved from first to last; the other two move up one.
		assertEquals("P0", db.GetStringFromTable(db.TABLE_POSTIT, db.COLUMN_NAME_TEXT, db.COLUMN_NAME_POSITION, "2"));
	}

	@Test
	public void withDragOffALongPressMovesNothing() {
		Postits_activity postits = dragFirstToLast(false);
		// With the setting off, the long press leaves the grid out of edit mode and the order as
		// it was.
		assertFalse(((DynamicGridView) postits.findViewById(R.id.grid_postits)).isEditMode());
		assertEquals("P0", db.GetStringFromTable(db.TABLE_POSTIT, db.COLUMN_NAME_TEXT, db.COLUMN_NAME_POSITION, "0"));
	}

	@Test
	public void defaultFontAndSizeAreStoredAndUsedWhenNotIndividual() {
		Add_edit_postit editor = Robolectric.buildActivity(Add_edit_postit.class,
				new Intent(app, Add_edit_postit.class).putExtra("day", "5").putExtra("month", "3").putExtra("year", "2024").putExtra("ev", ""))
				.setup().get();
		shadowOf(editor).clickMenuItem(R.id.type);
		ListView fonts = (ListView) ((ViewGroup) ShadowAlertDialog.getLatestDialog().findViewById(android.R.id.custom)).getChildAt(0);
		// 15 fonts are offered; choosing item 4 saves type 4.
		assertEquals(15, fonts.getCount());
		fonts.performItemClick(null, 4, 4);
		shadowOf(editor).clickMenuItem(R.id.fuente);
		AlertDialog sizeDialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((SeekBar) sizeDialog.findViewById(R.id.seek_size_text_default)).setProgress(20);
		sizeDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(4, app.getSharedPreferences("Pref", 0).getInt("type", 0));
		// Progress 20 is saved as size 27, 7 above the bar's value.
		assertEquals(27, app.getSharedPreferences("Pref", 0).getInt("size", 19));

		// With individual font and size off, the calendar cell shows the post-it at the default size.
		app.getSharedPreferences("Pref", 0).edit().putBoolean(Ajustes.TYPEFACE_SIZE_INDIVIDUAL, false).commit();
		java.util.Calendar today = java.util.Calendar.getInstance();
		// get(5), get(2) and get(1) are Calendar's day-of-month, month and year; the post-it is
		// saved at size 8.
		db.AddNewPostit(today.get(5) + "/" + (today.get(2) + 1) + "/" + today.get(1), "Small", 0, 0, 8, 0, 0);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.grid_days);
		TitularAdapter cells = (TitularAdapter) grid.getAdapter();
		for (int i = 0; i < cells.getCount(); i++) {
			if (cells.data.get(i).hoy) {
				android.widget.TextView text = (android.widget.TextView) cells.getView(i, null, grid).findViewById(R.id.evento);
				assertEquals("Small", text.getText().toString());
				// The cell ignores the saved size 8 and uses the default 27, in scaled pixels.
				assertEquals(27 * app.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01);
			}
		}
	}
}
