/*
 * Runs a home-screen widget that shows today's sticky notes from the app's SQLite database,
 * counters for notes, tasks and alarms, and icons for contact birthdays, anniversaries and other
 * events that fall on today's month and day. Each full refresh (onUpdate, the widget's refresh
 * button, the system update broadcast, unlocking the screen) goes through UpdateViewsLayout. That
 * method builds a complete RemoteViews, which UpdateAllOnUpdate or UpdateAll then pushes to each
 * widget instance. The ACTION_UPDATE_ALARMS_AND_TASKS broadcast takes a lighter path that recounts
 * and patches only the counter views. Note text is drawn into a bitmap with the note's own font
 * and size, and plain TextView text is used when drawing fails.
 */
package com.tool.calendar;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class WidgetPostitOldApi extends AppWidgetProvider {

    protected static final String ACTION_UPDATE_POSTIT = "com.tool.calendar.Action_Update_postit";
    protected static final String ACTION_UPDATE_ALARMS_AND_TASKS = "com.tool.calendar.Action_Update_Alarms_And_Tasks";
    protected static final String ACTION_BUTTON_UPDATE = "automaticWidgetSyncButtonClick";
    protected static final String TAG = "Apli_Salvador";
    protected static final String PREF = "Pref";
    /**
     * Preference key read in UpdateViewsLayout, defaulting to true. When true, each note's
     * typeface and size come from its database row; when false, the global "type" and "size"
     * preferences are used for both notes.
     */
    protected static final String TYPEFACE_SIZE_INDIVIDUAL = "typeface_size_individual";  //true: el individual

    /**
     * Global font index from the "type" preference, capped at 14 in UpdateViewsLayout so it
     * selects one of the fifteen loaded fonts.
     */
    private int type;
    /**
     * Global text size from the "size" preference, reset to 19 in UpdateViewsLayout when it falls
     * outside 7..33.
     */
    private int size;
    private SharedPreferences pref;
    private Context contexto;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        contexto = context;

        pref = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);

        Log.i(TAG, "UPDATE POSTIT OLD");
        UpdateAllOnUpdate(context, appWidgetManager, appWidgetIds);
    }
    @Override
    public void onReceive(Context context, Intent intent) {

        // super.onReceive runs first, so the standard widget broadcasts still reach onUpdate,
        // onEnabled and onDisabled. The branches below then add this provider's own handling on
        // top.
        super.onReceive(context, intent);
        if (intent != null && intent.getAction() != null) {

            if (ACTION_BUTTON_UPDATE.equals(intent.getAction())) {
                Log.i(TAG, "Updating postit_widget_item manually");
                // The refresh button's PendingIntent from getPendingSelfIntent is sent back to
                // this class with this action. It rebuilds every installed instance, not only the
                // one that was tapped.
                UpdateAll(context);
            }
            else if(intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE))
            {
                UpdateAll(context);
            }
            else if(intent.getAction().equals(ACTION_UPDATE_ALARMS_AND_TASKS))
            {
                UpdateAlarmsAndTasksInWidget(context);
            }
            else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                Log.i(TAG, "ON USER PRESENT WIDGET unique postit");
                UpdateAll(context);
            }
        }
    }

    /**
     * Counts the widget instances of this provider that are currently placed on the home screen,
     * as reported by AppWidgetManager.
     */
    private int widgetsInstalled(Context context){
        ComponentName thisWidget = new ComponentName(context, WidgetPostitOldApi.class);
        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        return mgr.getAppWidgetIds(thisWidget).length;
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }

    /**
     * Builds a broadcast addressed to this provider class, so the chosen action arrives back in
     * onReceive. With request code 0, intents that differ only in action stay distinct, because
     * the action is part of intent matching.
     */
    protected PendingIntent getPendingSelfIntent(Context context, String action) {
        Intent intent = new Intent(context, getClass());
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    /**
     * Draws the note text into the ImageView as a bitmap and blanks the companion TextView. If
     * drawing throws, including OutOfMemoryError from allocating the bitmap, the finally block
     * switches to IfError, which shows the text as plain TextView content instead.
     */
    public void SetTextOrCanvas(Context context,int id_im, int id_txt, RemoteViews remoteViews, String ev, int sizetext, int textcolor, Typeface typeface, int color_postit)
    {
        boolean error=false;
        try {
            remoteViews.setImageViewBitmap(id_im, drawTextOnCanvasNew(context,ev, sizetext, textcolor, typeface, color_postit));
            remoteViews.setTextViewText(id_txt,"");
        }
        catch(OutOfMemoryError e){
            Log.e(TAG,"error "+ e);
            error=true;
        }
        catch(Exception e){
            Log.e(TAG,"error "+ e);
            error=true;
        }
        finally {
            if(error){
                IfError(remoteViews,id_im,id_txt,ev,sizetext,textcolor);
            }
        }
    }

    /**
     * Fallback display used by SetTextOrCanvas: plain text in the TextView and a null bitmap, so
     * only one of the two views shows content. setTextViewTextSize exists only from API 16, so
     * older devices keep the layout's default size here.
     */
    public void IfError(RemoteViews remoteViews,int id_im, int id_txt,String ev,int sizetext,int textcolor){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            remoteViews.setTextViewTextSize(id_txt, TypedValue.COMPLEX_UNIT_SP, sizetext);
        }
        remoteViews.setTextViewText(id_txt, ev);
        remoteViews.setTextColor(id_txt, textcolor);
        remoteViews.setImageViewBitmap(id_im, null);
        Log.i(TAG,"EN ERROR");
    }

    public void UpdateAlarmsAndTasksInWidget(Context context)  {

        Calendar cal = Calendar.getInstance(Locale.getDefault());

        int day = cal.get(Calendar.DATE);
        int month = cal.get(Calendar.MONTH) + 1;
        String year = cal.get(Calendar.YEAR)+"";

        String f_ok = day+"/"+month+"/"+year;
        // f_ok uses the calendar month (1-12), while f_prog uses Calendar's zero-based month, the
        // date form the note table is queried with. For day 5 of the third month, f_ok is
        // "5/3/<year>" and f_prog is "5/2/<year>".
        String f_prog = day+"/"+(month-1)+"/"+year;

        DbHelper dbOpenHelper = new DbHelper(context);

        int count_postits = dbOpenHelper.GetCountPostits(f_ok);
        int count_tasks=0, count_alarms =0;
        // Takes the shared connection from DatabaseManager. The closeDatabase call in the finally
        // block is its matching release, so the two calls must stay paired on every path.
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        Cursor cursor = null;
        try {
            // LIKE with no wildcards in f_prog matches the stored date string as a whole. Each row
            // returned is one of today's notes in TABLE_NOTE.
            cursor = db.rawQuery("SELECT "+ dbOpenHelper.COLUMN_NAME_HAVE_ALARM + " FROM " + dbOpenHelper.TABLE_NOTE + " WHERE (" + dbOpenHelper.COLUMN_NAME_DATE + " LIKE '"+f_prog+"')", null);

            if(cursor.moveToFirst()){
                do{

                    boolean alarm = cursor.getInt(cursor.getColumnIndex(dbOpenHelper.COLUMN_NAME_HAVE_ALARM)) > 0;
                    // Only rows whose have-alarm column is greater than zero add to the alarm
                    // count. Every returned row counts as a task, through getCount below. For
                    // example, 4 rows with 1 alarm give tasks 4 and alarms 1.
                    if(alarm) count_alarms++;

                }while(cursor.moveToNext());
                count_tasks=cursor.getCount();
            }
        }
        catch(Exception e){ Log.e(TAG,"PETANDO HACIENDO SELECT " + e);}
        finally {
            if(cursor != null && !cursor.isClosed()) cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        }
        dbOpenHelper.close();

        Log.i(TAG,"EN UPDATE ALARM WIDGET TENGO AHORA " + count_alarms);
        // Builds a fresh RemoteViews holding only the counters and applies it to every instance of
        // this provider as a partial update, so the rest of each widget stays.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.postit_widget_item);
        UpdateViewsCount(remoteViews,count_postits,count_alarms,count_tasks);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName watchWidget = new ComponentName(context, WidgetPostitOldApi.class);
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(watchWidget), remoteViews);
    }

    /**
     * Sets counter badge visibility and text. A zero count uses INVISIBLE, which keeps the badge's
     * space in the row. The whole counter row (layout_count) is GONE only when there are no notes
     * and no tasks, so an alarm count alone does not bring that row back.
     */
    public void UpdateViewsCount(RemoteViews remoteViews,int count_postits, int count_alarms, int count_tasks)
    {
        int visibility_count_post = count_postits>0 ? View.VISIBLE : View.INVISIBLE,
                visibility_alarm = count_alarms>0 ? View.VISIBLE : View.INVISIBLE,
                visibility_task = count_tasks>0 ? View.VISIBLE : View.INVISIBLE;

        remoteViews.setViewVisibility(R.id.layout_count, (count_postits <= 0 && count_tasks<=0) ? View.GONE : View.VISIBLE);

        remoteViews.setViewVisibility(R.id.reloj, visibility_alarm);
        remoteViews.setViewVisibility(R.id.txt_count_alarms, visibility_alarm);
        remoteViews.setTextViewText(R.id.txt_count_alarms, count_alarms + "");

        remoteViews.setViewVisibility(R.id.tareas, visibility_task);
        remoteViews.setViewVisibility(R.id.txt_count_tasks, visibility_task);

        remoteViews.setViewVisibility(R.id.img_postit, visibility_count_post);
        remoteViews.setViewVisibility(R.id.txt_count_postits, visibility_count_post);
        remoteViews.setTextViewText(R.id.txt_count_postits, count_postits + "");

        remoteViews.setTextViewText(R.id.txt_count_tasks, count_tasks + "");


    }

    public static PendingIntent actionPendingIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("LAUNCH_ACTIVITY");

        return PendingIntent.getActivity(context, 0,   intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void UpdateAllOnUpdate(Context context,AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        for(int widgetId : appWidgetIds)
        {
            RemoteViews remoteViews = UpdateViewsLayout(context);
            appWidgetManager.updateAppWidget(widgetId, remoteViews);
        }
    }
    private void UpdateAll(Context context)
    {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName widget_unique_postit = new ComponentName(context, WidgetPostitOldApi.class);

        int [] allWidgetUniquePostitIds = appWidgetManager.getAppWidgetIds(widget_unique_postit);

        for (int widgetId : allWidgetUniquePostitIds)
        {
            RemoteViews remoteViews = UpdateViewsLayout(context);
            appWidgetManager.updateAppWidget(widgetId, remoteViews);
        }
    }

    public RemoteViews UpdateViewsLayout(Context context) {

        Log.i(TAG,"SE SUPONE QUE ACTUALIZO AQUI POSTIT UNIQUE");

        pref = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);

        Log.i(TAG, "ONUPDATE widget1");

        // Out-of-range stored values are pulled back before use. A type above 14 becomes 14, the
        // last of the fonts loaded below, and a size such as 40 or 5 becomes 19.
        size=pref.getInt("size", 19);
        type=pref.getInt("type",0);
        if(type>14) type=14;
        if(size<7 || size>33) size=19;

        DbHelper dbOpenHelper = new DbHelper(context);

        ArrayList<Typeface> fuentes = new ArrayList<>();
        // Loads Font0.ttf to Font14.ttf from assets on every layout build. The list index equals
        // the font number, which is how both the typeface column and the "type" preference select
        // a font.
        for(int font_index=0;font_index<15;font_index++) {
            fuentes.add(Typeface.createFromAsset(context.getResources().getAssets(), "Font" + font_index + ".ttf"));
        }

        // Obteniendo información del calendario
        Calendar cal = Calendar.getInstance(Locale.getDefault());

        int day = cal.get(Calendar.DATE);
        int month = cal.get(Calendar.MONTH) + 1;
        String month_name = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
        String year = cal.get(Calendar.YEAR)+"";

        //formato "d/m/aaaa"
        String f_ok = day+"/"+month+"/"+year;

        //formato "-mm-dd"
        String f_ok_ev_contacts = "-"+(month<10 ? "0"+month : month+"")+"-"+((day<10) ? "0"+day : day+"");

        String f_prog = day+"/"+(month-1)+"/"+year;

        Log.i(TAG,"F_OK ES " + f_ok);

        // A value of -1 marks a note slot with no row for today. cambiarColorPostit turns -1 into
        // the grey background, and the empty ev and ev2 strings render as blank notes.
        int color_postit = -1,color_postit2 = -1, color_postit3 = -1, typeface = 0, typeface2 = 0, sizetext = 19, sizetext2 = 19;
        String ev = "", ev2="";

        int count_postits = dbOpenHelper.GetCountPostits(f_ok);
        int count_tasks = dbOpenHelper.GetCountTasks(f_prog);
        int count_alarms = dbOpenHelper.GetCountAlarms(f_prog);

        final SQLiteDatabase db =  dbOpenHelper.getWritableDatabase();

        Cursor mCursor = null;
        try {
            // Today's notes come back sorted by position. Position 0 fills the first note,
            // position 1 the second, and position 2 supplies only the third note's background
            // color. Rows at other positions are ignored.
            mCursor = db.rawQuery("SELECT * FROM " + dbOpenHelper.TABLE_POSTIT + " WHERE " + dbOpenHelper.COLUMN_NAME_DATE + " = '"+ f_ok +"' ORDER BY " + dbOpenHelper.COLUMN_NAME_POSITION + " ASC", null);

            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    do {
                        int pos = mCursor.getInt(mCursor.getColumnIndex(dbOpenHelper.COLUMN_NAME_POSITION));
                        if (pos == 0) {
                            ev = mCursor.getString(mCursor.getColumnIndex(dbOpenHelper.COLUMN_NAME_TEXT));
                            color_postit = mCursor.getInt(mCursor.getColumnIndex(dbOpenHelper.COLUMN_NAME_COLOR_POSTIT));
                            typeface = mCursor.getInt(mCursor.getColumnIndex(dbOpenHelper.COLUMN_NAME_TYPEFACE));
                            // The typeface and size columns use -1 for unset. These become font 0
                            // and size 19, the same defaults used when there is no row at all.
                            if (typeface == -1) typeface = 0;
                            sizetext = mCursor.getInt(mCursor.getColumnIndex(dbOpenHelper.COLUMN_NAME_SIZE_TEXT));
                            if (sizetext == -1) sizetext = 19;
                        }
                        else if (pos == 1) {
                            ev2 = mCursor.getString(mCursor.getColumnIndex(dbOpenHelper.COLUMN_NAME_TEXT));
                            color_postit2 = mCursor.getInt(mCursor.getColumnIndex(dbOpenHelper.COLUMN_NAME_COLOR_POSTIT));
                            typeface2 = mCursor.getInt(mCursor.getColumnIndex(dbOpenHelper.COLUMN_NAME_TYPEFACE));
                            if (typeface2 == -1) typeface2 = 0;
                            sizetext2 = mCursor.getInt(mCursor.getColumnIndex(dbOpenHelper.COLUMN_NAME_SIZE_TEXT));
                            if (sizetext2 == -1) sizetext2 = 19;
                        }
                        else if (pos == 2) {
                            color_postit3 = mCursor.getInt(mCursor.getColumnIndex(dbOpenHelper.COLUMN_NAME_COLOR_POSTIT));
                        }
                    }
                    while (mCursor.moveToNext());
                }
            }
        }
        catch (Exception e)
        {
            Log.e(TAG,"Error sql "+e);
        }
        finally {
            if(mCursor != null && !mCursor.isClosed())
                mCursor.close();
            if(db != null)
                db.close();
        }
        if(db!=null) db.close();
        dbOpenHelper.close();

        boolean ev_birthay=false,ev_anniversary=false,ev_other=false;
        Uri uri = ContactsContract.Data.CONTENT_URI;
        String[] projection = { ContactsContract.CommonDataKinds.Event.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Event.START_DATE,
                ContactsContract.CommonDataKinds.Event.TYPE};
        String where = ContactsContract.CommonDataKinds.Event.MIMETYPE + "= ? AND " + ContactsContract.CommonDataKinds.Event.START_DATE + " LIKE '%"+f_ok_ev_contacts+"'";
        String selection_args[] = new String[]{ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE};
        String sortOrder = null;

        Cursor cursor = context.getContentResolver().query(uri, projection, where, selection_args, sortOrder);
        // event_type stays -1 when the contacts query returns null. It is only read inside the
        // null check below, so the -1 is never passed to getInt.
        int event_type = cursor != null ? cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.TYPE) : -1;
        if (cursor != null) {
            if(cursor.moveToFirst())
            {
                do{
                    int type = cursor.getInt(event_type);
                    // Any number of matching contacts collapses into three flags, one icon each.
                    // Custom-typed events are grouped with TYPE_OTHER.
                    if(type == ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY) ev_birthay = true;
                    if(type == ContactsContract.CommonDataKinds.Event.TYPE_ANNIVERSARY) ev_anniversary = true;
                    if(type == ContactsContract.CommonDataKinds.Event.TYPE_OTHER || type == ContactsContract.CommonDataKinds.Event.TYPE_CUSTOM) ev_other = true;
                }while(cursor.moveToNext());
            }
            cursor.close();
        }

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.postit_widget_item);

        //accion distinta en cada actualizacion para que el PendingIntent no se reutilice
        Intent myIntent = new Intent(context , MainActivity.class);
        myIntent.setAction("NO CACHE: " + System.currentTimeMillis());
        myIntent.addFlags(  Intent.FLAG_ACTIVITY_NEW_TASK);
        // The PendingIntent is requested with code 0 and FLAG_UPDATE_CURRENT. Because the action
        // above differs on each build, the system treats this as a new intent rather than reusing
        // a cached one.
        PendingIntent pendingIntent  = PendingIntent.getActivity(context, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.GridItem_postits, pendingIntent);

        remoteViews.setOnClickPendingIntent(R.id.bt_update_widget, getPendingSelfIntent(context, ACTION_BUTTON_UPDATE));

        // The second and third note frames appear only when today has more than one or more than
        // two notes. They stay INVISIBLE rather than GONE so the layout keeps its shape.
        remoteViews.setViewVisibility(R.id.layout_second_postit, count_postits>1 ? View.VISIBLE : View.INVISIBLE );
        remoteViews.setViewVisibility(R.id.layout_third_postit, count_postits>2 ? View.VISIBLE : View.INVISIBLE );

        remoteViews.setInt(R.id.layout_ev,"setBackgroundResource",cambiarColorPostit(color_postit));
        remoteViews.setInt(R.id.layout_second_postit,"setBackgroundResource",cambiarColorPostit(color_postit2));
        remoteViews.setInt(R.id.layout_third_postit,"setBackgroundResource",cambiarColorPostit(color_postit3));

        remoteViews.setTextViewText(R.id.day_text, day+"");
        remoteViews.setTextViewText(R.id.month_text, month_name);

        boolean type_size_individual = pref.getBoolean(TYPEFACE_SIZE_INDIVIDUAL,true);

        int textcolor=context.getResources().getColor(R.color.txt_ev_color);
        // With the per-note setting on, the note's own size and typeface from its row are used;
        // otherwise the global preference values apply. type_individual indexes fuentes, so it
        // must stay within 0..14.
        int textsize= type_size_individual ? sizetext : size;
        int type_individual= type_size_individual ? typeface : type;
        // cambiarColorPostit is passed a second time here because drawTextOnCanvasNew takes a
        // color resource id, not a color value.
        SetTextOrCanvas(context,R.id.im_evento,R.id.evento_postit,remoteViews,ev,textsize,textcolor,fuentes.get(type_individual),cambiarColorPostit(color_postit));

        int textsize2= type_size_individual ? sizetext2 : size;
        int type_individual2= type_size_individual ? typeface2 : type;
        SetTextOrCanvas(context,R.id.im_second_postit,R.id.evento_postit_second,remoteViews,ev2,textsize2,textcolor,fuentes.get(type_individual2),cambiarColorPostit(color_postit2));

        UpdateViewsCount(remoteViews,count_postits,count_alarms,count_tasks);

        remoteViews.setViewVisibility(R.id.img_ev_birthay, (ev_birthay) ? View.VISIBLE : View.GONE);
        remoteViews.setViewVisibility(R.id.img_ev_anniversary, (ev_anniversary) ? View.VISIBLE : View.GONE);
        remoteViews.setViewVisibility(R.id.img_ev_other, (ev_other) ? View.VISIBLE : View.GONE);

        return remoteViews;
    }

    /**
     * Converts using the system display density and truncates toward zero. At density 1.5, 100 px
     * gives 66 dp.
     */
    public static int pxToDp(int px) {
        return (int) (px/ Resources.getSystem().getDisplayMetrics().density);
    }
    public static int dpToPx(int dp) {
        return (int) (dp*Resources.getSystem().getDisplayMetrics().density);
    }

    private Bitmap drawTextOnCanvasNew(Context context,String text, int size_text, int txt_color, Typeface tf, int color_postit) {

        // The bitmap is 180 dp square in pixels. At density 2.0 that is 360 x 360 px, and with
        // ARGB_8888's 4 bytes per pixel about 518,400 bytes per note. This allocation is why
        // SetTextOrCanvas catches OutOfMemoryError.
        final int size_bitmap=dpToPx(180);

        Bitmap bitmap = Bitmap.createBitmap(size_bitmap,size_bitmap, Bitmap.Config.ARGB_8888);
        Log.i(TAG,"por ahora bitmap es nulo? " + (bitmap!=null) +" Y TAMANO ES " + bitmap.getWidth());
        Canvas canvas = new Canvas(bitmap);

        // Color de fondo
        Paint paint = new Paint();

        // color_postit is a resource id from cambiarColorPostit, resolved here to an actual color
        // and painted over the whole bitmap as the note background.
        paint.setColor(context.getResources().getColor(color_postit));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPaint(paint);

        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(txt_color);
        tv.setTypeface(tf);

        tv.setTextSize(size_text);
        tv.setDrawingCacheEnabled(true);
        // Measuring and laying out the TextView at exactly the bitmap's size is what lets
        // Gravity.CENTER center the text in the square. Without an explicit layout, the off-screen
        // view has no size and its drawing cache has nothing to draw.
        tv.measure(View.MeasureSpec.makeMeasureSpec(canvas.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(canvas.getHeight(), View.MeasureSpec.EXACTLY));
        tv.layout(0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.drawBitmap(tv.getDrawingCache(), 0, 0, paint);
        tv.setDrawingCacheEnabled(false);

        return bitmap;

    }

    /**
     * Maps a stored color index to a color resource id. Indices 0-3 select yellow, blue, red and
     * green, and any other value, including the -1 used for a missing note, selects light grey.
     */
    public int cambiarColorPostit(int indice) {
        int color;
        if (indice == 0) {
            color = R.color.light_yellow;
        } else if (indice == 1) {
            color = R.color.azul_post;
        } else if (indice == 2) {
            color = R.color.rojo_post;
        } else if (indice == 3) {
            color = R.color.verde_post;
        } else {
            color = R.color.light_grey;
        }
        return color;
    }

}
