/*
 * Binds a list of Item rows to views, each with an alarm toggle button, a title, a note and an
 * optional selection checkbox. Tapping the toggle flips the item's selected flag and wraps the
 * shared intent al_i in a broadcast PendingIntent keyed by the alarm's time in millis. It then
 * sets or cancels that PendingIntent through AlarmManager. The new state is saved in the database
 * through DbHelper when the exported_to_db preference is true. Otherwise it goes to two
 * SharedPreferences files: one keyed by day plus time for each alarm, and one keyed by day to mark
 * days that still have an alarm. Row checkboxes keep the activity's select-all box and delete
 * button in step.
 */
package com.tool.calendar;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Map;

public class AlarmaAdapter extends ArrayAdapter<Item> {

	protected static final String TAG = "Apli_Salvador";
	protected static final String F_PROG = "f_prog";
	protected static final String F_OK = "f_ok";
	protected static final String F_H = "fh";
	/**
	 * Preference key read once in the constructor, so a later change to it is not seen by an
	 * existing adapter.
	 */
	protected static final String EXPORTED_TO_DB = "exported_to_db";

	Context c;
	AlarmManager mgr;
	/**
	 * One Intent reused for every alarm; each tap overwrites its extras before wrapping it in a
	 * PendingIntent.
	 */
	Intent al_i;
	int layoutResourceId;
	ArrayList<Item> data = null;
	/**
	 * Self-reference so the anonymous click listeners can call notifyDataSetChanged on this
	 * adapter.
	 */
	private AlarmaAdapter adapter = this;
	private SharedPreferences.Editor ed_alarms;
	private SharedPreferences alarms;
	private SharedPreferences.Editor ed_tiene_al;
	private SharedPreferences tiene_al;

	private DbHelper dbOpenHelper;
	private SharedPreferences pref;
	private boolean exported_to_db;

	/**
	 * Holder of the row bound last; getView resets it at the start of every call.
	 */
	TitularHolder holder = null;

	private Map<String, Boolean> alarmas;
	int color;
	/**
	 * Overwritten by getView for every bound row, and again by each toggle tap before it is used
	 * there.
	 */
	String f_prog, f_ok;

	Button delete_tasks;
	CheckBox ch_all_tasks;
	/**
	 * Set from outside; getView reads it to show or hide the checkbox of every row it binds.
	 */
	boolean show_checks = false;

