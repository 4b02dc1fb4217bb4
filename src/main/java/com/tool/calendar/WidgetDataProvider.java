/*
 * Supplies the rows of a home-screen collection widget from today's post-its. On creation and on
 * every data-set change, initData reloads the rows for the current date from table_postit, in
 * column_position order. For each row, getViewAt sets the post-it background colour and renders
 * the text into a bitmap by laying out a TextView on a Canvas. If drawing fails, the text is shown
 * as plain text instead. A boolean preference chooses whether each post-it's own font and size are
 * used or the shared "size"/"type" preferences. Each item also carries a fill-in intent with its
 * title, list position and today's date.
 */
package com.tool.calendar;

import android.annotation.SuppressLint;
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
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

@SuppressLint("NewApi")
public class WidgetDataProvider implements RemoteViewsService.RemoteViewsFactory {
	
	/**
	 * Filled only by initData and read by getCount, getItemId and getViewAt, so an index here is a
	 * position in the widget list.
	 */
	ArrayList<Item> data = new ArrayList<Item>();
	Context context = null;  
	public final static String POS_ITEM = "sjbvsoftware.calendar.POS_ITEM";
	protected static final String PREF = "Pref";
	protected static final String TAG = "Apli_Salvador";
	DbHelper dbOpenHelper;
	private SharedPreferences pref;
	/**
	 * The global text size and font index from preferences, clamped the same way in initData and
	 * getViewAt.
	 */
	private int size,type;
	/**
	 * Fifteen typefaces, Font0.ttf to Font14.ttf; a font index is used directly as a list index
	 * here.
	 */
	private ArrayList<Typeface> fuentes;
    protected static final String TYPEFACE_SIZE_INDIVIDUAL = "typeface_size_individual";
	
	public WidgetDataProvider(Context context, Intent intent) {
	    this.context = context;
	    dbOpenHelper = new DbHelper(context);
		pref =  context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
		fuentes = new ArrayList<Typeface>();
	    // Fonts are loaded once per factory, not once per row, so getViewAt only looks them up.
	    for(int i = 0; i < 15; i++)
	    	fuentes.add(Typeface.createFromAsset(context.getResources().getAssets(), "Font"+i+".ttf"));
	}
	
	public int getCount() {
		Log.i(TAG, "GET COUNT "+data.size());
	    return data.size();
	}

	public long getItemId(int position) {
	    // The post-it's row id, stable across reorders, as hasStableIds reports.
	    return Long.parseLong(data.get(position).id);
	}

	public RemoteViews getLoadingView() {
	    return null;
	}

	public RemoteViews getViewAt(int position) {
		Log.i(TAG, "GET VIEW AT "+position+" data size "+data.size());
	    RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
	            R.layout.all_postit_widget_item);
	    // If the list shrank since getCount was called, the empty item layout is returned instead
	    // of failing on a missing index.
	    if(data.size() > position){
	    	Log.i(TAG, "GET VIEW AT "+position);
			// Out-of-range preferences are replaced: a stored size of 40 becomes 19, and a type of
			// 20 becomes 14.
			size = pref.getInt("size", 19); 
			type = pref.getInt("type", 0); 
			if(type > 14)
				type = 14; 
			if(size < 7 || size > 33)
				size = 19; 
	    	int color_postit = data.get(position).color_post;
	    	int typeface = data.get(position).typeface;
	    	int sizetext = data.get(position).size_text;
	        String ev = data.get(position).ev;
	        Log.i(TAG, "GET VIEW AT "+position+" ev "+ev);
		    Calendar cal = Calendar.getInstance(Locale.getDefault());
		    String day = ""+cal.get(Calendar.DAY_OF_MONTH);
		    String month = ""+(cal.get(Calendar.MONTH)+1);
		    String monthCapitalized = cal.getDisplayName(Calendar.MONTH,Calendar.LONG, Locale.getDefault());
		    String year = ""+cal.get(Calendar.YEAR);
	        Log.i(TAG, "GET VIEW Aqui"+position);
	        try{
		        remoteViews.setInt(R.id.layout_ev, "setBackgroundResource", cambiarColorPostit(data.get(position).color_post));
		        // When true, which is the default, each post-it's own size_text and typeface are
		        // used; otherwise the global size and type.
		        boolean type_size_individual = pref.getBoolean(TYPEFACE_SIZE_INDIVIDUAL, true);
		        int textcolor = context.getResources().getColor(R.color.txt_ev_color); 
		        // An exception anywhere in this block is logged, and the partly filled RemoteViews
		        // is still returned.
		        SetTextOrCanvas(context,R.id.im_evento,R.id.evento_postit,remoteViews,ev,(type_size_individual)?sizetext:size,textcolor,(fuentes.get((type_size_individual)?typeface:type)),cambiarColorPostit(color_postit));
		        Intent fillInIntent = new Intent();
			    fillInIntent.setAction("sjbvsoftware.calendar.ACTION_POSTIT_SELECTED");
			    Bundle bundle = new Bundle();
			    
			    bundle.putString("com.dharmangsoni.widgets.EXTRA_STRING", ""+data.get(position).title);
			    // The index refers to the position in data, which follows the column_position
			    // order of the query.
			    bundle.putInt(POS_ITEM, position);
			    bundle.putString("day",day);
			    bundle.putString("month",month);
			    bundle.putString("year",year);
			    bundle.putBoolean("fromwidget", true);
			    fillInIntent.putExtras(bundle);
			    // When GridItem_postits is tapped, the widget host merges these extras into the
			    // collection's pending-intent template.
			    remoteViews.setOnClickFillInIntent(R.id.GridItem_postits, fillInIntent);
			    Log.i(TAG, "por aqui en onclickfillintent");
				
	        }catch(Exception e){
	        	Log.e(TAG, "petando en getview at " + e);
	        }
		    
	    }
	    
