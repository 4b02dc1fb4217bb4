/*
 * Builds and refreshes a home-screen widget showing today's day number and month name, counters
 * from DbHelper and DatabaseManager queries keyed by today's date, and icons for contact birthday,
 * anniversary or other events that fall on today's month and day. Update broadcasts, the refresh
 * button and user-present events all lead to UpdateViewsLayout for each widget id, after the
 * collection list is told to reload its data from WidgetService. A separate action recomputes only
 * the counters and merges them into every instance as a partial update. Taps on the widget body or
 * on a list item start MainActivity.
 */
package com.tool.calendar;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class WidgetPostitNewApi extends AppWidgetProvider {
	/**
	 * Action sent by the widget's refresh button through getPendingSelfIntent and handled in
	 * onReceive as a full redraw.
	 */
	protected static final String ACTION_BUTTON_UPDATE = "automaticWidgetSyncButtonClick";
	protected static final String TAG = "Apli_Salvador";
	/**
	 * Broadcast action used as the click template for list items; onReceive answers it by starting
	 * MainActivity in a new task.
	 */
	public static final String ACTION_POSTIT_SELECTED = "sjbvsoftware.calendar.ACTION_POSTIT_SELECTED";
	public static final String POS_ITEM = "sjbvsoftware.calendar.POS_ITEM";
	protected static final String PREF = 		"Pref";
	protected static final String TYPEFACE_SIZE_INDIVIDUAL = "typeface_size_individual";
	
	private int type;
	private int size;
	private SharedPreferences pref;
	public static final String ACTION_TOAST =
	        "com.dharmangsoni.widgets.ACTION_TOAST";
		    
	public static final String EXTRA_STRING =
	      "com.dharmangsoni.widgets.EXTRA_STRING";
	private Context contexto;
	private DbHelper dbOpenHelper;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {//se llama al crear el widget y cada cierto tiempo
		
		// Cached here so other members can reach the context and preferences, but
		// UpdateViewsLayout reads the preferences again itself, so it does not depend on this
		// order.
		contexto = context;
		pref = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
		UpdateAllOnUpdate(context, appWidgetManager, appWidgetIds);
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		
	}

	protected static final String ACTION_UPDATE_LAYOUT_ALL_POSTITS = "com.tool.calendar.Action_Update_Layout_All_Postits";
	
	protected static final String ACTION_UPDATE_ALARMS_AND_TASKS = "com.tool.calendar.Action_Update_Alarms_And_Tasks";
	
	@Override
	public void onReceive(Context context, Intent intent) {	
		// The base class dispatches the standard update action to onUpdate before the branches
		// below, so that action also runs UpdateAll, which redraws every instance of this
		// provider.
		super.onReceive(context, intent);

		Log.i(TAG, "ON RECEIVE "+intent.getAction());
		
		if (intent != null && intent.getAction() != null) {
			
			if(intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE) ){
				Log.i(TAG, "ON RECEIVE ACTION UPDATE WIDGET ");
				UpdateAll(context);	
				
			}else if ( intent.getAction().equals(ACTION_POSTIT_SELECTED) ) {	
				Intent intent_run_activity  = new Intent(context, MainActivity.class);
				intent_run_activity.setAction("NO CACHE: "  + System.currentTimeMillis());
				intent_run_activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Log.i(TAG, "PONGO START ACTIVITY");
				context.startActivity(intent_run_activity);
				
				 
			}else if (ACTION_BUTTON_UPDATE.equals(intent.getAction())) {
				Log.i(TAG, "Updating all_postit_widget_item manually");

				UpdateAll(context);
				
			}else if(intent.getAction().equals(ACTION_UPDATE_ALARMS_AND_TASKS)){
				// Only the counters are rebuilt for this action; the date, list adapter and event
				// icons are left as they are.
				UpdateAlarmsAndTasksInWidget(context);
				
			}else if(intent.getAction().equals(Intent.ACTION_USER_PRESENT)){
				Log.i(TAG, "ON USER PRESENT WIDGET ALL POSTITS ");
				UpdateAll(context);
			}
		}
	}



	private void UpdateAllOnUpdate(Context context,
			AppWidgetManager appWidgetManager, int[] appWidgetIds) {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				Log.i(TAG, "ENTRO EN ACTUALIZAR VIEWS IN LIST");
				
				// Told before the redraw so each list's factory reloads its rows; below Honeycomb
				// there is no collection view to refresh.
				appWidgetManager.notifyAppWidgetViewDataChanged(
						appWidgetIds, R.id.widgetCollectionList);
				
										
			}
		        
		RemoteViews remoteViews;

		// Each id gets its own RemoteViews because the remote adapter intent in UpdateViewsLayout
		// carries that id.
		for (int widgetId : appWidgetIds) {
			remoteViews = UpdateViewsLayout(context, widgetId);
			appWidgetManager.updateAppWidget(widgetId, remoteViews);
		}
				
		
		
	}


	/**
	 * Unlike UpdateAllOnUpdate, which uses the ids passed by the system, this asks
	 * AppWidgetManager for every placed instance of this provider.
	 */
	private void UpdateAll(Context context) {
		
		final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName thisAppWidget = new ComponentName(
				context.getPackageName(), WidgetPostitNewApi.class.getName());

		final int[] appWidgetIds = appWidgetManager
				.getAppWidgetIds(thisAppWidget);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			
			for (int id : appWidgetIds)
			{
				appWidgetManager.notifyAppWidgetViewDataChanged(
	                    id, R.id.widgetCollectionList);
			} 
			
								
		}
			
		 RemoteViews remoteViews;
		 for (int widgetId:appWidgetIds) {
			 
			remoteViews = UpdateViewsLayout(context, widgetId);
		 
			appWidgetManager.updateAppWidget(widgetId, remoteViews);
		 }
				
	}
	
	/**
	 * Returns how many instances of this widget are placed; zero when none.
	 */
	private int widgetsInstalled(Context context){
		ComponentName thisWidget = new ComponentName(context, WidgetPostitNewApi.class);
		AppWidgetManager mgr = AppWidgetManager.getInstance(context);
		int[] widgetIds = mgr.getAppWidgetIds(thisWidget);
		return widgetIds.length;
		
	}

	
	/**
	 * Explicit broadcast back to this provider with request code 0, so every call with the same
	 * action yields the same PendingIntent.
	 */
	protected PendingIntent getPendingSelfIntent(Context context, String action) {
		Intent intent = new Intent(context, getClass());
		intent.setAction(action);
		return PendingIntent.getBroadcast(context, 0, intent, 0);
	}
	
	/**
	 * FLAG_UPDATE_CURRENT keeps a single PendingIntent for this action and replaces its extras if
	 * it already exists.
	 */
	public static PendingIntent actionPendingIntent(Context context) {
		final Intent intent = new Intent(context, Postits_activity.class);
		intent.setAction("LAUNCH_ACTIVITY");
		return PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		 
	}
	
	
	@Override
	public void onEnabled(Context context) {
	}
	
	@Override
	public void onDisabled(Context context) {
	}
	
	/**
	 * Recounts for today and pushes only the counter views to every instance of this widget, as a
	 * partial update that keeps the rest of each widget.
	 */
	public void UpdateAlarmsAndTasksInWidget(Context context){
		
		Calendar cal = Calendar.getInstance(Locale.getDefault());	
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int month = cal.get(Calendar.MONTH) + 1;
		String year = "" + cal.get(Calendar.YEAR);
		
		// The first date key uses the one-based month with no zero padding; the second keeps
		// Calendar's zero-based month, so on day 5 of the third month they are 5/3/year and
		// 5/2/year.
		String f_ok = day + "/" + month + "/" + year;
		String f_prog = day + "/" + (month-1) + "/" + year;
		
		DbHelper dbOpenHelper = new DbHelper(context);
		
		// Notes are counted against the one-based key, alarms and tasks against the zero-based
		// one, matching the keys used in UpdateViewsLayout.
		int count_postits = dbOpenHelper.GetCountPostits(f_ok);
		int count_alarms = dbOpenHelper.GetCountAlarms(f_prog);
		int count_tasks = dbOpenHelper.GetCountTasks(f_prog);
		
		dbOpenHelper.close();
		
		
		Log.i(TAG, "EN UPDATE ALARM WIDGET TENGO AHORA "+count_alarms);
		
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_gridview);
		
		UpdateViewsCount(remoteViews, count_postits, count_alarms, count_tasks);
				
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

		ComponentName watchWidget = new ComponentName(context, WidgetPostitNewApi.class);
		// A partial update merges only the visibility and text set by UpdateViewsCount into each
		// instance, so the rest of the earlier full layout stays in place.
		appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(watchWidget), remoteViews);
	}




	public RemoteViews UpdateViewsLayout(Context context, int widgetId){
		
		pref = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
		
		size = pref		.getInt("size", 19);
		type = pref		.getInt("type", 0);
		
		// Font type is capped at 14 to stay inside the 15 fonts Font0.ttf to Font14.ttf loaded
		// below; a size outside 7 to 33 falls back to 19.
		if (type > 14) type = 14;
		
		if (size < 7 || size > 33){
			
			size = 19;
		}
		
		DbHelper dbOpenHelper = new DbHelper(context);
		
		ArrayList<Typeface> fuentes = new ArrayList<Typeface>();
		
		for(int i=0;i<15;i++){
			fuentes.add(Typeface.createFromAsset(context.getResources().getAssets(), "Font"+i+".ttf"));
		}
				
		Calendar cal = Calendar.getInstance(Locale.getDefault());	
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int month = cal.get(Calendar.MONTH) + 1;
		String month_name = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
		String year = "" + cal.get(Calendar.YEAR);
		
		String f_ok = day + "/" + month + "/" + year;
		String month_string;
		if(month<10) month_string = "0"+month; else month_string = ""+month;
		String day_string;
		if(day<10) day_string = "0"+day; else day_string = ""+day;
		// Contact event dates end in "-MM-DD"
		String f_ok_ev_contacts = "-"+month_string+"-"+day_string;
		String f_prog = day + "/" + (month - 1) + "/" + year;
		
		Log.i(TAG, "F_OK EV en ev_contacts ES  "+f_ok_ev_contacts);
		Cursor c_ta = null;	
		
		int count_postits = dbOpenHelper.GetCountPostits(f_ok);
		int count_alarms = 0;
		int count_tasks = 0;
		
		
		
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		try {
			
			// LIKE without wildcards works here as an exact match on the zero-based date key,
			// returning one row per note scheduled for today.
			c_ta = db.rawQuery("SELECT "+dbOpenHelper.COLUMN_NAME_HAVE_ALARM+" FROM "+dbOpenHelper.TABLE_NOTE+" WHERE ("+dbOpenHelper.COLUMN_NAME_DATE+" LIKE '"+f_prog+"')", null);
			int have_alarm=0;
			boolean alarm = true;
			
			
			// Alarms count the rows whose alarm flag is positive, and tasks count every row; with
			// no rows both stay 0 because getCount is only read inside this branch.
			if (c_ta.moveToFirst()) {
				do {
					have_alarm = c_ta.getInt(c_ta.getColumnIndex(dbOpenHelper.COLUMN_NAME_HAVE_ALARM));
							
					alarm = have_alarm > 0;
					
					if (alarm){
						count_alarms++;
						
					}
					
					
				} while (c_ta.moveToNext());
				
				count_tasks = c_ta.getCount();
				
			}
        
		} catch (Exception e) {
			// A failed query is only logged, leaving alarms and tasks at 0 so the widget still
			// draws.
			Log.e(TAG, "PETANDO HACIENDO SELECT "+e);	
			
		} finally {
			
			 if (c_ta != null && !c_ta.isClosed()) {
			        c_ta.close();
			    }
			 
			// Runs in finally so every openDatabase above is matched by exactly one closeDatabase,
			// whether the query succeeded or not.
			DatabaseManager.getInstance().closeDatabase(); // corresponding to openDatabase		
			
		}
		
		dbOpenHelper.close();
		
		
		//MIRAR SI HAY BIRTHAY
		
		boolean ev_birthay=false;
		boolean ev_anniversary = false;
		boolean ev_other = false;
		int event_type;
		
	    	Uri uri = Data.CONTENT_URI;
	        String[] projection = new String[] {
	        Contacts.DISPLAY_NAME,
	        Event.START_DATE,
	        Event.TYPE
	        };
	        String where = Data.MIMETYPE
	        + "= ? AND " + Event.START_DATE + " LIKE '%"+f_ok_ev_contacts+"'";
	        String[] selectionArgs = new String[] {
	        Event.CONTENT_ITEM_TYPE
	        };
	        String sortOrder = null;
	        // The resolver may return null, in which case all three event flags stay false and
	        // their icons are hidden.
	        Cursor cursor = context.getContentResolver().query(uri, projection,
	        where, selectionArgs, sortOrder);
	        
	        
	        if (cursor != null) {
	           
	        	event_type = cursor.getColumnIndex(Event.TYPE);
	        	
	        	if (cursor.moveToFirst()) {
		        	int type = 0;
		            do {
		            	type = cursor.getInt(event_type);
		            	
		            	
		            	 // Each flag is set independently, so several event kinds on the same day
		            	 // show several icons; custom events count as other.
		            	 if (type == Event.TYPE_BIRTHDAY) {
		
		                	 ev_birthay=true;
		                 }
		            	 if(type == Event.TYPE_ANNIVERSARY){
		            		ev_anniversary = true; 
		            	 }
		            	 if(type == Event.TYPE_OTHER  || type == Event.TYPE_CUSTOM){
		            		 ev_other = true;
		            	 }
	                 
		            } while (cursor.moveToNext());
		            
		            
		          
		        }
	        	cursor.close();
	        	}
	        
	        Intent intent = new Intent(context, MainActivity.class);
			// A time-based action makes each Intent distinct, so the PendingIntent with request
			// code 0 is not matched to an older one for a different action.
			intent.setAction("NO CACHE: "  + System.currentTimeMillis());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0 /* no requestCode */, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		 	
		 	RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_gridview);
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				Log.i(TAG, "AQUI PONGO ADAPTER");
				
			  Intent intent_list = new Intent(context, WidgetService.class);
	          intent_list.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
	          // Putting the intent's own URI in its data makes intents for different widget ids
	          // compare as unequal, since Intent equality ignores extras; without it every widget
	          // would share one adapter.
	          intent_list.setData(Uri.parse(intent_list.toUri(Intent.URI_INTENT_SCHEME)));
	          remoteViews.setRemoteAdapter(widgetId, R.id.widgetCollectionList, intent_list);
	
	        // Pending intent template used when a list item is clicked.
	          Intent onItemClick = new Intent(context, WidgetPostitNewApi.class);
	          onItemClick.setAction(ACTION_POSTIT_SELECTED);
	          onItemClick.setData(Uri.parse(onItemClick.toUri(Intent.URI_INTENT_SCHEME)));
	          PendingIntent onClickPendingIntent = PendingIntent.getBroadcast(context,
	              0, onItemClick, PendingIntent.FLAG_UPDATE_CURRENT);
	          // List items fill in this template, so each tap broadcasts ACTION_POSTIT_SELECTED
	          // back to this provider.
	          remoteViews.setPendingIntentTemplate(R.id.widgetCollectionList, onClickPendingIntent);
					
					
			}
	        
		 	remoteViews.setOnClickPendingIntent(R.id.grid_item_layout_widget, pendingIntent);
		 	remoteViews.setOnClickPendingIntent(R.id.bt_update_widget, getPendingSelfIntent(context, WidgetPostitNewApi.ACTION_BUTTON_UPDATE));
		 		
			remoteViews.setTextViewText(R.id.day_postits, "" + day);
			remoteViews.setTextViewText(R.id.month_postits, ""+month_name);
			// The empty-list hint is shown only when today's note count is zero.
			remoteViews.setViewVisibility(R.id.txt_no_postits, count_postits>0?View.INVISIBLE:View.VISIBLE);
			UpdateViewsCount(remoteViews, count_postits, count_alarms, count_tasks);
			Log.i(TAG, "ACTUALICE LAYOUT ALL POSTITS ");
			// GONE removes missing event icons from the layout, whereas the counters use INVISIBLE
			// and keep their space.
			remoteViews.setViewVisibility(R.id.img_ev_birthay, ev_birthay?View.VISIBLE:View.GONE);
			remoteViews.setViewVisibility(R.id.img_ev_anniversary, ev_anniversary?View.VISIBLE:View.GONE);
			remoteViews.setViewVisibility(R.id.img_ev_other, ev_other?View.VISIBLE:View.GONE);
			return remoteViews;
		
	}
	
	public void UpdateViewsCount(RemoteViews remoteViews, int count_postits, int count_alarms, int count_tasks){
		
		// INVISIBLE keeps each counter's slot so the others do not shift when one count is zero.
		int visibility_alarm = count_alarms>0?View.VISIBLE:View.INVISIBLE;
		int visibility_task = count_tasks>0?View.VISIBLE:View.INVISIBLE;
		int visibility_count_post = count_postits>0?View.VISIBLE:View.INVISIBLE;
		
		// The counter row is hidden completely only when notes and tasks are both zero; alarms are
		// not checked, since the alarm count comes from the same rows as the task count and cannot
		// be positive when tasks are zero.
		remoteViews.setViewVisibility(R.id.layout_count, (count_postits>0||count_tasks>0)?View.VISIBLE:View.GONE);
		
		remoteViews.setViewVisibility(R.id.reloj, visibility_alarm);
		remoteViews.setViewVisibility(R.id.txt_count_alarms, visibility_alarm);
		remoteViews.setTextViewText(R.id.txt_count_alarms, ""+count_alarms);
		
		remoteViews.setViewVisibility(R.id.tareas, (visibility_task));
		remoteViews.setViewVisibility(R.id.txt_count_tasks, visibility_task);
		
		remoteViews.setViewVisibility(R.id.img_postit, visibility_count_post);
		remoteViews.setViewVisibility(R.id.txt_count_postits, visibility_count_post);
		
			
		// Counts are always written even when hidden, so a later partial update that makes them
		// visible shows current numbers.
		remoteViews.setTextViewText(R.id.txt_count_postits, "" + count_postits);
		remoteViews.setTextViewText(R.id.txt_count_tasks, "" + count_tasks);
		
	}
	
}
