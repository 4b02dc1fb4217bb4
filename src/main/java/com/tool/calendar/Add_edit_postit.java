/*
 * Edits or creates the note for one calendar day and hands the result back to the launching
 * activity. onCreate reads the day, month and year, the text, the colour and the font settings
 * from the Intent, then fills the editor, the font spinner, the size seek bar and the colour
 * buttons. Font and size come either from the per-note values (type_ind, size_ind) when
 * type_size_individual is set, or from the global defaults "type" and "size" in the "Pref"
 * preferences, which the menu dialogs change and save. Colour clicks go through comprobarColSel,
 * which redraws the buttons and delegates to changeBackgroundPostit, the only place col_post_sel
 * is finally stored. The ok menu item packs all of this into the result Intent and finishes.
 */
package com.tool.calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Acts as the click listener for the five colour buttons and as the item-click listener for the
 * font ListView built in the type dialog.
 */
public class Add_edit_postit extends ActionBarActivity implements OnClickListener, OnItemClickListener{

	private SharedPreferences pref;
	private Editor ed_pref;
	/**
	 * Joined as "day/month/year" both for the toolbar date and for the f_ok value returned on ok.
	 */
	private String day, month, year;
	/**
	 * Incoming colour index; -1 when the extra is absent, which selects the no-colour button.
	 */
	private int color;
	/**
	 * Initial note text; a non-empty value switches the screen into edit mode.
	 */
	private String ev = "";
	private AlertDialog al_fonts;
	private ListFontsAdapter ad_fonts_list;
	/**
	 * Global default font index and text size, kept in preferences and changed from the menu
	 * dialogs.
	 */
	private int type, size;
	private ListView liFonts;
	private ArrayList<Typeface> fuentes;
	private Resources res;
	private int count_postits = 0;
	private ArrayList<Item> fonts;
	private Spinner sp;
	private EditText edit_text_postit;
	private ArrayList<Button> colores_postit;
	/**
	 * -1 means the first (no-colour) button, and 0 to 3 are the four coloured buttons after it, in
	 * colores_postit order.
	 */
	private int col_post_sel = -1;
	private boolean edit;
	private Toolbar toolbar;
	private Context c;
	private Spin_Fonts_Adapter ad_spin_fonts;
	private SeekBar seek_font;
	/**
	 * Per-note font index and size, sent back in the result whichever mode is active.
	 */
	private int type_ind, size_ind;
	private boolean type_size_individual;
	private String f_ok;
	
