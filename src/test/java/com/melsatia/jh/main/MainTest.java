/*
 * Checks what main does on start: it creates the app's tables, seeds the schedule and affairs
 * types once, and shows this month's counts. It also checks that its buttons start the module
 * screens.
 */
package com.melsatia.jh.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.melsatia.jh.affairs.AffairsList;
import com.melsatia.jh.notepad.NotepadAdd;
import com.melsatia.jh.notepad.NotepadMain;
import com.melsatia.jh.program.ProgList;
import com.melsatia.jh.program.ProgMain;
import com.melsatia.jh.relaxed.RelaxedMain;
import com.melsatia.jh.setup.Setup;
import com.melsatia.jh.workLog.WorkLogList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The app's start: tables, default types seeded once, this month's counts, the module buttons.
 * Running this class alone starts the app under Robolectric (see the README).
 */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Test
	public void startMakesTablesSeedsTypesOnceAndShowsCounts() throws Exception {
		main m = Screens.start();
		// The filter excludes android_metadata, which Android adds to every database, so only the
		// app's own tables are listed.
		assertEquals("Affairs\nAffairsType\nMembership\nNotepad\nSchedule\nScheduleType\nWork\n",
				Screens.query(m, "select name from sqlite_master where type='table' and name not like 'android%' order by name"));
		// The first start seeds 3 schedule types and 4 affairs types.
		assertEquals("3\n", Screens.query(m, "select count(*) from ScheduleType"));
		assertEquals("4\n", Screens.query(m, "select count(*) from AffairsType"));
		TextView dqrcap = (TextView) m.findViewById(R.id.dqrcap);
		assertEquals("本月日程安排：0", dqrcap.getText().toString());
		assertEquals("本月日常事务：0", ((TextView) m.findViewById(R.id.rcsw)).getText().toString());
		assertEquals("本月会友安排：0", ((TextView) m.findViewById(R.id.hyap)).getText().toString());

		// a second start seeds nothing more; coming back shows the new count
		ActivityController<main> again = Robolectric.buildActivity(main.class).setup();
		// A schedule dated today counts toward this month.
		main.getInstance(m).getWritableDatabase().execSQL("insert into Schedule (sdid,defaultdate) values ('a',?)",
				new Object[] { DateTime.getDqDate() });
		// Pausing and resuming refreshes the counts on screen.
		again.pause().resume();
		assertEquals("3\n", Screens.query(m, "select count(*) from ScheduleType"));
		assertEquals("本月日程安排：1", ((TextView) again.get().findViewById(R.id.dqrcap)).getText().toString());
	}

	@Test
	public void buttonsOpenEachModule() throws Exception {
		main m = Screens.start();
		// ids and screens are parallel arrays: the button at index i starts the screen at index i.
		int[] ids = { R.id.bt1, R.id.bt5, R.id.bt6, R.id.bt7, R.id.bt8, R.id.bt9, R.id.bt10 };
		Class<?>[] screens = { ProgMain.class, ProgList.class, AffairsList.class, NotepadMain.class,
				NotepadAdd.class, WorkLogList.class, RelaxedMain.class };
		for (int i = 0; i < ids.length; i++) {
			Screens.tap(m.findViewById(ids[i]));
			IntentForResult started = shadowOf(m).getNextStartedActivityForResult();
			assertEquals(screens[i].getName(), started.intent.getComponent().getClassName());
			// Only the AffairsList button uses request code 110909.
			assertEquals(screens[i] == AffairsList.class, started.requestCode == 110909);
		}

		// Setup comes back by starting main anew, so this main closes
		Screens.tap(m.findViewById(R.id.btcx));
		// Setup is started without a result, and main finishes itself.
		assertEquals(Setup.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		assertTrue(m.isFinishing());
	}
}
