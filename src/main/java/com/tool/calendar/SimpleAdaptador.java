/*
 * Binds a list of Item objects to rows inflated from a caller-supplied layout, showing only each
 * item's title in the view with id opcion. getView reuses a recycled row when the list passes one,
 * reading back the SimpleHolder stored in its tag, and otherwise inflates a new row and caches its
 * TextView there, so the view lookup happens once per row view rather than on every bind.
 */
package com.tool.calendar;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class SimpleAdaptador extends ArrayAdapter<Item> {
	
	SimpleHolder holder;
	Context contexto;
	int layoutResourceId;
	ArrayList<Item> data=null;
	protected static final String TAG = "CalendarTool";
	 
    /**
     * The same list goes both to ArrayAdapter, which sizes the list from it, and into data, which
     * getView indexes.
     */
    public SimpleAdaptador(Context contexto, int layoutResourceId,ArrayList<Item> opciones) {
        super(contexto, layoutResourceId,opciones);
        
        this.contexto=contexto;
        this.layoutResourceId = layoutResourceId;
        this.data=opciones;
    }
 
  
    @Override
    public View getView(int position, View row, ViewGroup parent) {
        
    	View rowView = row;
        holder = null;
       
	        Item fila = data.get(position);
	        
	        if(rowView == null)
	        {
	        	// The context must be an Activity, or this cast throws ClassCastException.
	        	LayoutInflater inflater = ((Activity)contexto).getLayoutInflater();
	        	rowView = inflater.inflate(layoutResourceId, parent, false);
	        	holder = new SimpleHolder();
	        	holder.txtTitle = (TextView)rowView.findViewById(R.id.opcion);
	        	rowView.setTag(holder);
	        	
	        }
	        else
	        {
	        	holder = (SimpleHolder)rowView.getTag();
	        }
	        	// Runs for both new and recycled rows, so a reused row never keeps the previous
	        	// item's title.
	        	holder.txtTitle.setText(fila.title);
             
	
	        
        return rowView;
    }
    static class SimpleHolder
    {
    	TextView txtTitle;
    }
}
