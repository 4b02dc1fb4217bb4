/*
 * Shows a list of contact events such as birthdays and anniversaries that fall on one day of the
 * year. onCreate reads colour, day, month and year from the launching intent and tints the header.
 * It shows the date in the locale's short format, then queries the contacts Data table for event
 * rows whose start date ends in that month and day. Each row becomes an Item with an icon index,
 * the contact name, the event text and a photo Uri, handed to an EventAdapter. Any exception in
 * onCreate is logged, and the list stays as far as it was built.
 */
package com.tool.calendar;

import android.app.Activity;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EvContactsActivity extends Activity {
	
	protected static final String TAG = "Apli_Salvador";
	private RelativeLayout main;
	private ListView list_ev_contacts;
	private RelativeLayout header_ev_contacts;
	private int color;
	private EventAdapter adapter;
	private ArrayList<Item> data;
	private int year,day,month;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ev_contacts);
		main = (RelativeLayout) findViewById(R.id.main_ev_contacts);
		header_ev_contacts =(RelativeLayout) findViewById(R.id.header_ev_contacts);
		try{
		color = getIntent().getIntExtra("color", 0);
		
		day = getIntent().getIntExtra("day", 0);
		month = getIntent().getIntExtra("month", 0);
		year = getIntent().getIntExtra("year", 0);
		
		// Zero-pads month and day so the suffix matches stored start dates, e.g. day 7 and month 3
		// give "-03-07".
		String m = month<10?("0"+month):(""+month);
		String d = day<10?("0"+day):(""+day);
		String f_ok_ev_contacts = "-"+m+"-"+d;
		Log.i(TAG, "f_ok_ev_contacts es " + f_ok_ev_contacts);
		Log.i(TAG, "fecha ev " + f_ok_ev_contacts);
		cambiarColor(color);
		Log.i(TAG, "despues de fecha ev " + f_ok_ev_contacts);
		// The day, month and year are joined and parsed with a fixed pattern, then re-formatted in
		// the device locale's short style; a parse failure leaves date null.
		String date_postit = day+"/"+month+"/"+year;
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		
		Date date = null;
		try {
			date = sdf.parse(date_postit);
		} catch (ParseException e) {
		}
		String date_international = DateFormat.getDateInstance(DateFormat.SHORT).format(date);
		
		TextView title_header = (TextView) findViewById(R.id.txtTitle_ev_contacts);
    	title_header.setText(date_international);
		
		
        list_ev_contacts = (ListView) findViewById(R.id.list_ev_contacts);
        // A transparent cache hint lets the coloured background show through while the list
        // scrolls.
        list_ev_contacts.setCacheColorHint(0);
        data = new ArrayList<Item>();
        Log.i(TAG, "despues de fecha ev2 ");
        Uri uri = ContactsContract.Data.CONTENT_URI;
        Log.i(TAG, "despues de fecha ev3 ");
        String select[] = {ContactsContract.CommonDataKinds.Event.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Event.PHOTO_URI, 
        		ContactsContract.CommonDataKinds.Event.LABEL, ContactsContract.CommonDataKinds.Event.TYPE};
        
        
        
		// The MIME type is bound as a parameter, while the day suffix is joined into LIKE
		// '%-MM-DD'. Matching only the end of the string catches any year, and also dates stored
		// without one.
		String selectWhere = ContactsContract.Data.MIMETYPE + "= ? AND " + 
		            ContactsContract.CommonDataKinds.Event.START_DATE + " LIKE '%"+
		            		f_ok_ev_contacts+"'";
		
		String[] selectWhereParams = new String[]{ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE
		};
		String order = null;
		Cursor cursor = getContentResolver().query(uri, select, selectWhere, selectWhereParams,order);
		
		String contact, event="";
		Uri someUri;
		
		// A custom event's text comes from LABEL. Other-type events keep an empty text.
		int icon=2;
		Log.i(TAG, "aqui entroooo en ev");
		
		String anniversary = getResources().getString(R.string.anniversary);
		String birthay = getResources().getString(R.string.birthay);
		// A null cursor skips the loop and leaves the list empty.
		if (cursor != null) {
			int nC_Nombre = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.DISPLAY_NAME);
			int nC_Photo = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.PHOTO_URI);
			int nC_Label = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.LABEL);
			int nC_Type = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.TYPE);
	        if (cursor.moveToFirst()) {
	            do {
	            	Log.i(TAG, "aqui entroooo en ev1");
	            	int type = cursor.getInt(nC_Type);
	            	contact = cursor.getString(nC_Nombre);
	            	event = "";
	            	someUri = null;
	            	String uri_photo =cursor.getString(nC_Photo);
	            	Log.i(TAG, "aqui entroooo en ev2");
	            	if(uri_photo != null){
	            		someUri = Uri.parse(cursor.getString(nC_Photo));
	            	}
	            	// Birthday gets icon 0 and anniversary icon 1, both with text from string
	            	// resources; other and custom get icon 2.
	            	if(type == ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY){
	            		icon = 0;
	            		event = birthay;
	            	}
	            	if(type == ContactsContract.CommonDataKinds.Event.TYPE_ANNIVERSARY){
	            		icon = 1;
	            		event = anniversary;
	            	}
	            	if(type == ContactsContract.CommonDataKinds.Event.TYPE_OTHER){
	            		icon = 2;
	            	}
	            	if(type == ContactsContract.CommonDataKinds.Event.TYPE_CUSTOM){
	            		icon = 2;
	            		event = cursor.getString(nC_Label);
	            	}
	            	
	            	Log.i(TAG, "aqui entroooo en ev3");
	            	data.add(new Item(icon ,
							contact, event, someUri));
	            	
	            	
	            	
	            	
	            	
	            } while (cursor.moveToNext());
	        }

	        // The cursor is closed once every row has been copied into data.
	        if (!(cursor.isClosed())) {
	            cursor.close();
	        }
	    }
	
		adapter= new EventAdapter(this, R.layout.listview_ev_contacts_item_row, data, color);
		list_ev_contacts.setAdapter(adapter);

		}
	catch(Exception e){
		Log.e(TAG, "pete en ev contacts " + e);
	}
	}

	/**
	 * Scales b without filtering, with the third argument as the new width and the fourth as the
	 * new height, then recycles b, so the caller must not use b afterwards.
	 */
	public Drawable drawableFromBm(Resources r, Bitmap b, int alto, int ancho){
		Bitmap useThisBitmap = Bitmap.createScaledBitmap(b, alto, ancho, false);
		b.recycle();
		BitmapDrawable d = new BitmapDrawable(r, useThisBitmap);
		return d;
	}
	
	/**
	 * Tints the header and the alpha layer for colour index 0 to 4; other values leave both
	 * unchanged.
	 */
	public void cambiarColor(int i){
		
		if(i==0){
			header_ev_contacts.setBackgroundColor(getResources().getColor(R.color.violet_header));
			findViewById(R.id.capa_alpha).setBackgroundColor(getResources().getColor(R.color.purple_background));
			}
		
		if(i==1){
			header_ev_contacts.setBackgroundColor(getResources().getColor(R.color.azul_header));
			findViewById(R.id.capa_alpha).setBackgroundColor(getResources().getColor(R.color.blue_background));
			}
		
		if(i==2){
			header_ev_contacts.setBackgroundColor(getResources().getColor(R.color.rojo));
			findViewById(R.id.capa_alpha).setBackgroundColor(getResources().getColor(R.color.red_background));
			}
		
		if(i==3){
			header_ev_contacts.setBackgroundColor(getResources().getColor(R.color.verde));
			findViewById(R.id.capa_alpha).setBackgroundColor(getResources().getColor(R.color.green_background));
			}
		
		if(i==4){
			header_ev_contacts.setBackgroundColor(getResources().getColor(R.color.gray_darkest));
			findViewById(R.id.capa_alpha).setBackgroundColor(getResources().getColor(R.color.black_background));
			}
		
	}
	
	
}