	    return remoteViews;
	}

	public int getViewTypeCount() {
	    return 1;
	}

	public boolean hasStableIds() {
	    return true;
	}

	public void onCreate() {
	    initData();
	}

	public void onDataSetChanged() {
	    initData();
	}
	
	private void initData() {
		Log.i(TAG, "EN INIT DATA");
	    // Clearing first means each reload replaces the rows instead of appending duplicates.
	    data.clear();
	    String id_postit;
	    String text_postit;
	    int color_postit;
		int typeface;
		int size_text;
		int position;
	    
	    size = pref.getInt("size", 19); 
		type = pref.getInt("type", 0); 
		if(type > 14)
			type = 14; 
		if(size < 7 || size > 33)
			size = 19; 
	    
	    Calendar cal = Calendar.getInstance(Locale.getDefault());
	    String day = ""+cal.get(Calendar.DAY_OF_MONTH);
	    String month = ""+(cal.get(Calendar.MONTH)+1);
	    String year = ""+cal.get(Calendar.YEAR);
	    // The parts have no zero padding, so day 5 of month 3 yields "5/3/" plus the year; only
	    // rows whose column_date holds exactly this text match.
	    String f_ok = day+"/"+month+"/"+year;
	    // The text colour is resolved once and stored in every Item.
	    int text_color = context.getResources().getColor(R.color.txt_ev_color); 
	    Cursor cursor = null;
	    
	    SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
	    try {
	    	// Ordering by column_position keeps list indexes in the saved post-it order, which the
	    	// click extras rely on.
	    	cursor = db.rawQuery("SELECT * FROM table_postit WHERE column_date = " + "'"+f_ok+"'" + " ORDER BY column_position ASC", null);
	 	    // A query with no rows leaves data empty, so getCount reports 0.
	 	    if (cursor != null ){
	 	    	   if (cursor.moveToFirst()) {
	 	    		  do{
	 	    			 id_postit = cursor.getString(cursor.getColumnIndex("id"));
	 	    			 text_postit = cursor.getString(cursor.getColumnIndex("column_text"));
	 	    			 color_postit = cursor.getInt(cursor.getColumnIndex("column_color"));
	 	    			 typeface = cursor.getInt(cursor.getColumnIndex("column_typeface")); 
	 	    	         size_text = cursor.getInt(cursor.getColumnIndex("column_size_text")); 
	 	    	         position = cursor.getInt(cursor.getColumnIndex("column_position"));
	 	    			 data.add(new Item(id_postit,text_postit,typeface,text_color,size_text,color_postit,f_ok,position,false));
	 	    	   		}while (cursor.moveToNext());
	 	 	    } 
	 	    }
		  } catch (Exception e){
			  // On a failed query, any rows added before the failure stay in data.
			  Log.e(TAG, "Error sql " + e);
		  }finally{
	 	    if (cursor != null && !cursor.isClosed())
	 	        cursor.close();
	 	    if(db != null)
	 	    	db.close();
	 	    }
	    if(db != null)
	    	db.close();
	}
	
	public static int dpToPx(int dp)
	{
	    // Scales by the system display density, so at density 2.0 a width of 180 dp gives 360 px.
	    return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
	}
	
	/**
	 * Puts the rendered bitmap in the image view and blanks the text view so only the bitmap
	 * shows; IfError handles any failure.
	 */
	public void SetTextOrCanvas(Context context,int id_im,int id_txt,RemoteViews remoteViews,String ev,int sizetext,int textcolor, Typeface typeface, int color_postit){
		boolean error = false;
		try{
			remoteViews.setImageViewBitmap(id_im,drawTextOnCanvasNew(context,ev,sizetext,textcolor,typeface,color_postit));
			
			remoteViews.setTextViewText(id_txt, "");
			
		}catch (Exception e){
			Log.e(TAG,"error "+e);
			error = true;
		}catch (OutOfMemoryError e){
			Log.e(TAG,"error "+e);
			error = true;
		}
		finally{
			// If the bitmap could not be drawn, show the text instead
			if(error){
				IfError(remoteViews,id_im,id_txt, ev, sizetext, textcolor);
			}
		}
		
	}
	
	/**
	 * Shows the raw text and clears the image view so no bitmap covers it; the text size is set
	 * only on API 16 and later, so older devices keep the layout's size.
	 */
	public void IfError(RemoteViews remoteViews,int id_im, int id_txt,String ev,int sizetext,int textcolor) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			remoteViews.setTextViewTextSize(R.id.evento_postit, TypedValue.COMPLEX_UNIT_SP, sizetext);
		remoteViews.setTextViewText(id_txt, ev);
		remoteViews.setTextColor(id_txt, textcolor);
		remoteViews.setImageViewBitmap(id_im,null);
		Log.i(TAG, "EN ERROR");
	}

	
	private Bitmap drawTextOnCanvasNew(Context context,String text,int size_text,int txt_color,Typeface tf,int color_postit){  
	    int w_bitmap = dpToPx(180);
	    int h_bitmap = dpToPx(215);
		// ARGB_8888 uses 4 bytes per pixel: at density 2.0 the bitmap is 360 by 430 px, about
		// 619,200 bytes per row.
		Bitmap bitmap = Bitmap.createBitmap(
								w_bitmap,
								h_bitmap,
		                        Bitmap.Config.ARGB_8888);
		Log.i(TAG,"por ahora bitmap es nulo? "+(bitmap != null)+" Y TAMANO ES "+bitmap.getWidth());
	    Canvas canvas = new Canvas(bitmap);
	    Paint paint = new Paint();
	    // color_postit is a colour resource id from cambiarColorPostit, resolved here and painted
	    // over the whole bitmap.
	    paint.setColor(context.getResources().getColor(color_postit));
	    paint.setStyle(Paint.Style.FILL);
        canvas.drawPaint(paint);
		
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(txt_color);
		tv.setTypeface(tf);
		// TextView.setTextSize treats the number as sp, matching the sp unit used in IfError.
		tv.setTextSize(size_text);
	    tv.setDrawingCacheEnabled(true);
	    // Measuring and laying out at the exact bitmap size gives the view its bounds, so CENTER
	    // gravity centres the text over the whole bitmap.
	    tv.measure(View.MeasureSpec.makeMeasureSpec(canvas.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec
	            .makeMeasureSpec(canvas.getHeight(), View.MeasureSpec.EXACTLY));
	    tv.layout(0, 0, canvas.getWidth(), canvas.getHeight());
	    
		canvas.drawBitmap(tv.getDrawingCache(), 0, 0, paint);
	    // The drawing cache is turned off only after its bitmap has been copied onto the canvas.
	    tv.setDrawingCacheEnabled(false);
		return bitmap;
	}

	/**
	 * Indexes 0 to 3 map to four fixed colours; any other value, including negatives, maps to
	 * light_grey.
	 */
	public int cambiarColorPostit(int indice){
		int resource;
		if(indice == 0)
			resource = R.color.light_yellow;
		else if(indice == 1)
			resource = R.color.azul_post;
		else if(indice == 2)
			resource = R.color.rojo_post;
		else if(indice == 3)
			resource = R.color.verde_post;
		else
			resource = R.color.light_grey;
		
		return resource;
	}
	
	 public void onDestroy() {
		    // The helper is closed here as well, although initData closes its database after each
		    // load.
		    if(dbOpenHelper != null){
		        dbOpenHelper.close();
		    }
		}

}
