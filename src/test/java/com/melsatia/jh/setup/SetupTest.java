/*
 * Tests Setup one control at a time. Some rows are followed only as far as the intent they start,
 * and others are walked into the next screen. prefs reads a Setup value from the app's settings
 * file. A second Setup built by Robolectric shows that a stored value survives, and it also
 * receives the back key. The schedule-type and affair-type tests count the list rows and query the
 * tables, so the screen and the database must agree.
 */
package com.melsatia.jh.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melsatia.jh.affairs.AffairsTypeAdd;
import com.melsatia.jh.main.R;
import com.melsatia.jh.main.Screens;
import com.melsatia.jh.main.main;
import com.melsatia.jh.program.TypeAdd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings job, from main: each row, schedule and affair types, the default city, return and exit.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupTest {
	private String prefs(Setup s, int key) {
		// An absent key gives "", so an unsaved value shows up as an empty string rather than
		// null.
		return s.getSharedPreferences(s.getText(R.string.AppSettingFile).toString(), Context.MODE_PRIVATE)
				.getString(s.getText(key).toString(), "");
	}

	@Test
	public void rowsOpenTheirScreens() throws Exception {
		Setup s = Screens.setup(Screens.start());
		assertEquals("关闭", ((TextView) s.findViewById(R.id.tvmmsfkq)).getText().toString());
		// The two arrays are parallel: the row at index i must start the screen at index i.
		int[] rows = { R.id.trrclxgl, R.id.tvswlxgl, R.id.tabyjfk };
		Class<?>[] screens = { SetScheduleType.class, SetAffairsType.class, Mailbox.class };
		for (int i = 0; i < rows.length; i++) {
			s.findViewById(rows[i]).performClick();
			// Only the class of the started activity is checked. The screen itself is not opened.
			assertEquals(screens[i].getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		}
		// help and about are text only: their return button goes back
		int[] pages = { R.id.ttvbz, R.id.tvgz };
		Class<?>[] texts = { Help.class, OnInfo.class };
		for (int i = 0; i < pages.length; i++) {
			s.findViewById(pages[i]).performClick();
			// asSubclass lets Screens.next accept the class from the array as a class of Activity.
			Activity a = Screens.next(s, texts[i].asSubclass(Activity.class));
			Screens.tap(a.findViewById(R.id.btReturn));
			assertTrue(a.isFinishing());
		}
		s.findViewById(R.id.tbdmmbh).performClick();
		// The password row uses startActivityForResult. The request code below is checked as is.
		IntentForResult password = shadowOf(s).getNextStartedActivityForResult();
		assertEquals(PasswordBH.class.getName(), password.intent.getComponent().getClassName());
		assertEquals(110909, password.requestCode);
		s.findViewById(R.id.tabrgdyy).performClick();
		// The toast text ends in a newline, so it is compared with that newline.
		assertEquals("更多应用！\n", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void scheduleTypesAddEditDelete() throws Exception {
		Setup s = Screens.setup(Screens.start());
		s.findViewById(R.id.trrclxgl).performClick();
		SetScheduleType types = Screens.next(s, SetScheduleType.class);
		ListView lv = Screens.list(types, null);
		// A fresh start has three schedule types.
		assertEquals(3, lv.getAdapter().getCount());
		Screens.addType(types, TypeAdd.class, "会议");

		lv = Screens.list(types, lv.getAdapter());
		Screens.pick(lv, "会议");
		TypeUpd upd = Screens.next(types, TypeUpd.class);
		TextView name = (TextView) upd.findViewById(R.id.edname);
		assertEquals("会议", name.getText().toString());
		name.setText("例会");
		// On TypeUpd, bt2 saves the changes.
		Screens.tap(upd.findViewById(R.id.bt2));
		Screens.back(types, upd);
		// Only the new name 例会 is left, so the type was renamed in place.
		assertEquals("例会\n", Screens.query(s, "select sdtname from ScheduleType where sdtname in (?,?)", "会议", "例会"));

		lv = Screens.list(types, lv.getAdapter());
		Screens.pick(lv, "例会");
		upd = Screens.next(types, TypeUpd.class);
		Screens.tap(upd.findViewById(R.id.bt4));
		Screens.back(types, upd);
		// The delete brings the count back to the three shipped types.
		assertEquals(3, Screens.list(types, lv.getAdapter()).getAdapter().getCount());
		assertEquals("0\n", Screens.query(s, "select count(*) from ScheduleType where sdtname=?", "例会"));
	}

	@Test
	public void affairTypesAdd() throws Exception {
		Setup s = Screens.setup(Screens.start());
		s.findViewById(R.id.tvswlxgl).performClick();
		SetAffairsType types = Screens.next(s, SetAffairsType.class);
		ListView lv = Screens.list(types, null);
		// A fresh start has four affair types, and the add makes five.
		assertEquals(4, lv.getAdapter().getCount());
		Screens.addType(types, AffairsTypeAdd.class, "交话费");
		assertEquals(5, Screens.list(types, lv.getAdapter()).getAdapter().getCount());
		assertEquals("1\n", Screens.query(s, "select count(*) from AffairsType where afftypename=?", "交话费"));
	}

	@Test
	public void cityIsKeptAndReturnAndExitWork() throws Exception {
		Setup s = Screens.setup(Screens.start());
		((Spinner) s.findViewById(R.id.Spinner01)).setSelection(5);
		s.findViewById(R.id.tvmrtq).performClick();
		// The chosen position is saved as the string "5" under the defaultCity key.
		assertEquals("5", prefs(s, R.string.defaultCity));
		Setup again = Robolectric.buildActivity(Setup.class).setup().get();
		// A new Setup selects the stored position when it starts.
		assertEquals(5, ((Spinner) again.findViewById(R.id.Spinner01)).getSelectedItemPosition());

		// the exit's 确定 ends the process (System.exit), so only the question is checked here
		s.findViewById(R.id.btclose).performClick();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出程序？", shadowOf(exit).getMessage().toString());

		Screens.tap(s.findViewById(R.id.btReturn));
		// The return button starts main with fanhui "3" and finishes Setup.
		Intent back = shadowOf(s).getNextStartedActivity();
		assertEquals(main.class.getName(), back.getComponent().getClassName());
		assertEquals("3", back.getStringExtra("fanhui"));
		assertTrue(s.isFinishing());
		// The back key on the second Setup stores shefanhui "3" and starts main with the same
		// extra as the return button.
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("3", prefs(again, R.string.shefanhui));
		assertEquals("3", shadowOf(again).getNextStartedActivity().getStringExtra("fanhui"));

	}
}
