package com.tool.calendar;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter base for DynamicGridView. It works on the very list it is given, so a subclass that
 * keeps the same list sees the order that reorderItems leaves.
 */
public abstract class BaseDynamicGridAdapter extends BaseAdapter implements DynamicGridAdapterInterface {

	private final Context context;
	private final List items;
	private final int columnCount;

	protected BaseDynamicGridAdapter(Context context, List items, int columnCount) {
		this.context = context;
		this.items = items;
		this.columnCount = columnCount;
	}

	public Context getContext() {
		return context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getColumnCount() {
		return columnCount;
	}

	/** Moves the item at originalPosition to newPosition; the items between shift by one. */
	@SuppressWarnings("unchecked")
	@Override
	public void reorderItems(int originalPosition, int newPosition) {
		if (newPosition < getCount()) {
			items.add(newPosition, items.remove(originalPosition));
			notifyDataSetChanged();
		}
	}

	@Override
	public boolean canReorder(int position) {
		return true;
	}
}
