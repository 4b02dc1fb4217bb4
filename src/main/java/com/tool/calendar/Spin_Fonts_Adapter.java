/*
 * Backs a Spinner listing fonts. Both the closed spinner and its drop-down are drawn by
 * getCustomView: each entry shows the item's title in its own typeface, in black, beside a radio
 * button that reflects the item's selected flag. The item list is kept only in data and is not
 * handed to ArrayAdapter, so getCount is overridden to report data's size.
 */
package com.tool.calendar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

public class Spin_Fonts_Adapter extends ArrayAdapter<Item> {
	Context c;
    Spinner spinner;
    int layout_resource_id;
    ArrayList<Item> data;
    Holder holder;
    protected static final String TAG = "CalendarTool";
	
	public Spin_Fonts_Adapter(Context context, int resource, ArrayList<Item> objects,Spinner spinn){
		
		super(context, resource);  
        this.c = context;
        this.data = objects;
        this.layout_resource_id = resource;
        this.spinner = spinn;
	}
	
	@Override
	public int getCount() {
		 return data.size();

	}    
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}
	
   @Override
   public  View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
		return getCustomView(position, cnvtView, prnt);
   }
   
   /**
    * Inflates a fresh row on every call and does not reuse convertView. The radio button is tagged
    * with its row position as an Integer, for example 2 for the third font.
    */
   public View getCustomView(int position, View convertView, ViewGroup parent) {
	   
	   // Requires the context to be an Activity.
	   LayoutInflater li = ((Activity) c).getLayoutInflater();
	   View mySpinner = li.inflate(R.layout.item_spin_fonts, parent, false);
	   TextView main_text = (TextView) mySpinner.findViewById(R.id.txt_font);
	   
	   main_text.setTypeface(data.get(position).type);
	   main_text.setText(data.get(position).title);
	   main_text.setTextColor(Color.BLACK);
	   
	   RadioButton r = (RadioButton) mySpinner.findViewById(R.id.radio_font);
	   r.setChecked(data.get(position).selected);
	   r.setTag(position);
	    
	   return mySpinner;
   }
       
   
   static class Holder
   {
   	TextView txtTitle;
   	CheckBox checkBox;
   	
   }

}
