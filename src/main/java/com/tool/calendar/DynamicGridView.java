package com.tool.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * A GridView whose items can be dragged to a new place once edit mode is on: while the finger
 * moves, the dragged item follows it through the adapter's reorderItems, and lifting the finger
 * tells the drop listener.
 */
public class DynamicGridView extends GridView {

	public interface OnDropListener {
		void onActionDrop();
	}

	private boolean editMode = false;
	private int draggedPosition = INVALID_POSITION;
	private OnDropListener onDropListener;

	public DynamicGridView(Context context) {
		super(context);
	}

	public DynamicGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DynamicGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnDropListener(OnDropListener listener) {
		onDropListener = listener;
	}

	/** Starts dragging the item at position with the touch now under way. */
	public void startEditMode(int position) {
		editMode = true;
		draggedPosition = position;
		requestDisallowInterceptTouchEvent(true);
	}

	public void stopEditMode() {
		editMode = false;
		draggedPosition = INVALID_POSITION;
	}

	public boolean isEditMode() {
		return editMode;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!editMode || draggedPosition == INVALID_POSITION) {
			return super.onTouchEvent(event);
		}
		DynamicGridAdapterInterface adapter = (DynamicGridAdapterInterface) getAdapter();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			int target = pointToPosition((int) event.getX(), (int) event.getY());
			if (target != INVALID_POSITION && target != draggedPosition && adapter.canReorder(target)) {
				adapter.reorderItems(draggedPosition, target);
				draggedPosition = target;
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The list's own touch handling is cancelled, so the lift is not also taken as a tap.
			MotionEvent cancel = MotionEvent.obtain(event);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			stopEditMode();
			if (onDropListener != null) {
				onDropListener.onActionDrop();
			}
			return true;
		default:
			return true;
		}
	}
}
