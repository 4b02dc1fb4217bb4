package com.tool.calendar;

import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;

/**
 * The row model shared by every adapter: a calendar day cell, a post-it, a task, a settings row,
 * a font sample or a contact event. Each screen fills the fields it shows.
 */
public class Item {

	public String title, subTitle, ev = "", id, fecha, f_ok;
	public Typeface type;
	public boolean selected, checked;
	public int visibility_check = View.VISIBLE, visibility_button = View.VISIBLE;
	public int day, month_ok, year, hora, min;
	public int size_text = 19, typeface, color_post = -1, title_color, position;
	public int count_postits, count_tasks, count_alarms;
	public boolean ev_birthay, ev_anniversary, ev_other, hoy, alpha;
	public int icon;
	public Uri photo;

	/** A settings row: title and subtitle. */
	public Item(String title, String subTitle) {
		this.title = title;
		this.subTitle = subTitle;
	}

	/** A font sample for the font dialog. */
	public Item(String title, Typeface type, boolean selected) {
		this.title = title;
		this.type = type;
		this.selected = selected;
	}

	/** A font sample for the font spinner. */
	public Item(String title, boolean selected, Typeface type) {
		this(title, type, selected);
	}

	/** A contact event: type icon (0 birthday, 1 anniversary, 2 other), name, event text, photo. */
	public Item(int icon, String title, String subTitle, Uri photo) {
		this.icon = icon;
		this.title = title;
		this.subTitle = subTitle;
		this.photo = photo;
	}

	/** A post-it row of table_postit on the date f_ok. */
	public Item(String id, String ev, int typeface, int title_color, int size_text, int color_post, String f_ok, int position, boolean checked) {
		this.id = id;
		this.title = ev;
		this.ev = ev;
		this.typeface = typeface;
		this.title_color = title_color;
		this.size_text = size_text;
		this.color_post = color_post;
		this.f_ok = f_ok;
		this.position = position;
		this.checked = checked;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setCheckVisible(int visibility) {
		visibility_check = visibility;
	}

	public void setButtonVisible(int visibility) {
		visibility_button = visibility;
	}

	/** The post-it text, which CheeseDynamicAdapter shows. */
	@Override
	public String toString() {
		return ev;
	}
}
