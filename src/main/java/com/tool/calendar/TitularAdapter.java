/*
 * Fills a calendar grid. Each Item becomes a cell showing its title and title colour, an event
 * text, counters and icons for alarms, tasks and post-its, markers for event types, a today marker
 * and a post-it background colour. getView recycles cells through a TitularHolder kept in the view
 * tag and then binds the item. The event text uses either the item's own size and typeface index
 * or the adapter-wide size and type, depending on type_size_individual. Typefaces are looked up by
 * index in types, so every index used must fall within that list. ThumbnailTask repeats the same
 * binding after a background step, but only while the holder's position still matches.
 */
package com.tool.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

public class TitularAdapter extends ArrayAdapter<Item> {
	
	Context contexto;
	ArrayList<Item> data;
	Resources r;
	int layoutResourceId;
	TitularHolder holder;
	protected static final String NINGUNO = "ninguno";
	protected static final String NOTAS = "Notas";
	protected static final String PREF = "Pref";
	protected static final String TAG = "CalendarTool";
	
	/**
	 * size goes to setTextSize, in sp by default, and type indexes types. Both apply only when
	 * type_size_individual is false.
	 */
	int size = 12,type = 0;
	ArrayList<Typeface> types;
	
	/**
	 * Static, so all instances share it; each constructor overwrites it with SDK_INT.
	 */
	static int api;
	boolean type_size_individual = true;
	
	/**
	 * objects is not passed to super. getCount reads data.size() instead.
	 */
	public TitularAdapter(Context context, int resource,int size,int type,ArrayList<Typeface> types, ArrayList<Item> objects,boolean type_size_individual) {
		super(context, resource);
		this.layoutResourceId = resource;
		contexto = context;
		this.size = size;
		this.types = types;
		r = context.getResources();
		api = Build.VERSION.SDK_INT;
		data = objects;
		this.type = type;
		this.type_size_individual = type_size_individual;
	}