	/**
	 * c must be an Activity, since it is cast to look up the delete button and select-all
	 * checkbox; the activity's content view must already be set, or those lookups return null.
	 */
	public AlarmaAdapter(Context c, int layoutResourceId, ArrayList<Item> data,
			AlarmManager mgr, Intent al_i,
			SharedPreferences.Editor ed_alarms, SharedPreferences alarms,
			SharedPreferences.Editor ed_tiene, SharedPreferences tiene_al,
			int color, DbHelper dbOpenH, SharedPreferences pref) {
		super(c, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.c = c;
		this.data = data;
		this.mgr = mgr;
		this.al_i = al_i;
		this.ed_alarms = ed_alarms;
		this.alarms = alarms;
		this.ed_tiene_al = ed_tiene;
		this.tiene_al = tiene_al;
		this.color = color;
		this.dbOpenHelper = dbOpenH;
		this.pref = pref;

		exported_to_db = pref.getBoolean(EXPORTED_TO_DB, false);
		delete_tasks = (Button) ((Activity) c).findViewById(R.id.delete_tasks);
		ch_all_tasks = (CheckBox) ((Activity) c)
				.findViewById(R.id.ch_all_tasks);

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View row = convertView;
		holder = null;

		final Item fila = data.get(position);

		f_prog = fila.fecha;
		f_ok = fila.f_ok;

		// Only a fresh row is inflated, coloured and given a holder; a recycled row keeps the
		// holder and background it already has.
		if (row == null) {
			LayoutInflater inflater = ((Activity) c).getLayoutInflater();

			row = inflater.inflate(layoutResourceId, parent, false);

			cambiarColor(row, color);

			holder = new TitularHolder();

			holder.boton = (Button) row.findViewById(R.id.sw);
			holder.txtTitle = (TextView) row.findViewById(R.id.time);
			holder.nota = (TextView) row.findViewById(R.id.nota);
			holder.check_task = (CheckBox) row.findViewById(R.id.check_task);
			row.setTag(holder);

		} else {
			holder = (TitularHolder) row.getTag();
			holder.check_task.setTag(data.get(position));
		}

		// Storing the position on the button lets the listener find which row was tapped.
		holder.boton.setTag(position);
		holder.boton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "pulsas en alarma ");
				try {
					int i = (Integer) v.getTag();
					// The tapped row's own day, not the one of the row bound last.
					f_prog = data.get(i).fecha;
					f_ok = data.get(i).f_ok;

					boolean selected = !data.get(i).selected;

					Log.i(TAG, "f_ok " + f_ok);

					// Key of this alarm in the alarms preferences: day, a comma, then hour and
					// minute without zero padding, e.g. hora 9 and min 5 give the suffix ",9:5".
					String fh = f_prog + "," + data.get(i).hora + ":"
							+ data.get(i).min;
					Log.i(TAG, "f_prog progamando alarma es " + f_prog + " fh es " + fh);

					// GregorianCalendar treats its month argument as zero-based, so month_ok is
					// used in that form.
					GregorianCalendar cal_al = new GregorianCalendar(
							data.get(i).year, data.get(i).month_ok,
							data.get(i).day, data.get(i).hora, data.get(i).min);

					// The trigger time also becomes the request code through the int cast below,
					// so rows at the same minute share one PendingIntent.
					long id = cal_al.getTimeInMillis();

					al_i.putExtra("id_note", data.get(i).id);
					al_i.putExtra(F_H, fh);
					al_i.putExtra(F_OK, f_ok);
					al_i.putExtra(F_PROG, f_prog);
					al_i.putExtra("day", data.get(i).day);
					al_i.putExtra("month", data.get(i).month_ok);
					al_i.putExtra("year", data.get(i).year);
					al_i.putExtra("hour", data.get(i).hora);
					al_i.putExtra("minute", data.get(i).min);

					// The flag is flipped before saving, so the redraw at the end shows the new
					// button state.
					data.get(i).selected = selected;

					// Extras play no part in PendingIntent matching. The matching request code is
					// what lets cancel() find the alarm set earlier; FLAG_UPDATE_CURRENT puts this
					// row's extras in a PendingIntent that already exists.
					PendingIntent pi = PendingIntent.getBroadcast(c, (int) id,
							al_i, PendingIntent.FLAG_UPDATE_CURRENT);

					if (exported_to_db) {
						int cant_alarm = 0;
						if (selected) {

							// The alarm is scheduled only when the database reports at least one
							// row changed.
							if (dbOpenHelper.SetAlarmOn(data.get(i).id, dbOpenHelper.TYPE_ALARM_NOT_REPEAT) > 0) {

								mgr.set(AlarmManager.RTC_WAKEUP, id, pi);
							}
						} else {
							// más de 0 es que se ha cambiado alguna alarma a 0
							if (dbOpenHelper.SetAlarmOff(data.get(i).id) > 0) {

								mgr.cancel(pi);
								for (Item it : data) {
									if (it.selected) {
										cant_alarm++;
									}
								}
							}

						}

						adapter.notifyDataSetChanged();

					} else {
						if (selected) {

							mgr.set(AlarmManager.RTC_WAKEUP, id, pi);

							ed_alarms.putBoolean(fh, selected);

							// marca el día como día con alarma
							Log.i(TAG, "PONGO EN TIENE_AL " + f_prog);

							ed_tiene_al.putBoolean(f_prog, true);

							// Only the alarms file is committed here; the day mark in tiene_al is
							// committed after the branch.
							ed_alarms.commit();

						} else {
							// The key is removed and committed before getAll below, so this alarm
							// is no longer counted; otherwise the day's count could never fall to
							// zero.
							mgr.cancel(pi);
							ed_alarms.remove(fh);
							ed_alarms.commit();
							int cantAlarm = 0;

							alarmas = (Map<String, Boolean>) alarms.getAll();

							if (!alarmas.isEmpty()) {

								for (Map.Entry<String, Boolean> entry : alarmas
										.entrySet()) {

									/*
									 * cambio la clave completa, que incluye
									 * dia, hora y minuto, por el día
									 * sólamente
									 */
									String key = entry.getKey();

									if (key != "") {
										String f = key.substring(0,
												key.indexOf(","));

										/*
										 * cuenta las alarmas que quedan en
										 * otras horas del mismo día
										 */
										if (f.equals(f_prog)) {
											cantAlarm++;
										}
									}

								}

							}

							// With no other key on this day the mark is cleared; e.g. keys for 9:5
							// and 18:0 on the same day, turning off 9:5 leaves a count of 1 and
							// the mark stays.
							if (cantAlarm < 1) {

								ed_tiene_al.remove(f_prog);

							}

						}

						// One commit covers both the put in the on branch and the remove in the
						// off branch.
						ed_tiene_al.commit();

						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					// A failure anywhere in the tap is only logged; changes made before it stay as
					// they are.
					Log.e(TAG, "peto en alarm adapter " + e);
				}

			}
		});

		// GONE removes the checkbox from the row layout entirely while checks are hidden.
		holder.check_task.setVisibility(show_checks ? View.VISIBLE : View.GONE);
		holder.check_task.setChecked(data.get(position).checked);
		// Stores the box state on the item at this position, then recounts: any unchecked box
		// clears select-all, all checked sets it (e.g. 3 of 3), and delete shows while at least
		// one is checked.
		holder.check_task.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				CheckBox ch = (CheckBox) v;
				boolean checked = ch.isChecked();

				data.get(position).checked = checked;

				if (!checked) {
					ch_all_tasks.setChecked(false);
				}
				int count_checked = 0;

				for (Item it : data) {
					if (it.checked) {
						count_checked++;

					}
				}
				if (count_checked == data.size()) {
					ch_all_tasks.setChecked(true);
				}

				delete_tasks.setVisibility(count_checked > 0 ? View.VISIBLE
						: View.INVISIBLE);

			}
		});

		try {
			holder.boton
					.setBackgroundResource(fila.selected ? R.drawable.al_on
							: R.drawable.al_off);
			holder.txtTitle.setText(fila.title);
			holder.nota.setText(fila.ev);
		} catch (Exception e) {
			Log.e(TAG, "PETITITII " + e);
		}

		return row;
	}

	/**
	 * Maps colour index 0 to 4 to a row background; any other value leaves the inflated layout's
	 * own background.
	 */
	public void cambiarColor(View v, int color) {

		if (color == 0) {
			v.setBackgroundResource(R.drawable.fondo_fila_violet);
		}
		if (color == 1) {
			v.setBackgroundResource(R.drawable.fondo_fila_azul);
		}
		if (color == 2) {
			v.setBackgroundResource(R.drawable.fondo_fila_rojo);
		}
		if (color == 3) {
			v.setBackgroundResource(R.drawable.fondo_fila_verde);
		}
		if (color == 4) {
			v.setBackgroundResource(R.drawable.fondo_fila_negro);
		}
	}

	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	static class TitularHolder {

		TextView txtTitle;
		Button boton;
		Button el_al;
		TextView indice;
		TextView nota;
		CheckBox check_task;
	}

}
