/*
 * Stores two kinds of calendar entries in one SQLite database: sticky notes in table_postit, and
 * timed notes with optional alarms in table_note, both keyed by a "d/m/y" date string and, for
 * notes, an "h:m" time string. Most methods open a database handle, run one query, update or
 * delete, and close it again, so calls are independent and can come in any order. The month and
 * per-day counting methods go through DatabaseManager's openDatabase/closeDatabase pair instead of
 * this helper's own handles. Each note stores an epoch-millisecond trigger time, which
 * SetAgainAllAlarms hands back to AlarmManager. The last group of methods reads contact events
 * from ContactsContract and only writes them to the log.
 */
package com.tool.calendar;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

public class DbHelper extends SQLiteOpenHelper{
	protected final String TAG = "Apli_Calendar";
	private static DbHelper openHelper = null;
	/**
	 * Passed to SQLiteOpenHelper, which compares it with the version stored in the file; since
	 * onUpgrade is empty, raising this number changes no existing table.
	 */
	public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "demosoftware.calendar";

    /**
     * Codes stored in column_type_alarm by SetAlarmOn. This class only stores them:
     * SetAgainAllAlarms registers each flagged note once with AlarmManager.set, whatever its code.
     */
    public final int TYPE_ALARM_NOT_REPEAT = 0;
    public final int TYPE_ALARM_REPEAT_DAILY = 1;
    public final int TYPE_ALARM_REPEAT_WEEKLY = 2;
    public final int TYPE_ALARM_REPEAT_MONTHLY = 3;
    public final int TYPE_ALARM_REPEAT_ANUALLY = 4;
    
    /**
     * onCreate does not create a table with this name; only DeleteList touches it, deleting rows
     * by their title column.
     */
    public final String TABLE_LIST = "table_list";
    public final String TABLE_POSTIT = "table_postit";
    public final String TABLE_NOTE = "table_note";
    public final String COLUMN_NAME_TEXT = "column_text";
    public final String COLUMN_NAME_TYPEFACE = "column_typeface";
    public final String COLUMN_NAME_SIZE_TEXT = "column_size_text";
    public final String COLUMN_NAME_TEXT_COLOR = "column_text_color";
    public final String COLUMN_NAME_COLOR_POSTIT = "column_color";
    public final String COLUMN_NAME_POSITION = "column_position";
    /**
     * Callers write dates as "d/m/y" strings such as "15/3/2015", not SQLite's ISO form. The month
     * queries depend on this, because they match the date's "/m/y" suffix with LIKE.
     */
    public final String COLUMN_NAME_DATE = "column_date";
    public final String COLUMN_NAME_DAY= "column_day";
    public final String COLUMN_NAME_MONTH = "column_month";
    public final String COLUMN_NAME_YEAR = "column_year";
    /**
     * Holds the "h:m" string. Together with the date, it is the pair that AddNewNote refuses to
     * insert twice.
     */
    public final String COLUMN_NAME_TIME = "column_time";
    /**
     * Epoch milliseconds computed from date and time when a note is inserted or updated;
     * SetAgainAllAlarms uses this value as the alarm trigger.
     */
    public final String COLUMN_NAME_TIME_MILLIS = "column_time_millis";
    public final String COLUMN_NAME_HOUR = "column_hour";
    public final String COLUMN_NAME_MIN = "column_min";
    public final String COLUMN_NAME_HAVE_ALARM = "column_have_alarm";
    public final String COLUMN_NAME_TYPE_ALARM = "column_type_alarm";
    public final String COLUMN_NAME_CATEGORY = "category_table";
    public final String COLUMN_NAME_ID = "id";
    public final String COLUMN_NAME = "name";
    public final String COLUMN_NAME_TITLE = "title";
    public final String COLUMN_NAME_FORMAT = "format";
    /**
     * Passed to insert as the nullColumnHack. SQLite only consults it when the ContentValues are
     * empty, and every insert here fills several columns.
     */
    public final String COLUMN_NAME_NULLABLE = "null";
    public final String COLUMN_NAME_CONTENT = "content";
    /**
     * Needed for system services, toasts, the contacts ContentResolver and database file
     * operations, so the helper must be built with a live Context.
     */
    private Context context;
    private Resources res;
	
	/**
	 * Opens nothing yet: SQLiteOpenHelper only creates or opens the file on the first
	 * getReadableDatabase or getWritableDatabase call, and onCreate runs at that moment.
	 */
	public DbHelper(Context c) {
		super(c, DATABASE_NAME, null, DATABASE_VERSION);
		context = c;
		res = context.getResources();
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(TAG,"ON CREATE DBHELPDER");
		CreateTablePostit(db);
		Log.i(TAG,"CREE TABLE EN DBHELPER");
		CreateTableNotes(db);
    }
	
