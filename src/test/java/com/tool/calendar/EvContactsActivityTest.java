/*
 * Opens EvContactsActivity for 7 March 2024 over a stub contacts provider and checks that it lists
 * only the contact events dated 7 March, in any year. Of three inserted events two match: the
 * birthday row shows the birthday text and the anniversary row shows its own text with the photo
 * view hidden.
 */
package com.tool.calendar;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import contacts.ContactsStubProvider;

/** Job 9: the contact events of a day. */
@RunWith(RobolectricTestRunner.class)
public class EvContactsActivityTest {

	@Test
	public void listsTheEventsOfThatDayInAnyYear() {
		Context app = RuntimeEnvironment.getApplication();
		// Registered under the contacts authority before the inserts, so both the inserts and the
		// screen's queries reach the stub.
		Robolectric.setupContentProvider(ContactsStubProvider.class, "com.android.contacts");
		MainActivityTest.insertEvent(app, 1, "Ana", "1990-03-07", Event.TYPE_BIRTHDAY, null);
		MainActivityTest.insertEvent(app, 2, "Luis", "2001-03-07", Event.TYPE_ANNIVERSARY, null);
		// 8 March: must not be listed.
		MainActivityTest.insertEvent(app, 3, "Eva", "1985-03-08", Event.TYPE_BIRTHDAY, null);

		EvContactsActivity screen = Robolectric.buildActivity(EvContactsActivity.class,
				PostitsTest.day(EvContactsActivity.class, 7, 3, 2024)).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.list_ev_contacts);
		assertEquals(2, list.getCount());
		View ana = list.getAdapter().getView(0, null, list);
		assertEquals("Ana", ((TextView) ana.findViewById(R.id.ev_name)).getText().toString());
		assertEquals(app.getString(R.string.birthay), ((TextView) ana.findViewById(R.id.ev_text)).getText().toString());
		View luis = list.getAdapter().getView(1, null, list);
		assertEquals(app.getString(R.string.anniversary), ((TextView) luis.findViewById(R.id.ev_text)).getText().toString());
		assertEquals(View.GONE, luis.findViewById(R.id.ev_photo).getVisibility());
	}
}
