package com.tool.calendar;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Hands WidgetPostitNewApi's list the factory that reads today's post-its.
 */
public class WidgetService extends RemoteViewsService {

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new WidgetDataProvider(getApplicationContext(), intent);
	}
}
