/*
 * Checks the tasks screen of one fixed day against the database and Robolectric's shadow alarm
 * manager, and follows an alarm from its scheduled PendingIntent through the receiver to the stop
 * screen. Each test starts from setUp's application, DbHelper and AlarmManager, seeds rows
 * directly or through the editor, and opens the day with open(). write() fills the editor as a
 * user would, and row() yields the list's row views so that clicks reach the adapter's own
 * listeners.
 */
package com.tool.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.GregorianCalendar;

/** Jobs 5, 6 and 7: the tasks of a day, their alarms, the alarm firing and the re-arm after a reboot. */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {

	private Context app;
	private DbHelper db;
	private AlarmManager alarms;
	// 5 March 2024 at 9:05: tasks store the 0-based month.
	private static final long AT = new GregorianCalendar(2024, 2, 5, 9, 5).getTimeInMillis();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		db = new DbHelper(app);
		alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	}

	private Tasks_activity open() {
		// The day is passed as 5, 3, 2024, while the tasks it shows are read back under
		// "5/2/2024", with the 0-based month.
		return Robolectric.buildActivity(Tasks_activity.class, PostitsTest.day(Tasks_activity.class, 5, 3, 2024)).setup().get();
	}

	/**
	 * Sets hour and minute on the picker and confirms with the ok menu item; the stored time key
	 * has no zero padding, so 9 and 5 become "9:5" and 10 and 30 become "10:30".
	 */
	private static void write(Add_edit_task editor, int hour, int minute, String text) {
		TimePicker picker = (TimePicker) editor.findViewById(R.id.time_picker_add_note);
		picker.setCurrentHour(hour);
		picker.setCurrentMinute(minute);
		((EditText) editor.findViewById(R.id.edit_text_add_note)).setText(text);
		shadowOf(editor).clickMenuItem(R.id.ok);
	}

	private static View row(Tasks_activity tasks, int position) {
		ListView list = (ListView) tasks.findViewById(R.id.list_tasks);
		// A null convertView makes the adapter inflate a fresh row on each call, so callers get
		// the row as it stands after earlier changes.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void addEditAndDeleteTasks() {
		Tasks_activity tasks = open();
		shadowOf(tasks).clickMenuItem(R.id.add);
		PostitsTest.answer(tasks, Add_edit_task.class, editor -> write(editor, 9, 5, "Dentist"));
		assertEquals("Dentist", db.GetTextFromNote(db.GetIdFromNote("5/2/2024", "9:5")));

		shadowOf(tasks).clickMenuItem(R.id.add);
		PostitsTest.answer(tasks, Add_edit_task.class, editor -> write(editor, 9, 5, "Same time"));
		// A second task at the same time on the same day is refused with a toast and leaves the
		// list at one row.
		assertEquals(app.getString(R.string.note_time_exists), ShadowToast.getTextOfLatestToast());
		ListView list = (ListView) tasks.findViewById(R.id.list_tasks);
		assertEquals(1, list.getCount());

		// A click on the row opens the editor in edit mode; after saving, the task is found under
		// the 10:30 key.
		list.performItemClick(null, 0, 0);
		Add_edit_task editor = PostitsTest.answer(tasks, Add_edit_task.class, e -> write(e, 10, 30, "Dentist, room 2"));
		assertTrue(editor.getIntent().getBooleanExtra("edit", false));
		assertEquals("Dentist, room 2", db.GetTextFromNote(db.GetIdFromNote("5/2/2024", "10:30")));

		// Select mode gives each row a checkbox; the first row is ticked and removed with the
		// delete button.
		shadowOf(tasks).clickMenuItem(R.id.select);
		row(tasks, 0).findViewById(R.id.check_task).performClick();
		tasks.findViewById(R.id.delete_tasks).performClick();
		assertEquals(0, db.GetCountTasks("5/2/2024"));
		assertEquals(0, list.getCount());
	}

	@Test
	public void theRowButtonSetsAndCancelsTheAlarm() {
		db.AddNewNote("5/2/2024", "9:5", "Dentist", 0, 0, 0, 19, false, false);
		Tasks_activity tasks = open();
		row(tasks, 0).findViewById(R.id.sw).performClick();
		assertTrue(db.HasAlarm("5/2/2024", "9:5"));
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		// AT has zero seconds, so the trigger matches only if "5/2/2024" and "9:5" are turned into
		// exactly 09:05 on 5 March.
		assertEquals(AT, alarm.getTriggerAtMs());

		// The same button toggles: a second click clears the stored flag and leaves nothing
		// scheduled.
		row(tasks, 0).findViewById(R.id.sw).performClick();
		assertFalse(db.HasAlarm("5/2/2024", "9:5"));
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
	}

	@Test
	public void deletingATaskCancelsItsAlarm() {
		db.AddNewNote("5/2/2024", "9:5", "Dentist", 0, 0, 0, 19, false, false);
		Tasks_activity tasks = open();
		row(tasks, 0).findViewById(R.id.sw).performClick();
		shadowOf(tasks).clickMenuItem(R.id.select);
		// Deleting through the select-all box must also cancel the alarm the row button set, not
		// only remove the row.
		tasks.findViewById(R.id.ch_all_tasks).performClick();
		tasks.findViewById(R.id.delete_tasks).performClick();
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
	}

	@Test
	public void theAlarmFiresAndTheScreenStopsIt() throws Exception {
		// The device's alarm sound.
		Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
		// The shadow media player needs media info registered for a data source before it can
		// prepare it; here the sound is 60000 ms long with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo(60000, 0));
		db.AddNewNote("5/2/2024", "9:5", "Dentist", 0, 0, 0, 19, false, false);
		Tasks_activity tasks = open();
		row(tasks, 0).findViewById(R.id.sw).performClick();
		PendingIntent operation = shadowOf(alarms).getNextScheduledAlarm().operation;
		// Sending the operation stands in for the alarm going off; idling the main looper runs the
		// receiver it reaches.
		operation.send();
		ShadowLooper.idleMainLooper();

		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(notifications).getNotification(View_OnAlarmReceiver.NOTIF_ID));
		// player is a static field of the receiver, read here while the sound plays and expected
		// to be null once the alarm is stopped.
		assertTrue(OnAlarmReceiver.player.isPlaying());
		Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(View_OnAlarmReceiver.class.getName(), shown.getComponent().getClassName());
		assertEquals("Dentist", shown.getStringExtra("note"));
		assertEquals(9, shown.getIntExtra("hour", 0));
		assertEquals(5, shown.getIntExtra("minute", 0));

		View_OnAlarmReceiver screen = Robolectric.buildActivity(View_OnAlarmReceiver.class, shown).setup().get();
		// The button shows its word, and a tap on the word reaches the button.
		TextView word = (TextView) screen.findViewById(R.id.stop_alarm_word);
		assertTrue(word.isShown());
		assertEquals(app.getString(R.string.stop_alarm), word.getText().toString());
		ViewGroup frame = (ViewGroup) word.getParent();
		// getLeft and getTop are relative to the parent, so x and y are the word's centre in the
		// frame's coordinates, where the touch is dispatched.
		float x = word.getLeft() + word.getWidth() / 2f, y = word.getTop() + word.getHeight() / 2f;
		assertTrue(word.getWidth() > 0);
		// A down and an up at the same point, 10 ms apart, make a tap through the frame's touch
		// dispatch rather than a direct performClick.
		frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		frame.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
		assertNull(OnAlarmReceiver.player);
		assertNull(shadowOf(notifications).getNotification(View_OnAlarmReceiver.NOTIF_ID));
	}

	@Test
	public void withVoiceOnTheAlarmSpeaksTheNote() {
		// commit() writes synchronously, so the receiver sees the voice setting on when the
		// broadcast below arrives.
		app.getSharedPreferences("Pref", 0).edit().putBoolean(Ajustes.VOICE, true).commit();
		long id = db.AddNewNote("5/2/2024", "9:5", "Dentist", 0, 0, 0, 19, false, false);
		// The receiver is reached directly, with the note id as a string and no scheduled alarm.
		app.sendBroadcast(new Intent(app, OnAlarmReceiver.class).putExtra("id_note", "" + id));
		ShadowLooper.idleMainLooper();
		assertNull(OnAlarmReceiver.player);
		ShadowTextToSpeech voice = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		// Calling the shadow engine's init listener with SUCCESS lets the note be spoken.
		voice.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals("Dentist", voice.getLastSpokenText());
		app.sendBroadcast(new Intent(View_OnAlarmReceiver.ACTION_DISABLE_ALARM));
		ShadowLooper.idleMainLooper();
		assertTrue(voice.isShutdown());
	}

	@Test
	public void afterARebootStoredAlarmsAreSetAgain() {
		// The two rows differ in the eighth argument; only the one passed true is scheduled again
		// after boot, at 09:05 on 5 March.
		db.AddNewNote("5/2/2024", "9:5", "Dentist", 0, 0, 0, 19, true, false);
		db.AddNewNote("5/2/2024", "11:0", "No alarm", 0, 0, 0, 19, false, false);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		assertEquals(AT, shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs());
	}
}
