/*
 * A settings screen that shows a list of option rows and stores the choices in the "Pref"
 * preferences. The caller supplies the locale default first day, the current first day, the color
 * scheme and whether external storage is writable, all as intent extras. Which rows exist depends
 * on those values: a voice row only when the device language starts with one of five prefixes, and
 * a backup row only when storage is writable. The first-day choice is committed as soon as it is
 * picked in the dialog. The checkbox rows are saved on back press, which also returns the
 * effective first day to the caller. Row positions are fixed numbers in getData, the dialog
 * handler, onBackPressed and onActivityResult, so all four must change together.
 */
package com.tool.calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Ajustes extends Activity {
	protected static final String TAG = "Apli_Salvador";
	protected static final String FIRSTDAYLOCALE = "calendario_aplisandroid_firstDayLocale";
	protected static final String FIRSTDAY = "calendario_aplisandroid_firstDay";
	protected static final String DRAG_AND_SORT_POSTITS = "com.tool.calendar.drag_and_sort_postits";
	protected static final String PREFS_MEDIA = "Pref_Calendario0";
	protected static final String VOICE = "Boolean_voice_calendar";
	protected static final String TYPEFACE_SIZE_INDIVIDUAL = "typeface_size_individual";
	protected static final String PATH_BACKUP = "path_backup";
	protected static final String BACKUP = "Boolean_backup_calendar";
	protected static final String PREF = "Pref";
	protected static final int MY_DATA_CHECK_CODE = 26693003;
	protected static final int REQUEST_CODE_FILE = 55;
	protected static final int RESULT_SETTINGS = 358;
	ListView lv;
	AlertDialog.Builder ad;
	SharedPreferences pref;
	SharedPreferences.Editor ed_pref;
	CharSequence[] ops;
	/**
	 * Index into ops, from 0 to 3, shared between the list subtitle and the dialog's checked
	 * entry.
	 */
	int selectRadio;
	/**
	 * defaultFirstDay and firstDay hold Calendar day constants; without the extras they stay 0,
	 * which matches no weekday.
	 */
	int defaultFirstDay;
	int firstDay;
	boolean lang_sop;
	String primerDiaElegidoActualString;
	String primerDiaElegido;
	int primerDiaOrden;
	LinearLayout header;
	int color;
	ArrayAdapter<Item> adapter;
	List<Item> list;
	Resources res;
	Item[] datos;
	boolean sd_writable;
	String default_path_backup;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.layout_settings);
		res = getResources();
		default_path_backup = Environment.getExternalStorageDirectory().getAbsolutePath() + "";
		// The order here fixes the meaning of selectRadio and the dialog's which value: 0 locale
		// default, 1 Saturday, 2 Sunday, 3 Monday.
		ops = new String[4];
		ops[0] = res.getString(R.string.def_first_day);
		ops[1] = res.getString(R.string.sabado);
		ops[2] = res.getString(R.string.domingo);
		ops[3] = res.getString(R.string.lunes);
		Intent extras = getIntent();
		if (extras != null) {
			if (extras.hasExtra("defaultFirstDay")) {
				defaultFirstDay = extras.getIntExtra("defaultFirstDay", Calendar.MONDAY);
				Log.i(TAG, "Recibo extra defaultfistday: " + defaultFirstDay);
			}
			if (extras.hasExtra("firstDay")) {
				firstDay = extras.getIntExtra("firstDay", Calendar.MONDAY);
				Log.i(TAG, "Recibo extra fistday: " + firstDay);
			}
			if (extras.hasExtra("color")) {
				color = extras.getIntExtra("color", 0);
				Log.i(TAG, "RECIBO COLOR " + color);
			}
			if (extras.hasExtra("sd_writable")) {
				sd_writable = extras.getBooleanExtra("sd_writable", false);
				Log.i(TAG, "RECIBO SDWRITABLE " + sd_writable);
			}
		}
		pref = getSharedPreferences(PREF, 0);
		ed_pref = pref.edit();
		// With no stored flag the locale default counts as chosen; a non-locale firstDay other
		// than Saturday, Sunday or Monday also leaves selectRadio at 0.
		boolean firstDayLocale = pref.getBoolean(FIRSTDAYLOCALE, true);
		if (firstDayLocale) {
			selectRadio = 0;
		} else {
			if (firstDay == Calendar.SATURDAY) {
				selectRadio = 1;
			} else if (firstDay == Calendar.SUNDAY) {
				selectRadio = 2;
			} else if (firstDay == Calendar.MONDAY) {
				selectRadio = 3;
			}
		}
		// Locale.toString gives text such as a language code followed by a region, so only the
		// language prefix decides lang_sop, and with it whether the voice row is at index 0.
		String lang = Locale.getDefault() + "";
		lang_sop = lang.startsWith("es") || lang.startsWith("en") || lang.startsWith("it") || lang.startsWith("de") || lang.startsWith("fr");
		// Because a root view is passed, inflate attaches the layout to it and returns that root,
		// so header refers to the R.id.header container.
		header = (LinearLayout) getLayoutInflater().inflate(R.layout.header_ajustes, (ViewGroup) findViewById(R.id.header));
		lv = (ListView) findViewById(R.id.list_settings);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
				// Every row click opens the first-day dialog with the current selection checked.
				CreateAlertWithRadioButtons(selectRadio);
			}
		});
		try {
			adapter = new InteractiveArrayAdapter(this, getData(), color);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e + "");
		}
		lv.setAdapter(adapter);
		cambiarColor(color);
	}

	public static int dpToPx(int dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
	}

	/**
	 * Builds a single-choice dialog over ops; picking an entry updates the fields, commits the
	 * preferences and refreshes the list right away, while the negative button only closes the
	 * dialog.
	 */
	void CreateAlertWithRadioButtons(int itemSelected) {
		ad = new AlertDialog.Builder(this);
		ad.setTitle(res.getString(R.string.primer_dia));
		ad.setSingleChoiceItems(ops, selectRadio, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				selectRadio = which;
				if (which == 1) {
					firstDay = Calendar.SATURDAY;
				} else if (which == 2) {
					firstDay = Calendar.SUNDAY;
				} else if (which == 3) {
					firstDay = Calendar.MONDAY;
				}
				// Choosing the locale option stores defaultFirstDay as the day. For example, which
				// 2 stores Calendar.SUNDAY with the locale flag false.
				boolean firstDayLocale = which == 0;
				ed_pref.putBoolean(FIRSTDAYLOCALE, firstDayLocale);
				ed_pref.putInt(FIRSTDAY, firstDayLocale ? defaultFirstDay : firstDay);
				ed_pref.commit();
				Log.i(TAG, "pulso indice " + which + " ponto en fist " + firstDay);
				Log.i(TAG, "GUARDO EN PREF " + (firstDayLocale ? defaultFirstDay : firstDay));
				// The first-day row is replaced by a new Item carrying the chosen label, and the
				// visibility flags are set again so that row shows neither checkbox nor button
				// while the checkbox rows keep theirs, as getData sets them up.
				if (lang_sop) {
					list.set(1, get(res.getString(R.string.primer_dia), ops[selectRadio].toString()));
					adapter.getItem(0).visibility_check = View.VISIBLE;
					adapter.getItem(0).visibility_button = View.INVISIBLE;
					adapter.getItem(1).visibility_check = View.INVISIBLE;
					adapter.getItem(1).visibility_button = View.INVISIBLE;
					adapter.getItem(2).visibility_check = View.VISIBLE;
					adapter.getItem(2).visibility_button = View.INVISIBLE;
					if (sd_writable) {
						adapter.getItem(3).visibility_button = View.INVISIBLE;
					}
					// The drag row is always the last entry, so its position is read from the item
					// count and not from a fixed index.
					adapter.getItem(adapter.getCount() - 1).visibility_check = View.VISIBLE;
					adapter.getItem(adapter.getCount() - 1).visibility_button = View.INVISIBLE;
				} else {
					list.set(0, get(res.getString(R.string.primer_dia), ops[selectRadio].toString()));
					adapter.getItem(0).visibility_check = View.INVISIBLE;
					adapter.getItem(0).visibility_button = View.INVISIBLE;
					adapter.getItem(1).visibility_check = View.VISIBLE;
					adapter.getItem(1).visibility_button = View.INVISIBLE;
					if (sd_writable) {
						adapter.getItem(2).visibility_button = View.INVISIBLE;
					}
					adapter.getItem(adapter.getCount() - 1).visibility_check = View.VISIBLE;
					adapter.getItem(adapter.getCount() - 1).visibility_button = View.INVISIBLE;
				}
				adapter.notifyDataSetChanged();
				dialog.dismiss();
			}
		});
		ad.setNegativeButton(res.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		ad.show();
	}

	@Override
	public void onBackPressed() {
		// Each checkbox row's state is written under its own key, and the positions depend on
		// lang_sop and sd_writable exactly as built in getData; the first-day setting was already
		// committed in the dialog.
		if (lang_sop) {
			ed_pref.putBoolean(VOICE, adapter.getItem(0).selected);
			ed_pref.putBoolean(TYPEFACE_SIZE_INDIVIDUAL, adapter.getItem(2).selected);
			Log.i(TAG, "se supone que en typeface y size pongo default a " + adapter.getItem(2).selected);
			if (sd_writable) {
				ed_pref.putBoolean(BACKUP, adapter.getItem(3).selected);
				Log.i(TAG, "backup selected " + adapter.getItem(3).selected);
			}
			ed_pref.putBoolean(DRAG_AND_SORT_POSTITS, adapter.getItem(adapter.getCount() - 1).selected);
		} else {
			ed_pref.putBoolean(TYPEFACE_SIZE_INDIVIDUAL, adapter.getItem(1).selected);
			Log.i(TAG, "se supone que en typeface y size pongo default a " + adapter.getItem(1).selected);
			if (sd_writable) {
				ed_pref.putBoolean(BACKUP, adapter.getItem(2).selected);
				Log.i(TAG, "backup selected " + adapter.getItem(2).selected);
			}
			ed_pref.putBoolean(DRAG_AND_SORT_POSTITS, adapter.getItem(adapter.getCount() - 1).selected);
		}
		ed_pref.commit();
		Log.i(TAG, "DRAG POSTITS " + pref.getBoolean(DRAG_AND_SORT_POSTITS, true));
		Log.i(TAG, "ahora ed_pref type tiene " + pref.getBoolean(TYPEFACE_SIZE_INDIVIDUAL, true));
		Intent resultIntent = new Intent();
		// The caller receives the day that is in effect: defaultFirstDay when the locale flag is
		// set, otherwise the day picked explicitly.
		resultIntent.putExtra("firstDay", pref.getBoolean(FIRSTDAYLOCALE, true) ? defaultFirstDay : firstDay);
		setResult(Activity.RESULT_OK, resultIntent);
		finish();
	}

	/**
	 * Builds the rows in display order and reads each checkbox state from preferences. Voice and
	 * backup default to off, while individual typeface and size and drag sorting default to on.
	 * Example with lang_sop true and sd_writable false: voice 0, first day 1, typeface 2, drag 3.
	 */
	private List<Item> getData() {
		list = new ArrayList<>();
		Log.i(TAG, "path guardado es " + pref.getString(PATH_BACKUP, "NINGUNO" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/backup_calendar.xml"));
		if (lang_sop) {
			list.add(get(res.getString(R.string.v_al), res.getString(R.string.inf_v_al)));
			list.get(0).selected = pref.getBoolean(VOICE, false);
			list.get(0).setButtonVisible(View.INVISIBLE);
			list.add(get(res.getString(R.string.primer_dia), ops[selectRadio].toString()));
			// The first-day row is not a checkbox; its subtitle shows the current choice from ops.
			list.get(1).setCheckVisible(View.INVISIBLE);
			list.get(1).setButtonVisible(View.INVISIBLE);
			list.add(get(res.getString(R.string.title_individual_typeface_and_size_postit), res.getString(R.string.subtitle_individual_typeface_and_size_postit)));
			list.get(2).selected = pref.getBoolean(TYPEFACE_SIZE_INDIVIDUAL, true);
			list.get(2).setButtonVisible(View.INVISIBLE);
			if (sd_writable) {
				// The subtitle shows the external storage root followed by the backup file name.
				list.add(get(res.getString(R.string.auto_backup), res.getString(R.string.path) + ": " +default_path_backup + "/backup_calendar.db"));
				list.get(3).selected = pref.getBoolean(BACKUP, false);
				list.get(3).setButtonVisible(View.INVISIBLE);
			}
			// The drag option is always the last entry, whether or not the backup entry exists
			list.add(get(res.getString(R.string.sort_postits_dragging_title), res.getString(R.string.sort_postits_dragging_subtitle)));
			list.get(list.size() - 1).setCheckVisible(View.VISIBLE);
			list.get(list.size() - 1).selected = pref.getBoolean(DRAG_AND_SORT_POSTITS, true);
			list.get(list.size() - 1).setButtonVisible(View.INVISIBLE);
		} else {
			// Without the voice row every later row moves up one position compared with the branch
			// above.
			list.add(get(res.getString(R.string.primer_dia), ops[selectRadio].toString()));
			list.get(0).setCheckVisible(View.INVISIBLE);
			list.get(0).setButtonVisible(View.INVISIBLE);
			list.add(get(res.getString(R.string.title_individual_typeface_and_size_postit), res.getString(R.string.subtitle_individual_typeface_and_size_postit)));
			list.get(1).selected = pref.getBoolean(TYPEFACE_SIZE_INDIVIDUAL, true);
			list.get(1).setButtonVisible(View.INVISIBLE);
			if (sd_writable) {
				list.add(get(res.getString(R.string.auto_backup), res.getString(R.string.path) + ": " + default_path_backup + "/backup_calendar.db"));
				list.get(2).selected = pref.getBoolean(BACKUP, false);
				list.get(2).setButtonVisible(View.INVISIBLE);
			}
			list.add(get(res.getString(R.string.sort_postits_dragging_title), res.getString(R.string.sort_postits_dragging_subtitle)));
			list.get(list.size() - 1).setCheckVisible(View.VISIBLE);
			list.get(list.size() - 1).selected = pref.getBoolean(DRAG_AND_SORT_POSTITS, true);
			list.get(list.size() - 1).setButtonVisible(View.INVISIBLE);
		}
		return list;
	}

	private Item get(String t, String s) {
		return new Item(t, s);
	}

	public void cambiarColor(int color) {
		if (color == 0) {
			header.setBackgroundColor(res.getColor(R.color.violet_header));
			findViewById(R.id.capa_alpha).setBackgroundColor(res.getColor(R.color.purple_background));
		} else if (color == 1) {
			header.setBackgroundColor(res.getColor(R.color.azul_header));
			findViewById(R.id.capa_alpha).setBackgroundColor(res.getColor(R.color.blue_background));
		} else if (color == 2) {
			header.setBackgroundColor(res.getColor(R.color.rojo));
			findViewById(R.id.capa_alpha).setBackgroundColor(res.getColor(R.color.red_background));
		} else if (color == 3) {
			header.setBackgroundColor(res.getColor(R.color.verde));
			findViewById(R.id.capa_alpha).setBackgroundColor(res.getColor(R.color.green_background));
		} else if (color == 4) {
			header.setBackgroundColor(res.getColor(R.color.gray_darkest));
			findViewById(R.id.capa_alpha).setBackgroundColor(res.getColor(R.color.black_background));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_FILE) {
			if (resultCode == Activity.RESULT_OK) {
				// The chosen directory is shown in the backup row with the .xml backup file name
				// appended, while only the bare directory is saved under PATH_BACKUP.
				String path = data.getStringExtra("path");
				Log.i(TAG, "en activityresult de file, path: " + path);
				String complete_path = "Ruta: " + data.getStringExtra("path") + "/backup_calendar.xml";
				// The backup row is at index 3 when the voice row exists and at index 2 otherwise.
				adapter.getItem(lang_sop ? 3 : 2).subTitle = complete_path;
				Log.i(TAG, "en activityresult de file, path: " + path);
				lv.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				ed_pref.putString(PATH_BACKUP, path);
				ed_pref.commit();
				Log.i(TAG, "tengo guardado " + pref.getString(PATH_BACKUP, default_path_backup));
			}
		} else if (requestCode == MY_DATA_CHECK_CODE) {
			// When the text-to-speech voice data check fails, the voice row at index 0 is
			// unchecked and the system screen for installing that data is started.
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
				Log.i(TAG, "INSTALADO TTS " + Locale.getDefault());
			} else {
				Log.i(TAG, "NO INSTALADO TTS");
				list.get(0).selected = false;
				adapter.notifyDataSetChanged();
				Intent installIntent = new Intent();
				installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
				startActivity(installIntent);
			}
		}
	}
}
