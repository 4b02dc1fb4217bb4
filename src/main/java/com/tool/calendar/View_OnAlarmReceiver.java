/*
 * Shows an alarm screen with the time and note from the launching intent. It tints the background
 * and dismiss button by a colour index, and lays the button block out vertically in portrait and
 * horizontally in landscape. The dismiss button, the power key, Back and onStop each broadcast
 * ACTION_DISABLE_ALARM and cancel the notification with id NOTIF_ID. Gaining window focus also
 * cancels that notification.
 */
package com.tool.calendar;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class View_OnAlarmReceiver extends Activity {
	protected static final String TAG = "CalendarTool";

	/**
	 * NotificationManager.cancel removes only a notification posted under this same id.
	 */
	protected static final int NOTIF_ID = 1;
	protected static final String FILTER = "CALENDARIO_DEVSTUDIO";
	TextView txt_time, txt_note;
	ImageButton bt_deactivate_alarm;
	BroadcastReceiver receiver;
	/**
	 * Sent with no extras and no target component, so it reaches any receiver registered for this
	 * action.
	 */
	protected static final String ACTION_DISABLE_ALARM = "com.tool.calendario.action_disable_this_alarm";
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view__on_alarm_receiver);
		context = this;

		bt_deactivate_alarm = (ImageButton) findViewById(R.id.deactivate_alarm);
		// Order on click: broadcast the disable action, clear the notification, then close the
		// screen.
		bt_deactivate_alarm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "PULSASTE DESACTIVAR MANDO BROADCAST ");
				Intent i = new Intent();
				i.setAction(ACTION_DISABLE_ALARM);
				sendBroadcast(i);
				CancelNotification(context);
				finish();
			}
		});

		txt_time = (TextView) findViewById(R.id.time);
		txt_note = (TextView) findViewById(R.id.note);
		// Lets a long note scroll inside its TextView.
		txt_note.setMovementMethod(new ScrollingMovementMethod());

		Intent intent = this.getIntent();

		// Missing extras default to 0, so an intent without hour or minute shows 00:00.
		int hour_int = intent.getIntExtra("hour", 0);
		String hour = "" + hour_int;
		int minute_int = intent.getIntExtra("minute", 0);
		String minute = "" + minute_int;

		// Zero-pads single digits: hour 7 and minute 5 give "07:05". Values of 10 or more are used
		// as they are.
		if (hour_int < 10) {
			hour = "0" + hour;
		}
		if (minute_int < 10) {
			minute = "0" + minute;
		}
		txt_time.setText(hour + ":" + minute);
		txt_note.setText(intent.getStringExtra("note"));

		// A missing color extra defaults to 0, the purple theme in cambiarColor.
		int color = intent.getIntExtra("color", 0);
		cambiarColor(color);

		// Applies the layout for the orientation at creation. onConfigurationChanged repeats it
		// only when the activity receives configuration changes itself.
		Changelayout(getResources().getConfiguration().orientation);

	}

	/**
	 * Uses the context field set in onCreate, so it must run after onCreate.
	 */
	private void CancelNotification(Context c) {

		String ns = Activity.NOTIFICATION_SERVICE;
		NotificationManager nMgr = (NotificationManager) c.getSystemService(ns);
		nMgr.cancel(NOTIF_ID);

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The power key is consumed by returning true. The alarm is disabled and the notification
		// cleared, but the activity is not finished here.
		if (event.getKeyCode() == KeyEvent.KEYCODE_POWER) {
			Log.i(TAG, "PULSASTE POWER ");
			Intent i = new Intent();
			i.setAction(ACTION_DISABLE_ALARM);
			sendBroadcast(i);
			CancelNotification(context);
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}

	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "estoy onDestroy");

		super.onDestroy();

	}

	/**
	 * Indexes 0 to 4 map to purple, blue, red, green and black backgrounds, each with a matching
	 * button drawable. Any other value leaves both unchanged.
	 */
	public void cambiarColor(int color) {

		if (color == 0) {
			findViewById(R.id.capa_alpha).setBackgroundColor(
					getResources().getColor(R.color.purple_background));
			bt_deactivate_alarm
					.setBackgroundResource(R.drawable.button_main_purple);
		} else if (color == 1) {
			findViewById(R.id.capa_alpha).setBackgroundColor(
					getResources().getColor(R.color.blue_background));
			bt_deactivate_alarm
					.setBackgroundResource(R.drawable.button_main_blue);
		} else if (color == 2) {
			findViewById(R.id.capa_alpha).setBackgroundColor(
					getResources().getColor(R.color.red_background));
			bt_deactivate_alarm
					.setBackgroundResource(R.drawable.button_main_red);
		} else if (color == 3) {
			findViewById(R.id.capa_alpha).setBackgroundColor(
					getResources().getColor(R.color.green_background));
			bt_deactivate_alarm
					.setBackgroundResource(R.drawable.button_main_green);
		} else if (color == 4) {
			findViewById(R.id.capa_alpha).setBackgroundColor(
					getResources().getColor(R.color.black_background));
			bt_deactivate_alarm
					.setBackgroundResource(R.drawable.button_main_black);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Checks the orientation of the screen
		Changelayout(newConfig.orientation);
	}

	/**
	 * Both branches give the button block the same params: filling the parent, placed below the
	 * time view with a 5dp top margin. Only the LinearLayout orientation differs. Any other
	 * orientation value changes nothing.
	 */
	private void Changelayout(int orientation) {

		if (orientation == Configuration.ORIENTATION_PORTRAIT) {

			LinearLayout layout_task_button = (LinearLayout) findViewById(R.id.layout_task_button);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			params.topMargin = dpToPx(5);
			params.addRule(RelativeLayout.BELOW, R.id.time);
			layout_task_button.setOrientation(LinearLayout.VERTICAL);
			layout_task_button.setLayoutParams(params);

		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

			LinearLayout layout_task_button = (LinearLayout) findViewById(R.id.layout_task_button);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			params.topMargin = dpToPx(5);
			params.addRule(RelativeLayout.BELOW, R.id.time);
			layout_task_button.setOrientation(LinearLayout.HORIZONTAL);
			layout_task_button.setLayoutParams(params);

		}
	}

	/**
	 * Uses the system display density: 5dp at density 2.0 gives 10px. The cast truncates any
	 * fraction, so 5dp at 1.5 gives 7px.
	 */
	public static int dpToPx(int dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
	}

	/**
	 * Each time the window gains focus the notification is cleared, but the alarm is not disabled.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			CancelNotification(context);
		}
	}

	/**
	 * Any stop, such as another activity covering this one, disables the alarm, clears the
	 * notification and finishes.
	 */
	@Override
	protected void onStop() {
		Log.d(TAG, "estoy onPause");

		super.onStop();
		Intent i = new Intent();
		i.setAction(ACTION_DISABLE_ALARM);
		sendBroadcast(i);
		CancelNotification(context);
		finish();

	}

	/**
	 * super.onBackPressed finishes the activity by default, but the rest of this method still
	 * runs, so the broadcast and cancellation still happen.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent i = new Intent();
		i.setAction(ACTION_DISABLE_ALARM);
		sendBroadcast(i);
		finish();
		CancelNotification(context);
	}

}
