/*
 * Checks both home-screen widgets against one seeded day: setUp stores today's two post-its, one
 * task with its alarm flag set and a birthday contact, then each test creates a widget through
 * Robolectric's widget manager and reads the views it renders. The list widget's rows come from
 * WidgetService's factory, which is driven by hand. The last test changes data through the
 * post-its and tasks screens and checks that both widgets are refreshed or told.
 */
package com.tool.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import contacts.ContactsStubProvider;

/** Jobs 10, 11 and 12: both home-screen widgets and the app telling them of changes. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	private Context app;
	private DbHelper db;
	private ShadowAppWidgetManager widgets;
	private final Calendar today = Calendar.getInstance();
	private String postitDate, taskDate;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		db = new DbHelper(app);
		widgets = shadowOf(AppWidgetManager.getInstance(app));
		int d = today.get(Calendar.DAY_OF_MONTH), m = today.get(Calendar.MONTH), y = today.get(Calendar.YEAR);
		// Post-its take the 1-based month and tasks the 0-based one, so on 5 March 2024 these are
		// "5/3/2024" and "5/2/2024".
		postitDate = d + "/" + (m + 1) + "/" + y;
		taskDate = d + "/" + m + "/" + y;
		// The last argument runs 0, 1 and, later, 2 over the day's three post-its.
		db.AddNewPostit(postitDate, "First", 1, 0, 19, 0, 0);
		db.AddNewPostit(postitDate, "Second", 0, 0, 19, 0, 1);
		db.AddNewNote(taskDate, "9:0", "Task", 0, 0, 0, 19, true, false);
		// The contacts provider is registered before the birthday is inserted.
		Robolectric.setupContentProvider(ContactsStubProvider.class, "com.android.contacts");
		// The date keeps today's month and day in another year, zero-padded: on 5 March it is
		// "1990-03-05".
		MainActivityTest.insertEvent(app, 1, "Ana", String.format("1990-%02d-%02d", m + 1, d), Event.TYPE_BIRTHDAY, null);
	}

	private static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	@Test
	public void uniquePostitWidgetShowsTodayAndRefreshes() {
		// createWidget runs the provider's update with this layout, and getViewFor gives the
		// rendered view.
		int id = widgets.createWidget(WidgetPostitOldApi.class, R.layout.postit_widget_item);
		View widget = widgets.getViewFor(id);
		assertEquals("" + today.get(Calendar.DAY_OF_MONTH), text(widget, R.id.day_text));
		assertEquals("2", text(widget, R.id.txt_count_postits));
		assertEquals("1", text(widget, R.id.txt_count_tasks));
		// The one task counts as an alarm because it was stored with its alarm flag true.
		assertEquals("1", text(widget, R.id.txt_count_alarms));
		// Two post-its fill the second slot and leave the third invisible.
		assertEquals(View.VISIBLE, widget.findViewById(R.id.layout_second_postit).getVisibility());
		assertEquals(View.INVISIBLE, widget.findViewById(R.id.layout_third_postit).getVisibility());
		assertNotNull(((ImageView) widget.findViewById(R.id.im_evento)).getDrawable());
		// Today's event is a birthday, so its icon shows and the other-event icon is gone.
		assertEquals(View.VISIBLE, widget.findViewById(R.id.img_ev_birthay).getVisibility());
		assertEquals(View.GONE, widget.findViewById(R.id.img_ev_other).getVisibility());

		db.AddNewPostit(postitDate, "Third", 0, 0, 19, 0, 2);
		widget.findViewById(R.id.bt_update_widget).performClick();
		ShadowLooper.idleMainLooper();
		// The view is fetched again after the refresh instead of reusing the old reference.
		widget = widgets.getViewFor(id);
		assertEquals("3", text(widget, R.id.txt_count_postits));
		assertEquals(View.VISIBLE, widget.findViewById(R.id.layout_third_postit).getVisibility());
	}

	@Test
	public void allPostitsWidgetListsTodaysPostits() {
		int id = widgets.createWidget(WidgetPostitNewApi.class, R.layout.widget_gridview);
		View widget = widgets.getViewFor(id);
		assertEquals("2", text(widget, R.id.txt_count_postits));
		assertEquals(View.INVISIBLE, widget.findViewById(R.id.txt_no_postits).getVisibility());
		assertEquals(View.VISIBLE, widget.findViewById(R.id.img_ev_birthay).getVisibility());

		RemoteViewsService service = Robolectric.buildService(WidgetService.class).create().get();
		RemoteViewsService.RemoteViewsFactory list = service.onGetViewFactory(new Intent(app, WidgetService.class));
		// onCreate loads the rows; onDataSetChanged below reloads them and picks up the post-it
		// added straight to the database.
		list.onCreate();
		assertEquals(2, list.getCount());
		// A RemoteViews row needs a parent to be applied into; the second row also shows the event
		// image.
		View row = list.getViewAt(1).apply(app, new FrameLayout(app));
		assertNotNull(((ImageView) row.findViewById(R.id.im_evento)).getDrawable());
		db.AddNewPostit(postitDate, "Third", 0, 0, 19, 0, 2);
		list.onDataSetChanged();
		assertEquals(3, list.getCount());
	}

	@Test
	public void tappingAListedPostitOpensTheCalendar() {
		// setClass makes the broadcast explicit so it reaches the provider, which answers by
		// starting MainActivity.
		app.sendBroadcast(new Intent(WidgetPostitNewApi.ACTION_POSTIT_SELECTED).setClass(app, WidgetPostitNewApi.class));
		ShadowLooper.idleMainLooper();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
	}

	@Test
	public void changesInTheAppReachBothWidgets() {
		int unique = widgets.createWidget(WidgetPostitOldApi.class, R.layout.postit_widget_item);
		int all = widgets.createWidget(WidgetPostitNewApi.class, R.layout.widget_gridview);
		// Both activities are built without a day in the intent and work on today.
		Postits_activity postits = Robolectric.buildActivity(Postits_activity.class).setup().get();
		shadowOf(postits).clickMenuItem(R.id.add);
		PostitsTest.answer(postits, Add_edit_postit.class, editor -> {
			((android.widget.EditText) editor.findViewById(R.id.campo)).setText("Third");
			shadowOf(editor).clickMenuItem(R.id.ok);
		});
		ShadowLooper.idleMainLooper();
		assertEquals("3", text(widgets.getViewFor(unique), R.id.txt_count_postits));
		assertEquals("3", text(widgets.getViewFor(all), R.id.txt_count_postits));

		org.robolectric.android.controller.ActivityController<Tasks_activity> tasks = Robolectric.buildActivity(Tasks_activity.class).setup();
		android.widget.ListView rows = (android.widget.ListView) tasks.get().findViewById(R.id.list_tasks);
		// The task was stored with its alarm on, so this click turns it off, as the final count of
		// 0 shows.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.sw).performClick();
		tasks.pause();
		// The widgets push the new counts as partial updates, which Robolectric's widget manager
		// does not show: what is seen here is both widgets being told.
		java.util.Set<String> told = new java.util.HashSet<String>();
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			// Only broadcasts with this action count, keyed by the class they were addressed to.
			if (WidgetPostitOldApi.ACTION_UPDATE_ALARMS_AND_TASKS.equals(sent.getAction())) told.add(sent.getComponent().getClassName());
		}
		// Set equality asks for exactly the two widget classes, whatever the number of broadcasts
		// each one got.
		assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList(WidgetPostitOldApi.class.getName(), WidgetPostitNewApi.class.getName())), told);
		assertEquals(0, db.GetCountAlarms(taskDate));
	}
}
