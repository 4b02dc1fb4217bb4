/*
 * Adapter for a grid of post-it items inside a DynamicGridView, built on BaseDynamicGridAdapter,
 * which receives the data and column count. getView reuses a ViewHolder and sets each cell's text,
 * text size, typeface, background colour from the item's colour index, and selection checkbox.
 * Font settings come either from each item or from the adapter, chosen by type_size_individual.
 * Checkbox taps update the item and keep the activity's select-all box and delete button in step.
 */
package com.tool.calendar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class CheeseDynamicAdapter extends BaseDynamicGridAdapter {
    protected static final String PREF = "Pref";

	protected static final String TAG = "Apli_Salvador";
	Context c;
    ArrayList<Item> data;
    DynamicGridView dynamicGridView;
    Button delete_postits;
    CheckBox check_all_postits;
    /**
     * Typefaces indexed by an item's typeface field or by type.
     */
    ArrayList<Typeface> types;
    /**
     * Set from outside; hidden checkboxes use INVISIBLE, so they still keep their space in the
     * cell.
     */
    boolean show_checks = false;
    boolean type_size_individual =true;
    int size=12;
    int type=0;
    

    /**
     * context must be an Activity whose content view already holds the delete and select-all
     * views, since both are looked up here.
     */
    public CheeseDynamicAdapter(Context context, int columnCount, ArrayList<Typeface> type_faces, ArrayList<Item> data, int size, int type_fa, boolean type_size_individual, DynamicGridView dynamicGridView) {
        super(context, data, columnCount);
        this.c=context;
        this.data=data;
        this.types=type_faces;
        this.delete_postits=(Button) ((Activity) context).findViewById(R.id.delete_postits);
        this.check_all_postits=(CheckBox) ((Activity) context).findViewById(R.id.check_all_postits);
        this.size=size;
        this.type=type_fa;
        this.type_size_individual=type_size_individual;
        this.dynamicGridView=dynamicGridView;
        
       
    }

    private class ViewHolder {
        private TextView titleText;
        private RelativeLayout layout;
        private CheckBox check_postit;
        
        private ViewHolder(View view) {
            titleText = (TextView) view.findViewById(R.id.evento_postit);
            layout = (RelativeLayout)  view.findViewById(R.id.layout_ev_postits);
            check_postit = (CheckBox)  view.findViewById(R.id.check_postit);
            
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        try{
        if (convertView == null) {
            // Inflated with no parent, so the inflater does not apply the root's layout attributes
            // from XML.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.grid_item_postits, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } 
        else {
            holder = (ViewHolder) convertView.getTag();
            holder.check_postit.setTag(data.get(position));
            
        }
        
        // Cell text is the toString of the base adapter's item at this position.
        holder.titleText.setText(getItem(position).toString());
       
        // Per-item mode reads size_text and typeface from the item; otherwise size and type apply
        // to every cell. An index outside types throws and lands in the catch below.
        if(type_size_individual){
        	holder.titleText.setTextSize(data.get(position).size_text);
        	holder.titleText.setTypeface(types.get(data.get(position).typeface));
        }
        else{
        	holder.titleText.setTextSize(size);
        	holder.titleText.setTypeface(types.get(type));
        	
        }
        
        holder.check_postit.setVisibility(show_checks ? View.VISIBLE : View.INVISIBLE);
        holder.check_postit.setChecked(data.get(position).checked);
        // Same rule as the alarm list: any unchecked box clears select-all, all checked sets it,
        // and delete shows while at least one is checked.
        holder.check_postit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CheckBox ch = (CheckBox) v;
                
                boolean checked = ch.isChecked();
                data.get(position).checked=checked;
                int count_checked = 0;
                
                
                if(!checked){
                	check_all_postits.setChecked(false);
                }
               
                for(Item it :data){
                	if(it.checked){
                		count_checked++;
                		
                	}
                }
                if(count_checked==data.size()){
                	check_all_postits.setChecked(true);
                }
               
               
                
                delete_postits.setVisibility(count_checked>0?View.VISIBLE:View.INVISIBLE);
	        
				
			}
		});

		
		
        holder.layout.setBackgroundResource(cambiarColorPostit(data.get(position).color_post));
       
        
        
        }
        catch(Exception e){
        	Log.e(TAG, "aqui petando " + e);
        }
        return convertView;
    }
   
    /**
     * Turns a colour index into a colour resource, e.g. 2 gives rojo_post, while 5 or -1 give
     * light_grey.
     */
    public int cambiarColorPostit(int i){
    	int d = R.color.light_yellow;
    	if(i==0){d = R.color.light_yellow;}
    	if(i==1){d = R.color.azul_post;}
    	if(i==2){d = R.color.rojo_post;}
    	if(i==3){d = R.color.verde_post;}
    	if(i>3 || i<0){d = R.color.light_grey;}
    	return d;
    	
    	
    }
    
}