	@Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
	@Override
	 public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		 onUpgrade(db, oldVersion, newVersion);
    }
	/**
	 * Because of IF NOT EXISTS, this can be called again, for example after DeleteTablePostit, and
	 * it leaves an existing table alone.
	 */
	public void CreateTablePostit(SQLiteDatabase db)
	{
		// The CURRENT_DATE default only applies when an insert omits the date, and it yields
		// SQLite's "YYYY-MM-DD" form; AddNewPostit always supplies a "d/m/y" string instead.
		db.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE_POSTIT+" ("
				+COLUMN_NAME_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
				+COLUMN_NAME_DATE+" DATE default CURRENT_DATE, "
				+COLUMN_NAME_TEXT+" TEXT,"
				+COLUMN_NAME_COLOR_POSTIT+" INTEGER,"
				+COLUMN_NAME_TYPEFACE+" INTEGER,"
				+COLUMN_NAME_TEXT_COLOR+" INTEGER,"
				+COLUMN_NAME_SIZE_TEXT+" INTEGER,"
				+COLUMN_NAME_POSITION +" INTEGER)");
	}
	
	/**
	 * The date+time pair is unique only through AddNewNote's check before inserting; the schema
	 * declares no constraint for it. BOOLEAN gets NUMERIC affinity, so have_alarm holds 1 or 0.
	 */
	public void CreateTableNotes(SQLiteDatabase db){
		db.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE_NOTE+" ("
				+COLUMN_NAME_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
				+COLUMN_NAME_DATE+" DATE default CURRENT_DATE, "
				+COLUMN_NAME_TIME+" TIME,"
				+COLUMN_NAME_TEXT+" TEXT,"
				+COLUMN_NAME_TYPEFACE+" INTEGER,"
				+COLUMN_NAME_SIZE_TEXT+" INTEGER, "
				+COLUMN_NAME_TEXT_COLOR+" INTEGER,"
				+COLUMN_NAME_HAVE_ALARM+" BOOLEAN,"
				+COLUMN_NAME_TYPE_ALARM+" INTEGER,"
				+COLUMN_NAME_TIME_MILLIS+" LONG)");
	}
	
	
	/**
	 * Checks for a sticky note with the given primary key. It returns true when a row is found,
	 * and also when the query throws.
	 */
	public boolean ExistsPostitWithId(int id) {
	    SQLiteDatabase db = this.getReadableDatabase();
	    Cursor mCursor = null;
	    boolean exists = false;
	    try {
	    	  // The id is written inside quotes, but the INTEGER column's affinity converts '5' to
	    	  // 5 before comparing, so the lookup still matches numerically.
	    	  mCursor =  db.rawQuery("SELECT id FROM " + TABLE_POSTIT + " WHERE id = '" + id + "'", null);
	    	  if ((mCursor != null)&&(mCursor.moveToFirst())) {
	    	    exists = true;
	    	  }
	    	} catch (Exception e) {
	    		 // Only "no such table" failures are logged; any other exception is swallowed with
	    		 // no log line before the method returns true.
	    		 if (e.getMessage().toString().contains("no such table")) {
		         	Log.e(TAG, "Error sql " + e); 
		         } 
	    		 // ante un error se da el postit por existente
	    		 return true;
	    	} 
	    	finally {
	    		if(mCursor != null && !mCursor.isClosed()) {
	    			mCursor.close();
	    		}
	    	
	    	}
	    	
	    	if (db != null) db.close();
	    return exists;
	}
	
	/**
	 * Appends a sticky note without checking for duplicates. Returns the new rowid, or -1 when
	 * SQLiteDatabase.insert fails.
	 */
	public long AddNewPostit(String date,String text,int color, int text_color, int size_text,int typeface,int position) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_DATE, date);
		values.put(COLUMN_NAME_TEXT, text);
		values.put(COLUMN_NAME_TEXT_COLOR,text_color);
		values.put(COLUMN_NAME_COLOR_POSTIT, color);
		values.put(COLUMN_NAME_TYPEFACE, typeface);
		values.put(COLUMN_NAME_SIZE_TEXT, size_text);
		values.put(COLUMN_NAME_POSITION, position);
		long newRowId = db.insert(TABLE_POSTIT, COLUMN_NAME_NULLABLE, values);
		return newRowId;
	 }

	/**
	 * Looks only at the first note stored at this exact date and time. It returns false when no
	 * such note exists or when reading the flag fails.
	 */
	public boolean HasAlarm(String date,String time) {
	   	SQLiteDatabase db = null;
		try {
    		db = this.getReadableDatabase();
    	  }catch(Exception exception) { 
      			Log.i(TAG,"exception " + exception);
      	  }
	    Cursor mCursor = null;
	    boolean has_alarm = false;
	    try {
	    	  mCursor = db.rawQuery("SELECT " + COLUMN_NAME_HAVE_ALARM + " FROM " + TABLE_NOTE + " WHERE " +COLUMN_NAME_DATE+" = ? AND " + COLUMN_NAME_TIME + " = ?", new String[]{ String.valueOf(date), String.valueOf(time) });
	    	  if ((mCursor != null)&&(mCursor.moveToFirst())) {
	    	    // The flag comes back as the text "1" or "0" and is parsed to an int. A NULL flag
	    	    // gives a null string, parseInt throws, the catch swallows it and the result stays
	    	    // false.
	    	    if (Integer.parseInt(mCursor.getString(mCursor.getColumnIndex(COLUMN_NAME_HAVE_ALARM))) > 0) has_alarm = true;
	    	    else has_alarm = false;
	    	  }
	    	} catch (Exception e) {
	    		 if (e.getMessage().toString().contains("no such table")) {
		         	Log.e(TAG, "Error sql " + e); 
		         } 
	    	} 
	    	finally {
	    		if(mCursor != null && !mCursor.isClosed()) {
	    			mCursor.close();
	    		}
	    		
	    	}
	    	
	    	if (db != null) db.close();
	    return has_alarm;
	}
	
	/**
	 * Re-registers every note whose have_alarm flag is set, using the stored time_millis as the
	 * trigger. Nothing in the table changes. Returns true when at least one alarm was set again; a
	 * failure to open or query is only logged, and the method returns false.
	 */
	public boolean SetAgainAllAlarms() {
		// One AlarmManager and one Intent serve every row; the PendingIntent request code is the
		// only thing that tells the alarms apart.
		AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	    Intent al_intent = new Intent(context, OnAlarmReceiver.class);
		SQLiteDatabase db = null;
		try {
    		db = this.getReadableDatabase();
    	  }catch(Exception exception) { 
      			Log.i(TAG,"exception " + exception);
      	  }
	    Cursor mCursor = null;
	    boolean has_alarm = false;
	    try {
	    	  // The text literal '1' is converted by the column's NUMERIC affinity, so rows stored
	    	  // with have_alarm = true (1) match and rows with 0 do not.
	    	  mCursor = db.rawQuery("SELECT * FROM " + TABLE_NOTE + " WHERE " +COLUMN_NAME_HAVE_ALARM+" = '1'", null);
	    	  if ((mCursor != null)&&(mCursor.moveToFirst())) {
	    		  do {
	    			long time = mCursor.getLong(mCursor.getColumnIndex(COLUMN_NAME_TIME_MILLIS));
	    			// The request code is the trigger time cast to int, which keeps its low 32
	    			// bits. A matching earlier PendingIntent with the same code and intent is
	    			// reused, so running this again replaces alarms rather than adding copies.
	    			PendingIntent pi = PendingIntent.getBroadcast(context, (int) time, al_intent, 0);
	  			    // RTC_WAKEUP uses wall-clock time and wakes the device. If the stored time has
	  			    // already passed, AlarmManager delivers the alarm right away.
	  			    mgr.set(AlarmManager.RTC_WAKEUP, time, pi);
	  			    has_alarm = true;
	  			    Log.i(TAG,"aqui vuelvo a activar alarma ");
					  
				  } while(mCursor.moveToNext());
	    	  }
	    	} catch (Exception e) {
	    		 if (e.getMessage().toString().contains("no such table")) {
		         	Log.e(TAG, "Error sql " + e); 
		         } 
	    	} 
	    	finally {
	    		if(mCursor != null && !mCursor.isClosed()) {
	    			mCursor.close();
	    		}
	    		
	    	}
	    	
	    	if (db != null) db.close();
	    return has_alarm;
	}
	
	/**
	 * Inserts a note unless one already exists at the same date and time. Returns the new rowid,
	 * or -1 for a duplicate, a bad date or time string, or a failed insert. When from_backup is
	 * true, a duplicate is skipped without a toast.
	 */
	public long AddNewNote(String date, String time, String text,int color, int text_color, int typeface, int size_text, boolean have_alarm,boolean from_backup) {
		long newRowId = -1;
		Cursor c= null;
		String sql ;
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			sql = "SELECT " + COLUMN_NAME_DATE + "," + COLUMN_NAME_TIME + " FROM " + TABLE_NOTE + " WHERE " +COLUMN_NAME_DATE+" = ? AND " + COLUMN_NAME_TIME + " = ?";
			c = db.rawQuery(sql, new String[]{ String.valueOf(date), String.valueOf(time) });

			// Splits the date at its first and last slash. For "15/3/2015", i_barra=2 and
			// i_barra2=4, giving d=15, m=3 and y=2015. Zero-padded "05/03/2015" parses the same
			// way.
			int i_barra = date.indexOf("/");
			int i_barra2 = date.lastIndexOf("/");
			int d = Integer.valueOf(date.substring(0, i_barra));
			int m = Integer.valueOf(date.substring(i_barra + 1, i_barra2));
			int y = Integer.valueOf(date.substring(i_barra2 + 1, date.length()));
			// Splits the time at its colon: "9:05" gives hora=9 and min=5. A string without ':'
			// makes substring throw, and the catch then returns -1 with nothing inserted.
			int i_ptos = time.indexOf(":");
			int hora = Integer.valueOf(time.substring(0, i_ptos));
			int min = Integer.valueOf(time.substring(i_ptos + 1, time.length()));
			// Builds the calendar from the parsed fields in the device's default time zone, with
			// seconds and milliseconds at zero, so the same strings can give different millis on
			// devices set to different zones.
			GregorianCalendar cal = new GregorianCalendar(y, m, d, hora, min);
			long time_in_millis = cal.getTimeInMillis();
			// The duplicate query above has already run; a count of zero means no note holds this
			// date+time pair, so it is safe to insert.
			if (c.getCount() == 0) {
				ContentValues values = new ContentValues();
				values.put(COLUMN_NAME_DATE, date);
				values.put(COLUMN_NAME_TIME, time);
				values.put(COLUMN_NAME_TEXT, text);
				values.put(COLUMN_NAME_TEXT_COLOR, text_color);
				values.put(COLUMN_NAME_TYPEFACE, typeface);
				values.put(COLUMN_NAME_SIZE_TEXT, size_text);
				// The boolean is stored as 1 or 0. column_type_alarm is left NULL until SetAlarmOn
				// writes it.
				values.put(COLUMN_NAME_HAVE_ALARM, have_alarm);
				values.put(COLUMN_NAME_TIME_MILLIS, time_in_millis);
				Log.i(TAG, "Puse nuevos valores para actualizar con time millis " + time_in_millis);
				newRowId = db.insert(TABLE_NOTE, COLUMN_NAME_NULLABLE, values);
				Log.i(TAG, "SUPUESTAMENTE HE INSERTADO NUEVA NOTA " + date + "," + time + " con rowid " + newRowId);
			} else {
				// Reaching this branch leaves newRowId at -1, so callers see the same result for a
				// duplicate as for a failure.
				if (from_backup == false) Toast.makeText(context, res.getString(R.string.note_time_exists), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			Log.e(TAG, "peto aquiii " + e);
			e.printStackTrace();
		} finally {
			if (c != null) c.close();
		}
		return newRowId;
	}
	
		
	/**
	 * After the drop, every postit query fails with "no such table" until CreateTablePostit runs
	 * again, since onCreate will not rerun on an existing file. Returns false only if the DROP
	 * itself throws.
	 */
	public boolean DeleteTablePostit() {
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_POSTIT);
			Log.i(TAG, "ELIMINADA TABLA POSTIT");
			return true;
		} catch (Exception e) {
			Log.e(TAG, "PETO AL ELIMINAR ALARMAS POR " + e);
			return false;
		}
	}
	
	/**
	 * Same as DeleteTablePostit, but for the notes table; CreateTableNotes rebuilds it.
	 */
	public boolean DeleteTableNote() {
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTE);
			return true;
		} catch (Exception e) {
			Log.e(TAG, "PETO AL ELIMINAR ALARMAS POR " + e);
			return false;
		}
	}
	
	/**
	 * Counts the notes on one exact date whose text is not empty. NULL text is excluded too,
	 * because NULL != '' is not true in SQL. Returns -1 when the query throws.
	 */
	public int GetCountNotesNoEmpty(String date) {
	   	SQLiteDatabase db = null;
		try {
    		db = this.getReadableDatabase();
    	  }catch(Exception exception) { 
      			Log.i(TAG,"exception " + exception);
      	  }
	    Cursor mCursor = null;
	    int notes_no_empty = -1;
	    try {
	    	  mCursor = db.rawQuery("SELECT " + COLUMN_NAME_TEXT + " FROM " + TABLE_NOTE + " WHERE " + COLUMN_NAME_TEXT +" != '' AND " + COLUMN_NAME_DATE +" = ?", new String[]{ String.valueOf(date) });
	    	  if (mCursor != null) {
	    		  notes_no_empty = mCursor.getCount();
	    	  }
	    	} catch (Exception e) {
	    		 if (e.getMessage().toString().contains("no such table")) {
		         	Log.e(TAG, "Error sql " + e); 
		         } 
	    	} finally {
	    		if(mCursor != null && !mCursor.isClosed()) {
	    			mCursor.close();
	    		}
	    		
	    	}
	    	
	    	if (db != null) db.close();
	    return notes_no_empty;
	}
	
	
	 /**
	  * Rewrites a note's text and time and recomputes its trigger millis from the given date and
	  * new_time, using the same parsing as AddNewNote. The date itself is not written. Returns the
	  * number of rows changed: 0 or 1, since id is the primary key.
	  */
	 public int UpdateNote(String id, String date, String new_text,String new_time) {
		   SQLiteDatabase db = this.getWritableDatabase();
		   ContentValues values = new ContentValues();
		   int i_barra = date.indexOf("/");
		   int i_barra2 = date.lastIndexOf("/");
		   int d = Integer.valueOf(date.substring(0,i_barra));
		   int m = Integer.valueOf(date.substring(i_barra+1,i_barra2));
		   int y = Integer.valueOf(date.substring(i_barra2+1,date.length()));
		   int i_ptos = new_time.indexOf(":");
		   int hora = Integer.valueOf(new_time.substring(0,i_ptos));
		   int min = Integer.valueOf(new_time.substring(i_ptos+1,new_time.length()));
		   // Any alarm already registered with AlarmManager keeps its old time; only the stored
		   // millis change, which SetAgainAllAlarms would pick up.
		   GregorianCalendar cal = new GregorianCalendar(y,m,d,hora,min);
		   long time_in_millis = cal.getTimeInMillis();
		   
		   values.put(COLUMN_NAME_TEXT, new_text);
		   values.put(COLUMN_NAME_TIME, new_time);
		   values.put(COLUMN_NAME_TIME_MILLIS, time_in_millis);
		   Log.i(TAG,"Puse valores para actualizar con time millis " + time_in_millis);
		   int rows_updated = 0;
		   try {
			    Log.i(TAG,"ANTES DE ");
			    // A parse failure in the lines above throws before this try, so it reaches the
			    // caller instead of returning 0.
			    rows_updated = (db.update(TABLE_NOTE, values,COLUMN_NAME_ID+" = ?", new String[]{ id }));
			    Log.i(TAG,"DESPUES DE");
		   }
		   catch(Exception e) {
			   Log.e(TAG,"PETO AL ELIMINAR ALARMAS POR " + e);
		   }
		   
		   return rows_updated;
	  }
	 
	 /**
	  * Moves one sticky note to a new slot. Positions only affect ordering in GetIdFirstPostit and
	  * ReorderPostitsPositions, and nothing here stops two notes from sharing a slot.
	  */
	 public int UpdatePostitPosition(String id, int new_postition) {
		   SQLiteDatabase db = this.getWritableDatabase();
		   ContentValues values = new ContentValues();
		   values.put(COLUMN_NAME_POSITION, new_postition);
		   int rows_updated = 0;
		   try {
			rows_updated = (db.update(TABLE_POSTIT, values,COLUMN_NAME_ID+" = ?", new String[]{ id }));
		   }
		   catch(Exception e) {
			   Log.e(TAG,"PETO AL ACTUALIZAR POSTIT "+e);
		   }
		   
		   return rows_updated;
	  }
	 
	 /**
	  * Overwrites every editable field of one sticky note at once, so callers must pass the
	  * current values for any field they mean to keep.
	  */
	 public int UpdatePostit(String id, String new_text, int color_postit,int text_color,int size_text,int typeface,int position) {
		   SQLiteDatabase db = this.getWritableDatabase();
		   ContentValues values = new ContentValues();
		   values.put(COLUMN_NAME_TEXT, new_text);
		   values.put(COLUMN_NAME_COLOR_POSTIT, color_postit);
		   values.put(COLUMN_NAME_TEXT_COLOR, text_color);
		   values.put(COLUMN_NAME_SIZE_TEXT, size_text);
		   values.put(COLUMN_NAME_TYPEFACE,typeface);
		   values.put(COLUMN_NAME_POSITION, position);
		   
		   int rows_updated = 0;
		   try {
			rows_updated = (db.update(TABLE_POSTIT, values,COLUMN_NAME_ID+" = ?", new String[]{ id }));
		   }
		   catch(Exception e) {
			   Log.e(TAG,"PETO AL ACTUALIZAR POSTIT "+e);
		   }
		   
		   return rows_updated;
	  }
	 /**
	  * Maps each date that has sticky notes in either month to how many notes it holds. Both
	  * arguments are "/m/y" suffixes: with c_date "/11/2015", the pattern "%/11/2015" matches
	  * "5/11/2015" and "25/11/2015". Returns null when a query throws.
	  */
	 public HashMap<String,Integer> getPostitsInMonth(String before_date,String c_date) {
		 HashMap<String,Integer> dates_with_postit = new HashMap<String,Integer>();	
		 if (c_date.startsWith("/11/2015")) Log.i(TAG,"recibi before date " + before_date);
		 SQLiteDatabase db = null;
		 try {
       		 // Each call initializes DatabaseManager with this helper and the database file path.
       		 // The handle is released by closeDatabase in the finally block, including on the
       		 // early return.
       		 DatabaseManager.initializeInstance(this,"data/data/com.tool.calendar/databases/"+DATABASE_NAME);
	         db = DatabaseManager.getInstance().openDatabase();
	       } catch(Exception e) {
	    	 Log.e(TAG,"exception " + e);
	       }
		 Cursor mCursor = null;
		 
		 try {
		    	mCursor = db.rawQuery("SELECT DISTINCT "+COLUMN_NAME_DATE+" FROM "+TABLE_POSTIT+" WHERE ("+
		    	COLUMN_NAME_DATE + " LIKE ? OR " + COLUMN_NAME_DATE + " LIKE ?)",new String[]{ "%" + before_date, "%" + c_date });
		    	if (mCursor.moveToFirst()) {
		    		do {
		    			String date = mCursor.getString(mCursor.getColumnIndex(COLUMN_NAME_DATE));
		    			// The date contains no LIKE wildcards, so this LIKE works as an exact
		    			// match on one date and counts every note on that day.
		    			Cursor newCursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_POSTIT + " WHERE "+ COLUMN_NAME_DATE + " LIKE ?",new String[]{ String.valueOf(date) });
		    			if(newCursor.moveToFirst()){
		    				int count = newCursor.getInt(0);
		    				if (c_date.startsWith("/11/2015")) Log.i(TAG,"pongo en hashmap fecha " + date + " cantidad de postits con mes que me pides " + count);
		    				dates_with_postit.put(date,count);
		    			}
		    			newCursor.close();
		    		}while(mCursor.moveToNext());
		    	}
		    } catch (Exception e) {
		    	   Log.e(TAG, "PETANDO HACIENDO SELECT " + e);
		    	   return null;
		    }
		   finally {
		    	if(mCursor != null && !mCursor.isClosed()) {
		    		mCursor.close();
		        }
		    	DatabaseManager.getInstance().closeDatabase();
		   }
		 
		 return dates_with_postit;
	 }
	 
	 /**
	  * Like getPostitsInMonth, but for notes: each matching date maps to a Counts built from its
	  * total notes and its notes with have_alarm = 1. A date with three notes, one of them
	  * alarmed, gets Counts(3,1). Returns null when a query throws.
	  */
	 public HashMap<String,Counts> getTasksInMonth(String before_date,String c_date) {
		 HashMap<String,Counts> dates_with_tasks = new HashMap<>();	
		 if (c_date.endsWith("/10/2015")) Log.i(TAG,"recibi en notaaaas before date " + before_date + " y date " + c_date);
		 SQLiteDatabase db = null;
		 try {
       		 DatabaseManager.initializeInstance(this,"data/data/com.tool.calendar/databases/"+DATABASE_NAME);
	         db = DatabaseManager.getInstance().openDatabase();
	       } catch(Exception e) {
	    	 Log.e(TAG,"exception " + e);
	       }
		 Cursor mCursor = null;
		 
		 try {
		    	mCursor = db.rawQuery("SELECT DISTINCT "+COLUMN_NAME_DATE+" FROM "+TABLE_NOTE+" WHERE ("+
		        COLUMN_NAME_DATE + " LIKE ? OR " + COLUMN_NAME_DATE + " LIKE ?)",new String[]{ "%" + before_date, "%" + c_date });
		        if (c_date.endsWith("/10/2015")) Log.i(TAG,"hay " + mCursor.getCount() + " notas en " + c_date + " y " + before_date);
		        if (mCursor.moveToFirst()) {
		    		do {
		    			String date = mCursor.getString(mCursor.getColumnIndex(COLUMN_NAME_DATE));
		    			// Two separate COUNT queries run for each distinct date, so the work grows
		    			// with the number of dates found in the two months.
		    			Cursor count_tasks = db.rawQuery("SELECT COUNT(*) FROM "+ TABLE_NOTE+" WHERE "+COLUMN_NAME_DATE+" = ?",new String[]{ String.valueOf(date) });
		    			int count_ta = 0 ;
		    			int count_al = 0;
		    			Log.i(TAG,"alguna nota en " + date);
		    			if (count_tasks.moveToFirst()){
			    			count_ta = count_tasks.getInt(0);
			    		} 
		    			count_tasks.close();
		    			Cursor count_alarms = db.rawQuery("SELECT COUNT(*) FROM "+TABLE_NOTE+" WHERE "+ 
		    			COLUMN_NAME_DATE+" = ? AND "+ COLUMN_NAME_HAVE_ALARM + " = 1",new String[]{ String.valueOf(date) });
		    			if (count_alarms.moveToFirst()){
			    			count_al = count_alarms.getInt(0);
			    		}
		    			count_alarms.close();
		    			dates_with_tasks.put(date,new Counts(count_ta,count_al));
		    		}while(mCursor.moveToNext());
		    	}
		        Log.i(TAG,"");
		    } catch (Exception e) {
		    	   Log.e(TAG, "PETANDO HACIENDO SELECT " + e);
		    	   return null;
		    }
		   finally {
		    	if(mCursor != null && !mCursor.isClosed()) {
		    		mCursor.close();
		        }
		    	DatabaseManager.getInstance().closeDatabase();
		   }
		 
		 return dates_with_tasks;
	 }
	 
	 /**
	  * Counts sticky notes on one exact date. Returns 0 both for an empty day and when the query
	  * throws.
	  */
	 public int GetCountPostits(String date){
		 SQLiteDatabase db = null;
         try {
       		 DatabaseManager.initializeInstance(this,"data/data/com.tool.calendar/databases/"+DATABASE_NAME);
	         db = DatabaseManager.getInstance().openDatabase();
	       } catch(Exception e) {
	    	 Log.e(TAG,"exception " + e);
	       }
		 Cursor mCursor = null;
		 int count_postits =0;
		 try {
			 mCursor = db.rawQuery("SELECT COUNT(*) FROM "+ TABLE_POSTIT+" WHERE "
						    	   +COLUMN_NAME_DATE + " = ?",new String[]{ String.valueOf(date) });
		 } catch (Exception e) {
			   Log.e(TAG, "PETANDO HACIENDO SELECT " + e);
			   return 0;
		 }
		 try {
		    if(mCursor != null) {
		    	if (mCursor.moveToFirst()){
		    		count_postits = mCursor.getInt(0);
		    		
		    	}
		    }
		 } catch (Exception e) {
	    	   Log.e(TAG, "PETE PILLANDO STRING " + e); 
		 }
		 finally {
		    	if(!mCursor.isClosed()) {
		    		mCursor.close();
		    	}
		    	DatabaseManager.getInstance().closeDatabase();
		    
		 }
		 return count_postits;

	 }
	 
	 /**
	  * Counts all notes on one exact date, whatever their text; 0 on an empty day or a query
	  * failure.
	  */
	 public int GetCountTasks(String date){
		 SQLiteDatabase db = null;
	         try {
	       		 DatabaseManager.initializeInstance(this,"data/data/com.tool.calendar/databases/"+DATABASE_NAME);
		         db = DatabaseManager.getInstance().openDatabase();
		       } catch(Exception e) {
		    	 Log.e(TAG,"exception " + e);
		       }
			 Cursor mCursor = null;
			 int count_tasks =0;
			 try {
				 mCursor = db.rawQuery("SELECT COUNT(*) FROM "+ TABLE_NOTE+" WHERE "
							    	   +COLUMN_NAME_DATE + " = ?",new String[]{ String.valueOf(date) });
			 } catch (Exception e) {
				   Log.e(TAG, "PETANDO HACIENDO SELECT " + e);
				   return 0;
			 }
			 try {
			    if(mCursor != null) {
			    	if (mCursor.moveToFirst()){
			    		count_tasks = mCursor.getInt(0);
			    		
			    	}
			    }
			 } catch (Exception e) {
		    	   Log.e(TAG, "PETE PILLANDO STRING " + e); 
			 }
			 finally {
			    	if(!mCursor.isClosed()) {
			    		mCursor.close();
			    	}
			    	DatabaseManager.getInstance().closeDatabase();
			    
			 }
			 return count_tasks;

		 }
	 
	 
	 /**
	  * Counts the notes on one date whose alarm flag is 1; a note switched off with SetAlarmOff or
	  * SetAlarmsOff no longer counts.
	  */
	 public int GetCountAlarms(String date){
		 SQLiteDatabase db = null;
	         try {
	       		 DatabaseManager.initializeInstance(this,"data/data/com.tool.calendar/databases/"+DATABASE_NAME);
		         db = DatabaseManager.getInstance().openDatabase();
		       } catch(Exception e) {
		    	 Log.e(TAG,"exception " + e);
		       }
			 Cursor mCursor = null;
			 int count_alarms =0;
			 try {
				 mCursor = db.rawQuery("SELECT COUNT(*) FROM "+ TABLE_NOTE+" WHERE "+
				 COLUMN_NAME_DATE + " = ? AND "+COLUMN_NAME_HAVE_ALARM+ " = 1",new String[]{ String.valueOf(date) });
			 } catch (Exception e) {
				   Log.e(TAG, "PETANDO HACIENDO SELECT " + e);
				   return 0;
			 }
			 try {
			    if(mCursor != null) {
			    	if (mCursor.moveToFirst()){
			    		count_alarms = mCursor.getInt(0);
			    		
			    	}
			    }
			 } catch (Exception e) {
		    	   Log.e(TAG, "PETE PILLANDO STRING " + e); 
			 }
			 finally {
			    	if(!mCursor.isClosed()) {
			    		mCursor.close();
			    	}
			    	DatabaseManager.getInstance().closeDatabase();
			    
			 }
			 return count_alarms;

		 }
	 
	 /**
	  * Sets the same text on every sticky note of that date, not on a single note. Returns how
	  * many rows were changed.
	  */
	 public int SetTextPostit(String date, String text){
		   SQLiteDatabase db = this.getWritableDatabase();
		   ContentValues values = new ContentValues();
		  
		   values.put(COLUMN_NAME_TEXT, text);
		   int rows_updated = 0;
		   try {
			rows_updated = (db.update(TABLE_POSTIT, values,COLUMN_NAME_DATE+" = ?", new String[]{ date }));
		   }
		   catch(Exception e) {
			   Log.e(TAG,"PETO AL ELIMINAR ALARMAS POR " + e);
		   }
		   
		   return rows_updated;
	  }

	 
	 /**
	  * Reads one text value from the first row where column_name equals args_from, for example
	  * GetStringFromTable(TABLE_NOTE, COLUMN_NAME_TEXT, COLUMN_NAME_ID, "7"). Returns "" when no
	  * row matches or a step fails.
	  */
	 public String GetStringFromTable(String table_name,String select,String column_name,String args_from){
	   String value = "";
	   String selectQuery = "";
       SQLiteDatabase db = null;
	   try {
   		db = this.getReadableDatabase();
   	  }catch(Exception exception) { 
     			Log.e(TAG,"exception " + exception);
     	  }
   
		Cursor mCursor = null;
		try {
			String [] args = {String.valueOf(args_from)}; //esto es para que no haya inyeccion sql
			// Table and column names are pasted into the SQL text, so they must be names like the
			// constants above; only args_from is bound as a parameter. select must be a single
			// column name, because getColumnIndex looks it up by that exact string.
			selectQuery = "SELECT " + select + " FROM "+table_name+" WHERE " + column_name + " = ?";
	    	mCursor = db.rawQuery(selectQuery,args);
			} catch (Exception e) {
			     	  Log.e(TAG,"PETANDO HACIENDO SELECT " + e);
			      	  return "";
		    }
		    try {
		    	if(mCursor != null) {
		    		if (mCursor.moveToFirst()){
		    			value = mCursor.getString(mCursor.getColumnIndex(select));
	   		    	}
	    	  }
		    } catch (Exception e) {
		    	   Log.e(TAG, "PETE PILLANDO STRING " + e); 
		    	   value = "";
		    	   return value;
		    }
		    finally {
		    	if(!mCursor.isClosed()) {
		    		mCursor.close();
		    	}
		    	
		    }
	     
	     if (db != null) db.close();
	     return value;
	 }
	 
	 /**
	  * Returns the id of the sticky note with the lowest position on that date, as a string, or ""
	  * when the day has none or the query fails.
	  */
	 public String GetIdFirstPostit(String date) {
		 String value = "";
		 String selectQuery = "";
		 SQLiteDatabase db = null;
	      try {
	       	DatabaseManager.initializeInstance(this,"data/data/com.tool.calendar/databases/"+DATABASE_NAME);
	        db = DatabaseManager.getInstance().openDatabase();
	       } catch(Exception e) {
	    	 Log.e(TAG,"exception " + e);
	       }
	   
		Cursor mCursor = null;
		try {
			selectQuery = "SELECT " + COLUMN_NAME_ID + " FROM "+TABLE_POSTIT+" WHERE " + COLUMN_NAME_DATE + " = ? ORDER BY "+COLUMN_NAME_POSITION +" ASC";
	    	mCursor = db.rawQuery(selectQuery,new String[]{ String.valueOf(date) });
			} catch (Exception e) {
			     	  Log.e(TAG,"PETANDO HACIENDO SELECT " + e);
			      	  return "";
		    }
	   
		    try {
		    	if(mCursor != null) {
		    		if (mCursor.moveToFirst()){
		    			value = mCursor.getString(mCursor.getColumnIndex(COLUMN_NAME_ID));
	   		    	}
	    	  }
		    } catch (Exception e) {
		    	   Log.e(TAG, "PETE PILLANDO STRING " + e); 
		    	   value = "";
		    } finally {
		    	if(!mCursor.isClosed()) {
		    		mCursor.close();
		    	}
		    	DatabaseManager.getInstance().closeDatabase();
		    }
	     
	     return value;
	 }
	 
	 /**
	  * Integer counterpart of GetStringFromTable, with the same naming rules. It returns -1 when
	  * opening, querying or reading fails, and also when no row matches, since value starts at -1.
	  */
	 public int GetIntFromTable(String table_name,String select,String column_name,String args_from){
		   int value = -1;
		   String selectQuery = "";
	       SQLiteDatabase db = null;
		   try {
	   		db = this.getReadableDatabase();
	   	  }catch(Exception exception) { 
	     			Log.e(TAG,"exception " + exception);
	     	  		return -1;
	      }
	   
			Cursor mCursor = null;
			try {
				String [] args = {String.valueOf(args_from)}; //esto es para que no haya inyeccion sql
				selectQuery = "SELECT " + select + " FROM "+table_name+" WHERE " + column_name + " = ?";
		    	mCursor = db.rawQuery(selectQuery,args);
				} catch (Exception e) {
				     	  Log.e(TAG,"PETANDO HACIENDO SELECT " + e);
				      	  return -1;
			} 
			try {
			    	if(mCursor != null) {
			    		if (mCursor.moveToFirst()){
			    			value = mCursor.getInt(mCursor.getColumnIndex(select));
			    			Log.i(TAG,"Value: " + value);
		   		    	}
		    	  }
			} catch (Exception e) {
			    	   Log.e(TAG, "PETE PILLANDO STRING " + e); 
			    	   return -1;
			    }
			    finally {
			    	if(!mCursor.isClosed()) {
			    		mCursor.close();
			    	}
			    	
			    }
		     
		     if (db != null) db.close();
		     return value;
	 }	


	/**
	 * Fetches a note's text by primary key; "" when the id is unknown or the query fails.
	 */
	public String GetTextFromNote(String id) {
		SQLiteDatabase db = this.getReadableDatabase();
	    Cursor mCursor = null;
	    String text ="";
	    try {
	    	  mCursor = db.rawQuery("SELECT " + COLUMN_NAME_TEXT + " FROM " + TABLE_NOTE + " WHERE id = ?", new String[]{ String.valueOf(id) });
	    	  if ((mCursor != null)&&(mCursor.moveToFirst())) {
	    		  text = mCursor.getString(mCursor.getColumnIndex(COLUMN_NAME_TEXT));
	    	  }
	    	} catch (Exception e) {
	    		 if (e.getMessage().toString().contains("no such table")) {
		         	Log.e(TAG, "Error sql " + e); 
		         } 
	    	} 
	    	finally {
	    		if(mCursor != null && !mCursor.isClosed()) {
	    			mCursor.close();
	    		}
	    		
	    	}
	    	
	    	if (db != null) db.close();
	    return text;
	} 
	
	 
	 /**
	  * Finds the id of the note at an exact date+time pair, the same pair AddNewNote checks for
	  * duplicates, and returns it as a string. Returns "" when there is none.
	  */
	 public String GetIdFromNote(String date,String time) {
		   	SQLiteDatabase db = null;
			try {
	    		db = this.getReadableDatabase();
	    	  }catch(Exception exception) { 
	      			Log.i(TAG,"exception " + exception);
	      	  }
		    Cursor mCursor = null;
		    String text ="";
		    try {
		    	  mCursor = db.rawQuery("SELECT " + COLUMN_NAME_ID + " FROM " + TABLE_NOTE + " WHERE " +COLUMN_NAME_DATE+" = ? AND " + COLUMN_NAME_TIME + " = ?", new String[]{ String.valueOf(date), String.valueOf(time) });
		    	  if ((mCursor != null)&&(mCursor.moveToFirst())) {
		    	    text = mCursor.getString(mCursor.getColumnIndex(COLUMN_NAME_ID));
		    	  }
		    	} catch (Exception e) {
		    		 if (e.getMessage().toString().contains("no such table")) {
			         	Log.e(TAG, "Error sql " + e); 
			         } 
		    	} 
		    	finally {
		    		if(mCursor != null && !mCursor.isClosed()) {
		    			mCursor.close();
		    		}
		    		
		    	}
		    	
		    	if (db != null) db.close();
		    return text;
	 }
	 
	 /**
	  * True when the date has any note row, even one whose text was blanked by SetNotesEmpty;
	  * GetCountNotesNoEmpty ignores those rows.
	  */
	 public boolean HasNote(String date){
		   String count_query = null;
		   boolean flag = false;
		   boolean has_note = false;
	       SQLiteDatabase db = null;
		   try {
	   		db = this.getReadableDatabase();
	   	  }catch(Exception exception) { 
	     			Log.e(TAG,"exception " + exception);
	     	  }
	   
			Cursor mCursor = null;
			try {
				String [] args = {String.valueOf(date)}; //esto es para que no haya inyeccion sql
				count_query = "SELECT * FROM "+TABLE_NOTE+" WHERE " + COLUMN_NAME_DATE+" = ?";
		    	mCursor = db.rawQuery(count_query,args);
				} catch (Exception e) {
				     	  Log.i(TAG,"PETANDO HACIENDO SELECT " + e);
				      	  return flag;
			} 
			try {
			    	if(mCursor != null) {
			    		if(mCursor.getCount() > 0){
			    			has_note = true;
			    		}
			    		else has_note = false;
		    	  }
			} catch (Exception e) {
					if (e.getMessage().toString().contains("no such table")) {
			         	Log.e(TAG, "Error sql " + e); 
			         }
			} 
			finally {
			    	if(!mCursor.isClosed()) {
			    		mCursor.close();
			    	}
			    	if (db != null) db.close();
			    }
		     
		     return flag = has_note;
	 }
	 
	 
	 /**
	  * True when at least one note on the date has its alarm flag set. Like the other have_alarm
	  * queries, it relies on affinity to compare '1' with the stored 1.
	  */
	 public boolean HasAlarm(String date){
		   String count_query = null;
		   boolean flag = false;
		   boolean has_alarm = false;
	       SQLiteDatabase db = null;
		   try {
	   		db = this.getReadableDatabase();
	   	  }catch(Exception exception) { 
	     			Log.e(TAG,"exception " + exception);
	     	  }
	   
			Cursor mCursor = null;
			try {
				String [] args = {String.valueOf(date)}; //esto es para que no haya inyeccion sql
				count_query = "SELECT * FROM "+TABLE_NOTE+" WHERE " + COLUMN_NAME_DATE+" = ?" + " AND " + COLUMN_NAME_HAVE_ALARM + " = '1'";
		    	mCursor = db.rawQuery(count_query,args);
				} catch (Exception e) {
					if (e.getMessage().toString().contains("no such table")) {
			         	Log.e(TAG, "Error sql " + e); 
			         } 
			      	  return flag;
			} 
			try {
			    	if(mCursor != null) {
			    		if(mCursor.getCount() > 0){
			    			has_alarm = true;
			    		}
			    		else has_alarm = false;
		    	  }
			} catch (Exception e) {
					if (e.getMessage().toString().contains("no such table")) {
			         	Log.e(TAG, "Error sql " + e); 
			         } 
			} 
			finally {
			    	if(!mCursor.isClosed()) {
			    		mCursor.close();
			    	}
			    	if (db != null) db.close();
			    }
		     
		     return flag = has_alarm;
	 }
		
		 
	 /**
	  * Removes one note row by id and reports whether a row was deleted. This does not touch
	  * AlarmManager, so an alarm already registered for the note stays scheduled.
	  */
	 public boolean DeleteNote(String id) {
		 SQLiteDatabase db = this.getWritableDatabase();
		 String selection = COLUMN_NAME_ID + " = ?";
		 int rows_deleted = db.delete(TABLE_NOTE, selection, new String[]{ id });
		 if (db != null) db.close();
		 return rows_deleted > 0;
	 }
	 
	 /**
	  * Deletes every note on the date and returns how many rows went; 0 for an empty day.
	  */
	 public int DeleteNotes(String date) {
		 SQLiteDatabase db = this.getWritableDatabase();

		 String selection = COLUMN_NAME_DATE + " = ?";
		 int rows_deleted = db.delete(TABLE_NOTE, selection, new String[]{ date });
		 if (db != null) db.close();
		 return rows_deleted;
	 }
	 
	 /**
	  * Keeps the rows, times and alarm flags but blanks the text of every note on the date.
	  * Afterwards HasNote stays true while GetCountNotesNoEmpty returns 0.
	  */
	 public int SetNotesEmpty(String date){
		 int rows_updated=0;
		 SQLiteDatabase db = this.getWritableDatabase();
		 String selection = COLUMN_NAME_DATE + " = '" + date + "'";
		 ContentValues values = new ContentValues();
		 values.put(COLUMN_NAME_TEXT, "");
		 try {
			 rows_updated = (db.update(TABLE_NOTE, values,COLUMN_NAME_DATE+" = ?", new String[] { date }));
		 } catch(Exception e) {
			 Log.e(TAG,"PETE ELIMINANDO TODAS LAS NOTAS CON FECHA " + date + ": " + e);
		 }
		 if (db != null) db.close();
		 return rows_updated;
	 }
	 
	 /**
	  * Clears only the stored flag; column_type_alarm keeps its code. From then on
	  * SetAgainAllAlarms skips the note. An alarm already handed to AlarmManager is not cancelled
	  * here.
	  */
	 public int SetAlarmOff(String id) {
		   int rows_updated = 0;
		   SQLiteDatabase db = this.getWritableDatabase();
		   ContentValues values = new ContentValues();
		   values.put(COLUMN_NAME_HAVE_ALARM, false);
		   
		   try {
			   rows_updated = (db.update(TABLE_NOTE, values,COLUMN_NAME_ID+" = ?", new String[]{ id }));
		   }
		   catch(Exception e) {
			   Log.e(TAG,"PETO AL ELIMINAR ALARMAS POR " + e);
			   return rows_updated;
		   }
		   
		   if (db != null) db.close();
		   return rows_updated;
	  }
	 
	 /**
	  * Sets the flag and stores the repeat code, but registers nothing with AlarmManager. The note
	  * takes part in SetAgainAllAlarms from the next call on.
	  */
	 public int SetAlarmOn(String id,int type_alarm) {
		   SQLiteDatabase db = this.getWritableDatabase();
		   ContentValues values = new ContentValues();
		   values.put(COLUMN_NAME_HAVE_ALARM, true);
		   values.put(COLUMN_NAME_TYPE_ALARM,type_alarm);
		   int rows_updated = 0;
		   try {
			   rows_updated = (db.update(TABLE_NOTE, values,COLUMN_NAME_ID+" = ?", new String[]{ id }));
		   }
		   catch(Exception e) {
			   Log.e(TAG,"PETO AL ELIMINAR ALARMAS POR " + e);
			   return 0;
		   }
		   if (db != null) db.close();
		   return rows_updated;
	  }
	 
	 /**
	  * Clears the alarm flag on every note of the date and returns the count of rows changed.
	  */
	 public int SetAlarmsOff(String date) {
		   int rows_updated = 0;
		   SQLiteDatabase db = this.getWritableDatabase();
		   ContentValues values = new ContentValues();
		   values.put(COLUMN_NAME_HAVE_ALARM, false);
		   
		   try {
			   rows_updated = (db.update(TABLE_NOTE,values,COLUMN_NAME_DATE+" =? ",new String[]{ date }));
		   }
		   catch(Exception e) {
			   Log.e(TAG,"PETO AL ELIMINAR ALARMAS POR " + e);
			   return rows_updated;
		   }
		   
		   if (db != null) db.close();
		   return rows_updated;
	  }
	 
	 /**
	  * Renumbers the day's sticky notes 0, 1, 2 … in their current position order, so positions 2,
	  * 5 and 9 become 0, 1 and 2. Notes with equal positions come out in whatever order SQLite
	  * returns them. Returns the total number of rows updated.
	  */
	 public  int ReorderPostitsPositions(String date) {
		  SQLiteDatabase db = null;
		  try {
	    	db = this.getWritableDatabase();
	       }catch(Exception exception) { 
	    		  Log.e(TAG,"exception " + exception);
	       }
		  
		  Cursor mCursor = null;
		  int rows_updated = 0;
		  int pos = 0;
		  try {
		      mCursor = db.rawQuery("SELECT * FROM "+TABLE_POSTIT+" WHERE "+COLUMN_NAME_DATE+" = ? ORDER BY "+COLUMN_NAME_POSITION+" ASC",new String[]{ String.valueOf(date) }); 
		      			
		      if(mCursor != null) {
		    	if (mCursor.moveToFirst()){
		    		do { 	  
		    			String id_postit = mCursor.getString(mCursor.getColumnIndex(COLUMN_NAME_ID));
		    			String old_pos_postit = mCursor.getString(mCursor.getColumnIndex(COLUMN_NAME_POSITION));
		    			ContentValues values = new ContentValues();
		    			values.put(COLUMN_NAME_POSITION, pos);
		    			
		    			Log.i(TAG,"Old posicion " + old_pos_postit + ", pongo nueva posicion " + pos + " en postit"); 
		    			// The cursor reads ids and positions that were fetched before this loop,
		    			// and each update targets a single id, so the new numbers do not reorder
		    			// the rows still to be visited.
		    			rows_updated +=  (db.update(TABLE_POSTIT,values,COLUMN_NAME_ID+" =? ",new String[]{ id_postit })); 
		    			pos++; //cada vez, aumento posicion
		    		}while(mCursor.moveToNext());
		    	}
		        
		      }
		    } catch (Exception e) {
		       		Log.e(TAG,"Error sql " + e);
		    } finally {
		    	if(mCursor != null && !mCursor.isClosed()) {
		    		mCursor.close();
		    	}
		      Log.i(TAG,"CIERRO CURSOR AQUI");
		    }
		  
		  if (db != null) db.close();
		  return rows_updated;
	}
	 
	 /**
	  * Logs column 0 and column 1 of every row. In both tables built here those are id and
	  * column_date, despite the "Text" label. The returned value is never filled, so callers
	  * always get "".
	  */
	 public String GetAllFromTable(String table_name) {
		   String value = "";
		   SQLiteDatabase db = null;
		   try {
	    		db = this.getReadableDatabase();
	    	  }catch(Exception exception) { 
	      			Log.i(TAG,"exception " + exception);
	      	  }
		    Cursor mCursor = null;
		    try {
		   		 mCursor = db.rawQuery("SELECT * FROM "+table_name, null);
		   		 if((mCursor != null)&&(mCursor.moveToFirst())){
		   			do {
		   			    int id = mCursor.getInt(0);
		   			    String text = mCursor.getString(1);
		   			    Log.i(TAG,"Id: "+id+", Text: "+ text);
		   			    
		   			}while(mCursor.moveToNext());
		   	
		   		  }
		   		 
		   	    } 
		    
		   	  catch (Exception e) {
		       		if (e.getMessage().toString().contains("no such table")) {
		       			Log.e(TAG,"Error sql " + e);
		       		
		       		}
		       		
		       		return "";
		    } finally {
		    	if(mCursor != null && !mCursor.isClosed()) {
		    		mCursor.close();
		    	}
		    	if (db != null) db.close();
		    }
		   
	    	return value;
	 }
	 
	public int DeletePostits(String date) {
		   SQLiteDatabase db = this.getWritableDatabase();

		   // Deletes every sticky note on the date and returns how many rows went.
		   String selection = COLUMN_NAME_DATE+ "=?";
		   String[] selectionargs = { String.valueOf(date) };
		   int rows_deleted = db.delete(TABLE_POSTIT, selection, selectionargs);
		   if (db != null) db.close();
		   return rows_deleted;
	  }
	
	/**
	 * Deletes one sticky note by primary key; the result is 0 or 1.
	 */
	public int DeletePostitById(int postit_id) {
		   SQLiteDatabase db = this.getWritableDatabase();

		   String selection = COLUMN_NAME_ID+ "=?";
		   String[] selectionargs = { String.valueOf(postit_id) };
		   int rows_deleted = db.delete(TABLE_POSTIT, selection, selectionargs);
		   if (db != null) db.close();
		   return rows_deleted;
	  }
	
	public int DeletePostitsById(String [] postit_id) {
		   SQLiteDatabase db = this.getWritableDatabase();
		   // Builds one "?" placeholder per id, so {"3","8"} gives "id in (?,?)" and the ids
		   // themselves are bound as arguments.
		   String whereClause = String.format("id in (%s)", TextUtils.join(",", Collections.nCopies(postit_id.length, "?")));
		   int rows_deleted = db.delete(TABLE_POSTIT,whereClause, postit_id);
		   if (db != null) db.close();
		   return rows_deleted;
	  }
	
	/**
	 * Same placeholder scheme as DeletePostitsById, applied to the notes table.
	 */
	public int DeleteNotesById(String [] note_id) {
		   SQLiteDatabase db = this.getWritableDatabase();
		   String whereClause = String.format("id in (%s)", TextUtils.join(",", Collections.nCopies(note_id.length, "?")));
		   int rows_deleted = db.delete(TABLE_NOTE,whereClause, note_id);
		   if (db != null) db.close();
		   return rows_deleted;
	  }
	

	 /**
	  * A null where clause deletes every sticky note row but keeps the table, unlike
	  * DeleteTablePostit.
	  */
	 public int ClearPostits() {
		   SQLiteDatabase db = this.getWritableDatabase();

		   String selection = null;
		   int rows_deleted = db.delete(TABLE_POSTIT, selection, null);
		   if (db != null) db.close();
		   return rows_deleted;
	  }
	
	/**
	 * Deletes every note row but keeps the table.
	 */
	public int ClearNotes() {
		   SQLiteDatabase db = this.getWritableDatabase();

		   String selection = null;
		   int rows_deleted = db.delete(TABLE_NOTE, selection, null);
		   if (db != null) db.close();
		   return rows_deleted;
	  }
	
	/**
	 * Walks all contacts and runs one extra Data query per contact for its birthday events. The
	 * cost grows with the number of contacts, and the contacts provider requires the READ_CONTACTS
	 * permission.
	 */
	public void GetAllBirthays() {
		ContentResolver cr = context.getContentResolver();
		Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null,null);

		if (cur.getCount() > 0) {
		    while (cur.moveToNext()) {
		        String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
		        String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
		    
		        ContentResolver bd = context.getContentResolver();
		        // The contact id is concatenated into the selection rather than bound; it comes
		        // from the provider's own _ID column.
		        Cursor bdc = bd.query(ContactsContract.Data.CONTENT_URI,   
		                          new String[] {ContactsContract.Data.DATA1},   
		                          ContactsContract.Data.CONTACT_ID + " = " + id +   
		                          " AND " + ContactsContract.Data.MIMETYPE + " = '" + ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE + "'"+   
		                          " AND " + ContactsContract.CommonDataKinds.Event.TYPE + " = " + ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY,   
		                          null,   
		                          ContactsContract.Data.DISPLAY_NAME);	    	
		    	
		        if (bdc.getCount() > 0) {
		        	while (bdc.moveToNext()) {
		        		String birthday = bdc.getString(0);
			        }
		        }
		        bdc.close();
		    }
		}
		cur.close();
	}

	/**
	 * A single query over ContactsContract.Data filtered by event MIME type and TYPE_BIRTHDAY,
	 * logging each contact name with its START_DATE string. Unlike the methods below it has no
	 * try/catch, so a provider failure or a missing permission reaches the caller.
	 */
	public void getContactsBirthdays() {
		Log.i(TAG,"Entro en tomar cumples");
		Uri uri = ContactsContract.Data.CONTENT_URI;
		String[] projection = new String [] {
		    ContactsContract.CommonDataKinds.Event.DISPLAY_NAME,
		    ContactsContract.CommonDataKinds.Event.CONTACT_ID,
		    ContactsContract.CommonDataKinds.Event.START_DATE
		};
		// The MIME type is bound through selectionArgs, and the numeric type constant is inlined.
		String where =  ContactsContract.Data.MIMETYPE + "= ?" + " AND " +ContactsContract.CommonDataKinds.Event.TYPE + "=" +
		                    ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY;
		String[] selectionArgs = new String[] {
		    ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE
		};
		String sortOrder = null;
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(uri, projection, where, selectionArgs, sortOrder);
		int name = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.DISPLAY_NAME);
		int bDayColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.START_DATE);

	
		if (cursor.moveToFirst()) {
		    do {
		        String bDay = cursor.getString(bDayColumn);
		        String name_contact = cursor.getString(name);
		        Log.i(TAG,"Name: " + name_contact + ", Birthday: "+bDay);
		    } while (cursor.moveToNext());
		} 
		cursor.close();
	}
	
	/**
	 * Same query shape as getContactsBirthdays, filtered on TYPE_ANNIVERSARY. Any exception is
	 * logged and swallowed.
	 */
	public void getContactsAnniversary() {
		Log.i(TAG,"Entro en tomar aniversario");
		Uri uri = ContactsContract.Data.CONTENT_URI;
		String[] projection = new String [] {
		    ContactsContract.CommonDataKinds.Event.DISPLAY_NAME,
		    ContactsContract.CommonDataKinds.Event.CONTACT_ID,
		    ContactsContract.CommonDataKinds.Event.START_DATE
		};
		String where =  ContactsContract.Data.MIMETYPE + "= ?" + " AND " +ContactsContract.CommonDataKinds.Event.TYPE + "=" +
		                    ContactsContract.CommonDataKinds.Event.TYPE_ANNIVERSARY;
		String[] selectionArgs = new String[] {
		    ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE
		};
		String sortOrder = null;
		try {
			ContentResolver cr = context.getContentResolver();
			Cursor cursor = cr.query(uri, projection, where, selectionArgs, sortOrder);
			int name = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.DISPLAY_NAME);
			int bDayColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.START_DATE);
		
			if (cursor.moveToFirst()) {
			    do {
			        String bDay = cursor.getString(bDayColumn);
			        String name_contact = cursor.getString(name);
			        Log.i(TAG,"Name: " + name_contact + ", Anniversary: "+bDay);
			    } while (cursor.moveToNext());
			} 
			cursor.close();
		} catch(Exception exception) { 
 			Log.e(TAG,"peto en ocntacts event " + exception);
 		}
		
	}
	
	/**
	 * Picks TYPE_OTHER events. It also projects TYPE, so the log shows the numeric type code next
	 * to the date.
	 */
	public void getContactsOtherEvent() {
		Log.i(TAG,"Entro en tomar events");
		Uri uri = ContactsContract.Data.CONTENT_URI;
		String[] projection = new String [] {
		    ContactsContract.CommonDataKinds.Event.DISPLAY_NAME,
		    ContactsContract.CommonDataKinds.Event.CONTACT_ID,
		    ContactsContract.CommonDataKinds.Event.START_DATE,
		    ContactsContract.CommonDataKinds.Event.TYPE

		};
		String where =  ContactsContract.Data.MIMETYPE + "= ?" + " AND " +ContactsContract.CommonDataKinds.Event.TYPE + "=" +
		                    ContactsContract.CommonDataKinds.Event.TYPE_OTHER;
		String[] selectionArgs = new String[] {
		    ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE
		};
		String sortOrder = null;
		try {
			ContentResolver cr = context.getContentResolver();
			Cursor cursor = cr.query(uri, projection, where, selectionArgs, sortOrder);
			int name = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.DISPLAY_NAME);
			int dateColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.START_DATE);
			int event_type = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.TYPE);
		
			if (cursor.moveToFirst()) {
			    do {
			        String bDay = cursor.getString(dateColumn);
			        String name_contact = cursor.getString(name);
			        String name_event = cursor.getString(event_type);
			        Log.i(TAG,"Name: " + name_contact + ", date: "+bDay + ", other: " + name_event);
			    } while (cursor.moveToNext());
			} 
			cursor.close();
		} catch(Exception exception) { 
 			Log.e(TAG,"peto en ocntacts event " + exception);
 		}
		
	}
	
	 /**
	  * With no TYPE filter, this returns every event row of any type, and LABEL is set only for
	  * custom events.
	  */
	 public void getContactsEvents() {
			Log.i(TAG,"Entro en tomar events");
			Uri uri = ContactsContract.Data.CONTENT_URI;
			String[] projection = new String [] {
			    ContactsContract.CommonDataKinds.Event.DISPLAY_NAME,
			    ContactsContract.CommonDataKinds.Event.START_DATE,
			    ContactsContract.CommonDataKinds.Event.LABEL
			};
			String[] selectionArgs = new String[] {
			    ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE
			};
			String sortOrder = null;
			try {
				ContentResolver cr = context.getContentResolver();
				// Only event rows: START_DATE and LABEL alias generic data columns of every kind.
				Cursor cursor = cr.query(uri, projection, ContactsContract.Data.MIMETYPE + " = ?", selectionArgs, sortOrder);
				int name = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.DISPLAY_NAME);
				int dateColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.START_DATE);
				int label_column = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.LABEL);
				if (cursor.moveToFirst()) {
					Log.i(TAG,"en custom event mueve a first");
				    do {
				        String bDay = cursor.getString(dateColumn);
				        String name_contact = cursor.getString(name);
				        String name_event = cursor.getString(label_column);
				        Log.i(TAG,"Name: " + name_contact + ", date: "+bDay + ", Name event: " + name_event);
				    } while (cursor.moveToNext());
				} 
				cursor.close();
			} catch(Exception exception) { 
	 			Log.e(TAG,"peto en ocntacts event " + exception);
	 		}
			
		}
	
	/**
	 * Limited to TYPE_CUSTOM events, whose user-given name is held in LABEL.
	 */
	public void getContactsCustomEvent() {
		Log.i(TAG,"Entro en tomar custom events");
		Uri uri = ContactsContract.Data.CONTENT_URI;
		String[] projection = new String [] {
		    ContactsContract.CommonDataKinds.Event.DISPLAY_NAME,
		    ContactsContract.CommonDataKinds.Event.START_DATE,
		    ContactsContract.CommonDataKinds.Event.LABEL

		};
		String where =  ContactsContract.Data.MIMETYPE + "= ?" + " AND " +ContactsContract.CommonDataKinds.Event.TYPE + "=" +
		                    ContactsContract.CommonDataKinds.Event.TYPE_CUSTOM;
		String[] selectionArgs = new String[] {
		    ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE
		};
		String sortOrder = null;
		try {
			ContentResolver cr = context.getContentResolver();
			Cursor cursor = cr.query(uri, projection, where, selectionArgs, sortOrder);
			int name = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.DISPLAY_NAME);
			int dateColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.START_DATE);
			int label_column = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.LABEL);
			if (cursor.moveToFirst()) {
				Log.i(TAG,"en custom event mueve a first");
			    do {
			        String bDay = cursor.getString(dateColumn);
			        String name_contact = cursor.getString(name);
			        String name_event = cursor.getString(label_column);
			        Log.i(TAG,"Name: " + name_contact + ", date: "+bDay + ", custom_name " + name_event);
			    } while (cursor.moveToNext());
			} 
			cursor.close();
		} catch(Exception exception) { 
 			Log.e(TAG,"peto en ocntacts event " + exception);
 		}
		
	}
	
	
	 /**
	  * Formats today's date as zero-padded "dd/MM/yyyy", for example "05/03/2015". AddNewNote and
	  * UpdateNote parse this form as well as the unpadded one.
	  */
	 public String getDateTime() {
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy",Locale.getDefault());
			Date date = new Date();
			Log.i(TAG,"GET DATETIME " + date);
			return dateFormat.format(date);
	  }
	
	 /**
	  * Deletes the rows of table_list whose title equals the argument; the argument is a title
	  * value, not a table to drop. A toast reports success or failure, and an exception such as a
	  * missing table is only logged.
	  */
	 public void DeleteList(String table_name) {
		 
		   boolean deleted = false;
		   SQLiteDatabase db = this.getWritableDatabase();
		   try {
		   if (db.delete(TABLE_LIST,COLUMN_NAME_TITLE + "=?", new String[]{ table_name }) > 0) deleted = true;
		   if (deleted) Toast.makeText(context, "Tabla "+table_name + " eliminada.", Toast.LENGTH_SHORT).show();
		   else {
			   Toast.makeText(context, "Can't deleted table", Toast.LENGTH_SHORT).show();
		   }
		   } catch(Exception e) { Log.e(TAG,"" +e);}
		   if (db != null) db.close();

		   
	 }
	 

	 /**
	  * Loads every row of the named table into elements as Items keyed by id and title, then
	  * rebinds the adapter to the grid. The table must have id and title columns. When the table
	  * is empty or missing, elements and the adapter are left unchanged.
	  */
	 public void ReadInfoTable(String table_name,TitularAdapter ad_elements,ArrayList<Item> elements, GridView gallery) {
		   SQLiteDatabase db = null;
			try {
		    		db = this.getWritableDatabase();
		    	  }catch(Exception exception) { 
		      			Log.i(TAG,"exception " + exception);
		      	  }
		   Cursor mCursor = null;
		   try {
	    	 mCursor = db.rawQuery("SELECT * FROM "+table_name, null);
		   }catch(SQLiteException e){
			   if (e.getMessage().toString().contains("no such table")) {
		       		Log.e(TAG,"Table doesn't exist!");
		       }
		   }
		   if((mCursor != null)&&(mCursor.moveToFirst())){
			   // The list is cleared only after at least one row is found, so an empty result
			   // never blanks what is already shown.
			   elements.clear();
		       do {
		    	   int id = mCursor.getInt(mCursor.getColumnIndex(COLUMN_NAME_ID));
		    	   String title = mCursor.getString(mCursor.getColumnIndex(COLUMN_NAME_TITLE));
		    	   Item element = new Item(title, "");
		    	   element.id = String.valueOf(id);
		    	   elements.add(element);
		    	}
		        while(mCursor.moveToNext());
		       ad_elements.notifyDataSetChanged();
		       gallery.setAdapter(ad_elements);
		     
	   }
	   if(mCursor != null && !mCursor.isClosed()) {
		   mCursor.close();
	   }
	   if (db != null) db.close();
	 }
	  	  
	 /**
	  * Appends the name of every user table to collections, skipping SQLite's internal tables and
	  * android_metadata. The ListView must hold an ArrayAdapter<String> backed by that same list,
	  * or the cast fails and the exception is only logged.
	  */
	 public ArrayList<String> FillAllTables(ArrayList<String> collections, ListView l) {
	    	SQLiteDatabase  db = this.getReadableDatabase();
	    	
	    	if (db!=null && db.isOpen()) {
	    		try {
	    			String sql = "SELECT * FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite%' AND name NOT LIKE 'android%'";
	    			Log.i(TAG,"Listo tablas: " + sql);
	    			Cursor c = db.rawQuery(sql, null);
	
	    			if (c.moveToFirst())
	    			{
	    				while ( !c.isAfterLast() )
	    				{  
	    					// Index 1 is the name column of sqlite_master, whose columns are type,
	    					// name, tbl_name, rootpage and sql.
	    					String name_table = c.getString(1);
	    					collections.add(name_table);
	    					Log.i(TAG,"Table - Name text: "+name_table);
	    					c.moveToNext();
	    				}
	    				((ArrayAdapter<String>)l.getAdapter()).notifyDataSetChanged();
	    			}
	    			c.close();
	    		} catch(Exception e) { Log.e(TAG,"" + e);}
	    	}
	    	if (db != null) db.close();
	    	return collections;
	    }
	 
	 /**
	  * Probes for the table by preparing a SELECT on it: an SQLiteException such as "no such
	  * table" means it is absent. The table name is concatenated, so it must be a plain
	  * identifier.
	  */
	 public boolean TableExists(String table) {
		 SQLiteDatabase db = getReadableDatabase();
		    boolean tableExists = false;
		    try {
		        db.rawQuery("SELECT * FROM " + table, null).close();
		        tableExists = true;
		    } catch (SQLiteException e) {
		        tableExists = false;
		    }
		    return tableExists;
	 }
	 
	 /**
	  * Calls Context.deleteDatabase on the given file name and logs whether it succeeded. This
	  * helper's handle is opened first and closed afterwards.
	  */
	 public void DeleteDatabase(String db_name){
		 SQLiteDatabase db = this.getWritableDatabase();
		 if (context.deleteDatabase(db_name))
		 {
		    Log.d(TAG, "deleteDatabase(): database deleted.");
		 }
		 else
		 {
		    Log.d(TAG, "deleteDatabase(): database NOT deleted.");
		 }
		 if (db != null) db.close();
	 }
	 
	 /**
	  * getWritableDatabase already creates the file and runs onCreate when it is missing.
	  * openOrCreateDatabase then opens the same file name again in private mode, and the handle it
	  * returns replaces sampleDB before the close.
	  */
	 public void CreateDatabaseIfNotExists() {
		 SQLiteDatabase sampleDB = this.getWritableDatabase();
		 try
		 {
		     sampleDB = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
		     Log.i(TAG,"Database " + DATABASE_NAME+" creada");
		 }
		 catch(SQLiteException se ) 
		 {
			 Log.e(TAG,  ""+se);
		 }
		 
		 if (sampleDB != null) sampleDB.close();

	}
	
}
