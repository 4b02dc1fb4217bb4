package com.tool.calendar;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;

/**
 * Fires a task's alarm: reads the note, posts the notification, sounds the alarm (the default
 * alarm ringtone, or the note spoken when the voice setting is on) and opens View_OnAlarmReceiver.
 * View_OnAlarmReceiver's ACTION_DISABLE_ALARM stops the sound. After a reboot it sets every stored
 * alarm again.
 */
public class OnAlarmReceiver extends BroadcastReceiver {

	protected static final String TAG = "Apli_Salvador";
	protected static final String PREF = "Pref";
	// The sound outlives the broadcast that started it, so the one that stops it finds it here.
	static MediaPlayer player;
	static TextToSpeech tts;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			new DbHelper(context).SetAgainAllAlarms();
		} else if (View_OnAlarmReceiver.ACTION_DISABLE_ALARM.equals(action)) {
			stopSound();
		} else {
			fire(context.getApplicationContext(), intent);
		}
	}

	private void fire(Context context, Intent intent) {
		SharedPreferences pref = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
		final String note = new DbHelper(context).GetTextFromNote(intent.getStringExtra("id_note"));
		Log.i(TAG, "alarm for note " + note);

		Intent show = new Intent(context, View_OnAlarmReceiver.class);
		show.putExtra("hour", intent.getIntExtra("hour", 0));
		show.putExtra("minute", intent.getIntExtra("minute", 0));
		show.putExtra("note", note);
		show.putExtra("color", pref.getInt("color", 0));
		show.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		PendingIntent pi = PendingIntent.getActivity(context, 0, show, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.al_on)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(note)
				.setContentIntent(pi)
				.setAutoCancel(true)
				.build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.notify(View_OnAlarmReceiver.NOTIF_ID, notification);

		stopSound();
		if (pref.getBoolean(Ajustes.VOICE, false)) {
			tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
				@Override
				public void onInit(int status) {
					if (status == TextToSpeech.SUCCESS && tts != null) {
						tts.speak(note, TextToSpeech.QUEUE_FLUSH, null);
					}
				}
			});
		} else {
			try {
				player = new MediaPlayer();
				player.setDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
				player.setAudioStreamType(AudioManager.STREAM_ALARM);
				player.setLooping(true);
				player.prepare();
				player.start();
			} catch (Exception e) {
				Log.e(TAG, "alarm sound " + e);
			}
		}
		context.startActivity(show);
	}

	static void stopSound() {
		if (player != null) {
			player.release();
			player = null;
		}
		if (tts != null) {
			tts.stop();
			tts.shutdown();
			tts = null;
		}
	}
}
