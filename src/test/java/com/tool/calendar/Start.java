/*
 * Launches the app with seeded data and prints what its calendar grid holds, for a person to read:
 * nothing is asserted, so the run fails only if something throws.
 */
package com.tool.calendar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.Calendar;

import contacts.ContactsStubProvider;

/**
 * Starts the app as a launcher would, under Robolectric: stores one post-it and one task for
 * today through DbHelper, opens the launcher activity, prints the month it shows and saves a
 * screenshot to target/start.png. Run with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// Registered before the activity is built, so contacts queries made during the launch
		// resolve to this in-memory provider.
		Robolectric.setupContentProvider(ContactsStubProvider.class, "com.android.contacts");
		Calendar today = Calendar.getInstance();
		int d = today.get(Calendar.DAY_OF_MONTH), m = today.get(Calendar.MONTH), y = today.get(Calendar.YEAR);
		DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());
		// Post-its are keyed with the 1-based month and tasks with the 0-based one, so on 5 March
		// 2024 these give "5/3/2024" and "5/2/2024".
		db.AddNewPostit(d + "/" + (m + 1) + "/" + y, "Buy bread", 0, 0, 19, 0, 0);
		db.AddNewNote(d + "/" + m + "/" + y, "9:30", "Call the dentist", 0, 0, 0, 19, true, false);

		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The activity class is taken from the package's launch intent, not named here; setup()
		// takes it through create, start and resume.
		Activity main = Robolectric.buildActivity(Activity.class.getClassLoader()
				.loadClass(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

		System.out.println("Month: " + ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
		GridView grid = (GridView) main.findViewById(R.id.grid_days);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			Item day = ((TitularAdapter) grid.getAdapter()).data.get(i);
			// %-10s pads the date, left-aligned, to ten characters so the counters line up in
			// columns.
			System.out.println(String.format("%-10s %s postits=%d tasks=%d alarms=%d %s%s", day.f_ok,
					day.alpha ? "(other month)" : "", day.count_postits, day.count_tasks, day.count_alarms,
					day.hoy ? "[today] " : "", day.ev));
		}

		View decor = main.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, and native graphics mode makes draw()
		// render real pixels into it.
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/start.png");
	}
}
