/*
 * Exercises the meetings list from main: an empty list, two additions through add(), an edit of
 * the address, and a delete. After each step it checks both the Membership table, via rows(), and
 * the list's rows.
 */
package com.melsatia.jh.membership;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melsatia.jh.main.R;
import com.melsatia.jh.main.Screens;
import com.melsatia.jh.main.main;
import com.melsatia.jh.program.RemindType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The anniversaries and meetings job, from main: list, add with reminder, edit, delete.
 */
@RunWith(RobolectricTestRunner.class)
public class MembershipTest {
	private main m;

	/**
	 * Start times are "yyyy/MM/dd ,HH:mm" text, so the descending text sort puts the newest first.
	 */
	private String rows() {
		return Screens.query(m, "select membtheme||'|'||membname||'|'||membaddrr||'|'||statstime||'|'||remindid||'|'||remindname"
				+ " from Membership order by statstime desc");
	}

	private String text(MembershipAdd add, int id) {
		return ((TextView) add.findViewById(id)).getText().toString();
	}

	/** The new button, a theme and a person typed, a start day picked, a reminder row picked, saved. */
	private MembershipAdd add(MembershipList list, String theme, String name, int month, int day, int remind) {
		Screens.tap(list.findViewById(R.id.btzj));
		MembershipAdd add = Screens.next(list, MembershipAdd.class);
		((TextView) add.findViewById(R.id.edzt)).setText(theme);
		((TextView) add.findViewById(R.id.edhjr)).setText(name);
		add.findViewById(R.id.tv1).performClick();
		Screens.date(2024, month, day);
		add.findViewById(R.id.trtxlx).performClick();
		RemindType r = Screens.next(add, RemindType.class);
		r.findViewById(remind).performClick();
		Screens.back(add, r);
		Screens.tap(add.findViewById(R.id.bt2));
		Screens.back(list, add);
		return add;
	}

	@Test
	public void addEditDeleteListsNewestFirst() throws Exception {
		m = Screens.start();
		// tvdh on main opens MembershipList.
		Screens.tap(m.findViewById(R.id.tvdh));
		MembershipList list = Screens.next(m, MembershipList.class);
		ListView lv = Screens.list(list, null);
		assertEquals(0, lv.getAdapter().getCount());

		// Months count from 0, so 9 gives October. tr1 is stored as reminder 1, 提醒1.
		MembershipAdd add = add(list, "国庆", "老王", 9, 1, R.id.tr1);
		String t1 = text(add, R.id.tvtime1);
		// The end is stored as the screen's end day, a comma and the end time, the same form as
		// the start.
		assertEquals(text(add, R.id.tv2) + "," + text(add, R.id.tvtime2),
				Screens.query(m, "select endtime from Membership").trim());
		lv = Screens.list(list, lv.getAdapter());
		// Month 8 gives September, and tr5 gives reminder 5, 无提醒.
		String t2 = text(add(list, "中秋", "小李", 8, 30, R.id.tr5), R.id.tvtime1);
		lv = Screens.list(list, lv.getAdapter());
		// The October meeting sorts ahead of the September one, and neither has an address yet.
		assertEquals("国庆|老王||2024/10/01 ," + t1 + "|1|提醒1\n中秋|小李||2024/09/30 ," + t2 + "|5|无提醒\n", rows());
		assertEquals(2, lv.getAdapter().getCount());
		// Row 0's first column shows the theme, a newline, and the start day with two spaces
		// before the time; its second column shows the person.
		assertEquals("国庆\n2024/10/01  " + t1, Screens.text(lv, 0, 0));
		assertEquals("老王", Screens.text(lv, 0, 1));

		// Row 1 is the September meeting.
		lv.performItemClick(null, 1, 0);
		MembershipAdd edit = Screens.next(list, MembershipAdd.class);
		assertEquals("中秋", text(edit, R.id.edzt));
		// The day field keeps its trailing space, matching the stored form.
		assertEquals("2024/09/30 ", text(edit, R.id.tv1));
		assertEquals("无提醒", text(edit, R.id.tvname));
		((TextView) edit.findViewById(R.id.edadrr)).setText("家里");
		// btcx saves the edit, and only the address changes.
		Screens.tap(edit.findViewById(R.id.btcx));
		Screens.back(list, edit);
		lv = Screens.list(list, lv.getAdapter());
		assertEquals("国庆|老王||2024/10/01 ," + t1 + "|1|提醒1\n中秋|小李|家里|2024/09/30 ," + t2 + "|5|无提醒\n", rows());

		// Row 0 is the October meeting, so deleting it leaves the September one.
		lv.performItemClick(null, 0, 0);
		edit = Screens.next(list, MembershipAdd.class);
		assertEquals(View.VISIBLE, edit.findViewById(R.id.bt4).getVisibility());
		Screens.tap(edit.findViewById(R.id.bt4));
		Screens.back(list, edit);
		assertEquals("中秋|小李|家里|2024/09/30 ," + t2 + "|5|无提醒\n", rows());
		assertEquals(1, Screens.list(list, lv.getAdapter()).getAdapter().getCount());
	}
}