	protected static final String TAG = "Apli_Postit";
	protected static final String PREF = "Pref";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_edit_add_postit_big);
		
		c = this;
		res = getResources();
		pref = getSharedPreferences(PREF, Context.MODE_PRIVATE);
		ed_pref = pref.edit();
		day = getIntent().getStringExtra("day");
		month = getIntent().getStringExtra("month");
		year = getIntent().getStringExtra("year");
		// Defaults of font 0 and size 19 apply until the user saves other values through the menu.
		type = pref.getInt("type",0);
		size = pref.getInt("size", 19);
		count_postits = getIntent().getIntExtra("count_postits",0);
		Log.i(TAG, "AL ENTRAR EN ADD EDIT ES "+day+" CON MES "+month);
		type_ind = getIntent().getIntExtra("type_ind",0);
		size_ind = getIntent().getIntExtra("size_ind",19);
		type_size_individual = getIntent().getBooleanExtra("type_size_individual", true);
		
		f_ok = day+"/"+month+"/"+year;
		
		ev = getIntent().getStringExtra("ev");
		color = getIntent().getIntExtra("color_postit", -1);
		
		
		// Parses the dd/MM/yyyy string and reformats it in the device locale's short date style
		// for the toolbar title.
		String date_postit = day+"/"+month+"/"+year;
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		Date date = null;
		try {
			date = sdf.parse(date_postit);
		} catch (ParseException e) {
		}
		String myString = DateFormat.getDateInstance(DateFormat.SHORT).format(date);
		Log.i(TAG, "MYSTRING ES "+myString);
		
		
		
		
		
		
		// Edit mode is inferred only from the text, so an existing note with empty text is treated
		// as new.
		edit = !ev.isEmpty();
		
		Log.i(TAG, "TYPE RAELMENTE ES  " + (type_size_individual ? size_ind : size));
		
		edit_text_postit = (EditText) findViewById(R.id.campo);
		edit_text_postit.setText(ev);
		
		// Per-note size wins when type_size_individual is set; otherwise the global default is
		// used.
		edit_text_postit.setTextSize(type_size_individual ? size_ind : size);
		
		fuentes = new ArrayList<Typeface>();
		fonts = new ArrayList<Item>();
		
		// Loads fifteen typefaces Font0.ttf to Font14.ttf from assets; a list position is the font
		// index stored in type and type_ind, and fonts marks the current one for the list dialog.
		for(int i=0;i<15;i++)
		{
		fuentes.add(Typeface.createFromAsset(getAssets(),
                "Font"+i+".ttf"));
		fonts.add(new Item(getResources().getString(R.string.ejemplo),
            	fuentes.get(i),(type_size_individual ? i == type_ind : i == type)));
		}
		
		// The spinner and seek bar panel exists only for per-note settings; in global mode the
		// menu dialogs are the only controls.
		findViewById(R.id.control).setVisibility(type_size_individual ? View.VISIBLE : View.GONE);
		
		
		sp = (Spinner) findViewById(R.id.spin_fonts);
		seek_font = (SeekBar) findViewById(R.id.seek_fonts);
		
		if(type_size_individual)
		{
		// Separate item list for the spinner, so its selection flags don't disturb those in fonts
		// used by the list dialog.
		final ArrayList<Item> data_font = new ArrayList<Item>();
		sp.setOnItemSelectedListener(new OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Clears every flag, marks the chosen row, applies that typeface live and records
				// it as type_ind for the result.
				for(Item i: data_font)
				{
					i.selected = false;
				}
				data_font.get(position).selected = true;
				ad_spin_fonts.notifyDataSetChanged();
				edit_text_postit.setTypeface(fuentes.get(position));
				type_ind = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}});

		
		for(int i=0; i<fuentes.size(); i++)
		{
		data_font.add(new Item(getResources().getString(R.string.ejemplo), false,
            	fuentes.get(i)));
		}
		// Default mark for a new note; replaced below once the spinner position is known.
		data_font.get(0).selected = true;
		
		ad_spin_fonts = new Spin_Fonts_Adapter(c, R.layout.item_spin_fonts, data_font, sp);
		sp.setAdapter(ad_spin_fonts);
		// Inside this block the condition is always true, so edit mode restores the spinner to
		// type_ind.
		if(edit) sp.setSelection(type_size_individual ? type_ind : type);
		
		data_font.get(sp.getSelectedItemPosition()).selected = true;
		ad_spin_fonts.notifyDataSetChanged();
		
		final TextView txt_size_text = (TextView) findViewById(R.id.txt_size);
		if(type_size_individual)
		{
		// seek bar range 0..26 maps to text sizes 7..33
		seek_font.setMax(26);
		if(edit)
		{
		// Converts size to progress by subtracting 7, e.g. size_ind 19 gives progress 12; the
		// listener is attached afterwards, so this call does not change size_ind.
		seek_font.setProgress(size_ind-7);
		}
		else
		{
		// Progress 12 shows size 19; size_ind itself keeps the Intent value (19 when absent).
		seek_font.setProgress(12);	
		}
		seek_font.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Inverse of the offset above: progress 0 to 26 becomes size 7 to 33, e.g. 26
				// shows "…: 33 / 33".
				int size = progress + 7;
				size_ind = size;
				txt_size_text.setText(getResources().getString(R.string.size_text)+": "+size+" / "+(seek_font.getMax()+7));
				edit_text_postit.setTextSize(size);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}});
		
		// The label is written by hand because the initial setProgress ran before the listener
		// existed.
		if(edit)
		{
		txt_size_text.setText(getResources().getString(R.string.size_text)+": "+size_ind+" / "+(seek_font.getMax()+7));	
		}
		else txt_size_text.setText(getResources().getString(R.string.size_text)+": "+19+" / "+(seek_font.getMax()+7));
		}
		}
		
		edit_text_postit.setTypeface((type_size_individual ? fuentes.get(type_ind) : fuentes.get(type)));
		
		// Button order defines the colour index: position i stands for colour i-1.
		colores_postit = new ArrayList<Button>();
		colores_postit.add((Button) findViewById(R.id.no_post));
		colores_postit.add((Button) findViewById(R.id.post_amarillo));
		colores_postit.add((Button) findViewById(R.id.post_azul));
		colores_postit.add((Button) findViewById(R.id.post_rojo));
		colores_postit.add((Button) findViewById(R.id.post_verde));
		
		for(int i=0; i<colores_postit.size();i++)
		{
			colores_postit.get(i).setOnClickListener(this);
		}
		
		
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		if(toolbar != null)
		{
			// Title is the short-style date built earlier.
			toolbar.setTitle(myString);
			try
        {
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "home selected");
                // handle close button click here
                finish();
            }
        });
        }
        catch(Exception e)
        {
        	Log.e(TAG, "PETO AL PONER TOOLBAR "+e);
        }
		}
		
		// Highlights the incoming colour and, via changeBackgroundPostit, paints the editor and
		// sets col_post_sel; the next line repeats the background step with the same index.
		comprobarColSel(color);
		changeBackgroundPostit(color);
		
		// Theme index 0 to 4 from preferences picks the toolbar and overlay colours.
		cambiarColor(pref.getInt("color", 0));
		
		// Applies the placement for the current orientation once at start; later changes arrive
		// through onConfigurationChanged.
		Changelayout(getResources().getConfiguration().orientation);
		
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    // Runs when the activity handles the configuration change itself instead of being
	    // recreated, so the views are moved rather than rebuilt.
	    super.onConfigurationChanged(newConfig);
	    
	    Changelayout(newConfig.orientation);
	   
	}
	
	/**
	 * Portrait puts the control panel full width under the toolbar and the editor below the colour
	 * bar; landscape narrows the panel to 250 dp and puts the editor to the right of the colour
	 * bar. Any other orientation value leaves the layout as it is.
	 */
	private void Changelayout(int orientation)
	{
	if(orientation == Configuration.ORIENTATION_PORTRAIT)
	    {
		LinearLayout l = (LinearLayout) findViewById(R.id.control);
		RelativeLayout.LayoutParams rel_lp  = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rel_lp.addRule(RelativeLayout.BELOW, R.id.toolbar);
		l.setLayoutParams(rel_lp);
		
		int margen_header = dpToPx(5);
		
    	RelativeLayout l_tx  = (RelativeLayout) findViewById(R.id.edit_txt);
    	RelativeLayout.LayoutParams rel_lp_post  = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	rel_lp_post.addRule(RelativeLayout.BELOW, R.id.colors_postits);
    	rel_lp_post.setMargins(margen_header, margen_header, margen_header, margen_header);
    	l_tx.setBackgroundResource(R.drawable.background_edit_postit);
    	l_tx.setLayoutParams(rel_lp_post);
    	
	    }
	else if(orientation == Configuration.ORIENTATION_LANDSCAPE)
	    {
		LinearLayout l = (LinearLayout) findViewById(R.id.control);
		RelativeLayout.LayoutParams rel_lp  = new RelativeLayout.LayoutParams(dpToPx(250), LayoutParams.WRAP_CONTENT);
		rel_lp.addRule(RelativeLayout.BELOW, R.id.toolbar);
		l.setLayoutParams(rel_lp);
		
		int margen_header = dpToPx(5);
		
    	RelativeLayout l_tx  = (RelativeLayout) findViewById(R.id.edit_txt);
    	RelativeLayout.LayoutParams rel_lp_post  = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    	rel_lp_post.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    	rel_lp_post.addRule(RelativeLayout.RIGHT_OF, R.id.colors_postits);
    	rel_lp_post.setMargins(margen_header, margen_header, margen_header, margen_header);
    	l_tx.setBackgroundResource(R.drawable.background_edit_postit);
    	l_tx.setLayoutParams(rel_lp_post);
	    }
	}
	
	/**
	 * Uses the system display density and truncates, e.g. 5 dp at density 1.5 gives 7 px and 250
	 * dp gives 375 px.
	 */
	public static int dpToPx(int dp)
	 {
	     float density = Resources.getSystem().getDisplayMetrics().density;
	     return (int)(dp * density);
	 }
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {  

        MenuInflater inflater = getMenuInflater();  
        inflater.inflate(R.menu.menu_add_edit_postit, menu);  
  
        return true;  
    }
	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
	  
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		
        // Dialog for the global default size; the size field follows the thumb at once, but only
        // Ok applies it to the editor and saves it.
        case R.id.fuente:
        	AlertDialog.Builder bld_elegir = new AlertDialog.Builder(this);
        	
        	LayoutInflater inflater_size = getLayoutInflater();
        	View dialogLayout_size = inflater_size.inflate(R.layout.layout_size_text, null);
        	
        	bld_elegir.setTitle(res.getString(R.string.elija));
        	
        	try
        	{
        	final TextView text = (TextView) dialogLayout_size.findViewById(R.id.txt_size_text_default);
        	final SeekBar seek = (SeekBar) dialogLayout_size.findViewById(R.id.seek_size_text_default);
        	seek.setMax(26);
        	
        	Log.i(TAG, "size menos siete "+(size-7));
        	
        	// Same offset as the per-note bar: size 19 starts the bar at progress 12.
        	seek.setProgress(size-7);
        	text.setText(getResources().getString(R.string.size_text)+": "+size+" / "+(seek.getMax()+7));
        	
        	seek.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					size = progress+7;
					text.setText(res.getString(R.string.size_text)+": "
				+(progress+7)+" / "+(seekBar.getMax()+7));
					
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {

				}});
        	}
        	catch(Exception e)
        	{
        		Log.e(TAG, "petooooo "+e);
        	}
        	
        	bld_elegir.setView(dialogLayout_size);
        	
        	bld_elegir.setPositiveButton("Ok", new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
		        	// Saves the size as the global default; size_ind is left alone, so the result
		        	// still carries the per-note size.
		        	edit_text_postit.setTextSize(size);
		        	ed_pref.putInt("size", size);
		        	ed_pref.commit();
		        	
				}});

        	AlertDialog al_elegir = bld_elegir.create();
        	al_elegir.show();
        	
			return true; 
		
		// Dialog listing the fifteen fonts; a row click reaches onItemClick and then
		// cambiarTypeface, which also dismisses it.
		case R.id.type:
			liFonts = new ListView(c);
			liFonts.setBackgroundColor(res.getColor(R.color.blanco));
			liFonts.setDivider(res.getDrawable(R.drawable.divider));
			liFonts.setDividerHeight(dpToPx(2));
			ad_fonts_list = new ListFontsAdapter(this, R.layout.listview_item_row_font, fonts);
		    
        	AlertDialog.Builder bld_fonts = new AlertDialog.Builder(this);

        	bld_fonts.setTitle(res.getString(R.string.elija_tipo));
        	
			
			liFonts.setAdapter(ad_fonts_list);
			// Marks the current global font; fonts is a field, so its flags carry over between
			// openings of the dialog.
			ad_fonts_list.getItem(type).setSelected(true);
			liFonts.setSelection(type);
			
			liFonts.setOnItemClickListener(this);
			
			bld_fonts.setView(liFonts);
			
			al_fonts = bld_fonts.create();
			al_fonts.show();
			return true;
		    
		case R.id.ok:
			
			Intent resultIntent = new Intent();

			// Converts the Editable to a String by concatenation with "".
			resultIntent.putExtra("ev", ""+edit_text_postit.getText());
			
			resultIntent.putExtra("type_ind", type_ind);
			resultIntent.putExtra("size_ind", size_ind);

			resultIntent.putExtra("color_postit", col_post_sel);
			resultIntent.putExtra("edit", edit);
			resultIntent.putExtra("type_size_individual", type_size_individual);

			resultIntent.putExtra("f_ok", f_ok);
			// Raises the count from 0 to 1 only when text was entered; otherwise it is returned
			// unchanged, e.g. 0 with empty text stays 0 and 3 stays 3.
			if(!(""+edit_text_postit.getText()).isEmpty() && count_postits == 0)
			{
			count_postits++;
			}
			resultIntent.putExtra("count_postits", count_postits);
			
			setResult(Activity.RESULT_OK, resultIntent);
			finish();
			return true;
			
		// Leaves without setResult, so the caller receives the default cancelled result and
		// nothing is saved.
		case R.id.cancel:
			finish();
			return true;

		default:

			return super.onOptionsItemSelected(item);
		}
	}
    
    /**
     * Colours the toolbar and the capa_alpha overlay for theme index 0 to 4; other values leave
     * both unchanged. It needs the toolbar to have been found in onCreate.
     */
    public void cambiarColor(int color) {
        
if(color == 0)
{
toolbar.setBackgroundColor(c.getResources().getColor(R.color.violet_header));
findViewById(R.id.capa_alpha).setBackgroundColor(
       res.getColor(R.color.purple_background));
}
if(color == 1)
{
toolbar.setBackgroundColor(c.getResources().getColor(R.color.azul_header));
findViewById(R.id.capa_alpha).setBackgroundColor(
       res.getColor(R.color.blue_background));
}
if(color == 2)
{
toolbar.setBackgroundColor(c.getResources().getColor(R.color.rojo));
findViewById(R.id.capa_alpha).setBackgroundColor(
       res.getColor(R.color.red_background));
}
if(color == 3)
{
toolbar.setBackgroundColor(c.getResources().getColor(R.color.verde));
findViewById(R.id.capa_alpha).setBackgroundColor(
       res.getColor(R.color.green_background));
}
if(color == 4)
{
toolbar.setBackgroundColor(c.getResources().getColor(R.color.gray_darkest));
findViewById(R.id.capa_alpha).setBackgroundColor(
       res.getColor(R.color.black_background));
}
        
    }
    
    @Override
    public void onClick(View v) {
    	
if(colores_postit != null)
{
        // Handles only the five colour buttons; clicks from other views are ignored.
        if (v == colores_postit.get(0) ||
        	v == colores_postit.get(1) ||
        	v == colores_postit.get(2) ||
        	v == colores_postit.get(3) ||
        	v == colores_postit.get(4)
    		){
        	
            col_post_sel = -1;
            
            for (int i=0; i<colores_postit.size();i++)
            {
            if(v == colores_postit.get(i))
            {
            // first button is "no post-it", so colour indexes start at -1
            col_post_sel = colores_postit.indexOf(v)-1;
            comprobarColSel(col_post_sel);
            return;
            }
            }
            }
    
}
    }
	
	/**
	 * Walks colour indexes -1 to 3 against buttons 0 to 4, giving only the button whose index
	 * equals index its "on" drawable and the rest their "off" drawable, then updates the editor
	 * background.
	 */
	public void comprobarColSel(int index)
	{
		Log.i(TAG, "en comprobar col sel recibo color "+index);
		for(int i = -1; i<colores_postit.size()-1;i++)
		{
			Button current_col = colores_postit.get(i+1);
			
			if(i == -1)
			current_col.setBackgroundResource((index == i ? R.drawable.no_post_on : R.drawable.no_post_off));
			else if(i == 0)
				current_col.setBackgroundResource((index == i ? R.drawable.amarillo_on : R.drawable.amarillo_off));
			else if(i == 1)
				current_col.setBackgroundResource((index == i ? R.drawable.azul_on : R.drawable.azul_off));
			else if(i == 2)
				current_col.setBackgroundResource((index == i ? R.drawable.rojo_on : R.drawable.rojo_off));
			else if(i == 3)
				current_col.setBackgroundResource((index == i ? R.drawable.verde_on : R.drawable.verde_off));
			
		}
		changeBackgroundPostit(index);
	}
	
	/**
	 * Maps -1 to 3 onto editor background colours; any other index keeps the current background
	 * but is still stored in col_post_sel.
	 */
	public void changeBackgroundPostit(int index)
	{
		if(index == -1)
	        edit_text_postit.setBackgroundResource(R.color.light_grey);
		else if (index == 0)
	        edit_text_postit.setBackgroundResource(R.color.light_yellow);
		else if(index == 1)
	        edit_text_postit.setBackgroundResource(R.color.azul_post);
		else if(index == 2)
	        edit_text_postit.setBackgroundResource(R.color.rojo_post);
		else if(index == 3)
	        edit_text_postit.setBackgroundResource(R.color.verde_post);
		col_post_sel = index;
	}
	
    /**
     * Applies the chosen font, moves the selection flag in the list adapter, closes the dialog and
     * saves the font as the global "type". It relies on ad_fonts_list, al_fonts and liFonts, which
     * exist only after the type dialog has been opened, and it does not touch type_ind.
     */
    public void cambiarTypeface(int fuente) {
	      
       edit_text_postit.setTypeface(fuentes.get(fuente));
       Log.i(TAG, "elegiste fuente numero "+fuente);
       for(int i=0; i<ad_fonts_list.getCount();i++)
       {
    	 ad_fonts_list.getItem(i).setSelected(false);
       }
       ad_fonts_list.getItem(fuente).setSelected(true);
       ad_fonts_list.notifyDataSetChanged();
       al_fonts.dismiss();
       liFonts.setSelection(fuente);
       type = fuente;			        	
       ed_pref.putInt("type", fuente);
       ed_pref.commit();			
    }
    
    
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
// Reacts only to the font list from the type dialog.
if(adapter == liFonts)
{
	cambiarTypeface(pos);
}
	}
	
    @Override
    protected void onStop() {
        Log.d(TAG, "estoy onPause");        
        super.onStop();
    }
    
    /**
     * Back behaves like cancel: the activity closes with no result set.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