	/**
	 * Maps a post-it colour index to a colour resource id: 0 gives light_yellow, 1 azul_post, 2
	 * rojo_post, 3 verde_post, and any other value, negatives included, gives purple. The result
	 * is a resource id, which is why callers pass it to setBackgroundResource.
	 */
	public int cambiarColorPostit(int indice) {
		int d;
		if (indice == 0) {
			d = R.color.light_yellow;
		} else if (indice == 1) {
			d = R.color.azul_post;
		} else if (indice == 2) {
			d = R.color.rojo_post;
		} else if (indice == 3) {
			d = R.color.verde_post;
		} else {
			d = R.color.purple;
		}

		return d;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {

		View rowView = row;
		holder = null;

		// Errors while inflating or reading the tag are logged, not thrown, so getView still
		// returns.
		try {
			if (rowView == null) {
				LayoutInflater inflater = ((Activity) contexto)
						.getLayoutInflater();
				rowView = inflater.inflate(layoutResourceId, parent, false);

				holder = new TitularHolder();
				holder.txtTitle = (TextView) rowView
						.findViewById(R.id.grid_item_text);
				holder.txtEv = (TextView) rowView.findViewById(R.id.evento);
				holder.reloj = (ImageView) rowView.findViewById(R.id.reloj);
				holder.lapiz = (ImageView) rowView.findViewById(R.id.tareas);
				holder.img_postit = (ImageView) rowView
						.findViewById(R.id.img_postit);
				holder.img_ev_birthay = (ImageView) rowView
						.findViewById(R.id.img_ev_birthay);
				holder.img_ev_anniversary = (ImageView) rowView
						.findViewById(R.id.img_ev_anniversary);
				holder.img_ev_other = (ImageView) rowView
						.findViewById(R.id.img_ev_other);
				holder.txt_count_tasks = (TextView) rowView
						.findViewById(R.id.txt_count_tasks);
				holder.txt_count_alarms = (TextView) rowView
						.findViewById(R.id.txt_count_alarms);
				holder.layout = (RelativeLayout) rowView
						.findViewById(R.id.GridItem);
				holder.marcador = (RelativeLayout) rowView
						.findViewById(R.id.marcador);
				holder.layout_count = (RelativeLayout) rowView
						.findViewById(R.id.layout_count);
				holder.txt_count_postits = (TextView) rowView
						.findViewById(R.id.txt_count_postits);
				

				rowView.setTag(holder);

			} else {
				holder = (TitularHolder) rowView.getTag();
			}

		} catch (Exception e) {
			Log.e(TAG,"PETANDO EN TITULARADAPTER "+e);
		}

		try
		{
			// The binding has its own try, so an out-of-range position or typeface index logs an
			// error and the cell is returned partly bound instead of the exception propagating.
			Item it = data.get(position);	
			 holder.txtTitle.setText(it.title);
			 holder.txtTitle.setTextColor(it.title_color);
			 holder.txtEv.setText(it.ev);
			 
			 // When true, each item's size_text and typeface index are used. When false, the
			 // adapter-wide size and type are used.
			 if(type_size_individual)
			 {
				 holder.txtEv.setTextSize(it.size_text);
				 holder.txtEv.setTypeface(types.get(it.typeface));
			 }

			 else {
				 holder.txtEv.setTextSize(size);
				 holder.txtEv.setTypeface(types.get(type));
			 }
			 
			
			 // The counters use INVISIBLE rather than GONE, so each hidden icon keeps its space
			 // and the others don't shift. For example, a day with alarms but no tasks leaves a
			 // blank where the pencil would be.
			 int visibility_count_post = it.count_postits > 0 ? View.VISIBLE : View.INVISIBLE;
			 int visibility_alarm = it.count_alarms > 0 ? View.VISIBLE : View.INVISIBLE;
			 int visibility_task = it.count_tasks > 0 ? View.VISIBLE : View.INVISIBLE;
			 // The counts container is GONE only when there are neither post-its nor tasks. The
			 // alarm count plays no part in this test: with count_alarms 2 and the other two
			 // counts 0, the container is GONE.
			 holder.layout_count.setVisibility(it.count_postits > 0 || it.count_tasks > 0 ? View.VISIBLE : View.GONE);
			 holder.reloj.setVisibility(visibility_alarm);
			 holder.txt_count_alarms.setVisibility(visibility_alarm);
			 holder.lapiz.setVisibility(visibility_task);
			 holder.txt_count_tasks.setVisibility(visibility_task);
			 holder.img_postit.setVisibility(visibility_count_post);
			 holder.txt_count_postits.setVisibility(visibility_count_post);
			 
				
			 // Concatenating with "" turns the int into text. setText(int) would instead read the
			 // number as a string resource id.
			 holder.txt_count_alarms.setText(""+it.count_alarms);
			 holder.txt_count_tasks.setText(""+it.count_tasks);
			 holder.img_ev_birthay.setVisibility(it.ev_birthay ? View.VISIBLE : View.GONE);
			 holder.img_ev_anniversary.setVisibility(it.ev_anniversary ? View.VISIBLE : View.GONE);
			 holder.img_ev_other.setVisibility(it.ev_other ? View.VISIBLE : View.GONE);
			 // Today's marker is red, and every other day uses the header colour resource.
			 holder.marcador.setBackgroundColor(it.hoy ? Color.RED : r.getColor(R.color.header));
			 holder.txt_count_postits.setText(""+it.count_postits);
			 // The NineOldAndroids ViewHelper applies alpha on older API levels too. Items flagged
			 // alpha are drawn at 70% opacity.
			 ViewHelper.setAlpha(holder.layout, it.alpha ? 0.7f : 1.0f);	
	         // The background is set on every bind, so a recycled cell always takes the new item's
	         // post-it colour.
	         holder.layout.setBackgroundResource(cambiarColorPostit(it.color_post));
		}
		catch(Exception e)
		{
          Log.e(TAG,"eeeee "+e);
		}
	         

		return rowView;
	}

	
		/**
		 * The count comes from data, because ArrayAdapter's own list is never filled from objects.
		 */
		@Override
	    public int getCount() {
	         return data.size();
	    }
		
		
		/**
		 * Pairs a position with a holder. The background step does no work, and onPostExecute runs
		 * on the main thread and rebinds the same fields getView sets.
		 */
		private class ThumbnailTask extends AsyncTask<Void, Void, Void> {
			 
		    private TitularHolder mHolder;
		    private int mPosition;
		 
		    public ThumbnailTask(int position, TitularHolder holder) {
		        mPosition = position;
		        mHolder = holder;
		    }
		 
		    @Override
		    protected Void doInBackground(Void... params) {
		        
		        // This is not called on your main thread!
		          return null;
		    }
		 
		    @Override
		    protected void onPostExecute(Void result) {
		        // The rebind is applied only if the holder still carries the position this task
		        // was created for; a recycled holder bound to another cell is left alone.
		        if (mHolder.position == mPosition) {
		        	
		        	Item it = data.get(mPosition);	
		        	 mHolder.txtTitle.setText(it.title);
	    			 mHolder.txtTitle.setTextColor(it.title_color);
	    			 mHolder.txtEv.setText(it.ev);
	    			 
	    			 if(type_size_individual)
	    			 {
	    				 mHolder.txtEv.setTextSize(it.size_text);
	        			 mHolder.txtEv.setTypeface(types.get(it.typeface));
	    			 }
	    			 else
	    			 {
	        			 mHolder.txtEv.setTextSize(size);
	            		 mHolder.txtEv.setTypeface(types.get(type));
	    			 }
	    			 
	    			
	    			 int visibility_count_post = it.count_postits > 0 ? View.VISIBLE : View.INVISIBLE;
	    			 int visibility_alarm = it.count_alarms > 0 ? View.VISIBLE : View.INVISIBLE;
	    			 int visibility_task = it.count_tasks > 0 ? View.VISIBLE : View.INVISIBLE;
	    			 mHolder.layout_count.setVisibility(it.count_postits > 0 || it.count_tasks > 0 ? View.VISIBLE : View.GONE);
	    			 mHolder.reloj.setVisibility(visibility_alarm);
	    			 mHolder.txt_count_alarms.setVisibility(visibility_alarm);
	    			 mHolder.lapiz.setVisibility(visibility_task);
	    			 mHolder.txt_count_tasks.setVisibility(visibility_task);
	    			 mHolder.img_postit.setVisibility(visibility_count_post);
	    			 mHolder.txt_count_postits.setVisibility(visibility_count_post);
	    			 
	    			 mHolder.txt_count_alarms.setText(""+it.count_alarms);
	    			 mHolder.txt_count_tasks.setText(""+it.count_tasks);
	    			 mHolder.img_ev_birthay.setVisibility(it.ev_birthay ? View.VISIBLE : View.GONE);
	    			 mHolder.img_ev_anniversary.setVisibility(it.ev_anniversary ? View.VISIBLE : View.GONE);
	    			 mHolder.img_ev_other.setVisibility(it.ev_other ? View.VISIBLE : View.GONE);
	    			 mHolder.marcador.setBackgroundColor(it.hoy ? Color.RED : r.getColor(R.color.header));
	    			 mHolder.txt_count_postits.setText(""+it.count_postits);
	    			 ViewHelper.setAlpha(mHolder.layout, it.alpha ? 0.7f : 1.0f);	
	    	         mHolder.layout.setBackgroundResource(cambiarColorPostit(it.color_post));
		        }
		    }
		}

	/**
	 * Caches a cell's child views so they are looked up once per inflated cell, not on every bind.
	 */
	static class TitularHolder {

		/**
		 * ThumbnailTask compares this against its own position before rebinding.
		 */
		public int position;
		TextView txtTitle, txtEv, txt_count_tasks, txt_count_postits,
				txt_count_alarms;
		ImageView img_ev_birthay, img_ev_anniversary, img_ev_other, reloj,
				lapiz, img_postit;
		RelativeLayout layout,marcador,layout_count;
		int drawable;
		RelativeLayout layout_ev_contacts;
	}
}
