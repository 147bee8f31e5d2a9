/*
 * Drives the daily-affairs screens like a user, starting from main. Each test resets the app with
 * start(), opens AffairsList, and compares both the Affairs table, read by rows(), and the list's
 * rows with the expected text. The helpers share the main instance in m, so start() must run
 * before typeId() or rows().
 */
package com.melsatia.jh.affairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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
import org.robolectric.shadows.ShadowToast;

/**
 * The affairs job, from main: list, add with type, cycle and reminder, edit, delete.
 */
@RunWith(RobolectricTestRunner.class)
public class AffairsTest {
	private main m;

	/** Starts the app, with one affair of type 交电费 when content is given, and opens the list. */
	private AffairsList start(String content) throws Exception {
		m = Screens.start();
		if (content != null) {
			// The type id and name are copied from AffairsType, so no row is inserted unless a
			// type named 交电费 has been seeded.
			main.getInstance(m).getWritableDatabase().execSQL("insert into Affairs (affid,afftypeid,afftypename,starttime,"
					+ "endtime,cycleid,cyclename,remindid,remindname,affcontent) select ?,afftypeid,afftypename,"
					+ "?,?,?,?,?,?,? from AffairsType where afftypename=?",
					new Object[] { "a", "2024/03/12 ,09:00", "18:00", "1", "每日", "1", "提醒1", content, "交电费" });
		}
		// bt6 opens AffairsList, as MainTest also checks.
		Screens.tap(m.findViewById(R.id.bt6));
		return Screens.next(m, AffairsList.class);
	}

	private AffairsType types(AffairsAdd add) throws Exception {
		add.findViewById(R.id.torlx).performClick();
		return Screens.next(add, AffairsType.class);
	}

	private String typeId(String name) {
		// trim drops the newline that Screens.query appends after each row.
		return Screens.query(m, "select afftypeid from AffairsType where afftypename=?", name).trim();
	}

	private String rows() {
		// Start times are text such as "yyyy/MM/dd ,HH:mm", so a descending text sort also orders
		// them from newest to oldest.
		return Screens.query(m, "select afftypeid||'|'||afftypename||'|'||starttime||'|'||cyclename||'|'||remindname"
				+ "||'|'||affcontent from Affairs order by starttime desc");
	}

	@Test
	public void addWithNewTypeCycleAndReminderListsNewestFirst() throws Exception {
		AffairsList list = start("电费");
		// Passing null waits until the list's loader has set its first adapter.
		ListView lv = Screens.list(list, null);
		Screens.tap(list.findViewById(R.id.btzj));
		AffairsAdd add = Screens.next(list, AffairsAdd.class);
		add.findViewById(R.id.tv1).performClick();
		// Months count from 0, so 2 gives 03 in the stored start day.
		Screens.date(2024, 2, 5);

		AffairsType types = types(add);
		ListView typeList = Screens.list(types, null);
		Screens.addType(types, AffairsTypeAdd.class, "交话费");
		// Waits for the type list to reload after the new type was saved.
		typeList = Screens.list(types, typeList.getAdapter());
		Screens.pick(typeList, "交话费");
		Screens.back(add, types);

		add.findViewById(R.id.trtzzq).performClick();
		CycleType cycle = Screens.next(add, CycleType.class);
		// ckbos3 sets the cycle that is stored as 每月.
		cycle.findViewById(R.id.ckbos3).performClick();
		Screens.back(add, cycle);
		add.findViewById(R.id.trtxlx).performClick();
		RemindType remind = Screens.next(add, RemindType.class);
		// tr5 picks the reminder that is stored as 无提醒.
		remind.findViewById(R.id.tr5).performClick();
		Screens.back(add, remind);
		((TextView) add.findViewById(R.id.edbeiz)).setText("话费");
		Screens.tap(add.findViewById(R.id.bt2));
		Screens.back(list, add);

		// The time part of the start comes from the screen's default, so it is read back instead
		// of being fixed.
		String time = ((TextView) add.findViewById(R.id.tvtime1)).getText().toString();
		// The seeded affair on day 12 sorts before the new one on day 5.
		assertEquals(typeId("交电费") + "|交电费|2024/03/12 ,09:00|每日|提醒1|电费\n"
				+ typeId("交话费") + "|交话费|2024/03/05 ," + time + "|每月|无提醒|话费\n", rows());
		lv = Screens.list(list, lv.getAdapter());
		assertEquals(2, lv.getAdapter().getCount());
		// Row 0 shows the start day, two spaces and the time, with the end time on the next line.
		assertEquals("2024/03/12  09:00\n18:00", Screens.text(lv, 0, 0));
	}

	@Test
	public void editTypeThenDelete() throws Exception {
		AffairsList list = start("电费");
		ListView lv = Screens.list(list, null);
		// Row 0 is the only affair, the seeded one.
		lv.performItemClick(null, 0, 0);
		AffairsAdd edit = Screens.next(list, AffairsAdd.class);
		assertEquals("电费", ((TextView) edit.findViewById(R.id.edbeiz)).getText().toString());
		AffairsType types = types(edit);
		Screens.pick(Screens.list(types, null), "交水费");
		Screens.back(edit, types);
		// btcx saves the edit. Only the type changes; the other fields stay as seeded.
		Screens.tap(edit.findViewById(R.id.btcx));
		Screens.back(list, edit);
		assertEquals(typeId("交水费") + "|交水费|2024/03/12 ,09:00|每日|提醒1|电费\n", rows());

		lv = Screens.list(list, lv.getAdapter());
		lv.performItemClick(null, 0, 0);
		edit = Screens.next(list, AffairsAdd.class);
		// The delete button is shown for an existing affair.
		assertEquals(View.VISIBLE, edit.findViewById(R.id.bt4).getVisibility());
		Screens.tap(edit.findViewById(R.id.bt4));
		Screens.back(list, edit);
		assertEquals("", rows());
		assertEquals(0, Screens.list(list, lv.getAdapter()).getAdapter().getCount());
	}

	@Test
	public void saveWithoutTypeSaysSo() throws Exception {
		AffairsList list = start(null);
		Screens.tap(list.findViewById(R.id.btzj));
		AffairsAdd add = Screens.next(list, AffairsAdd.class);
		// Saving with no type chosen shows a toast, keeps the screen open and stores nothing.
		Screens.tap(add.findViewById(R.id.bt2));
		assertEquals("事务类型不能为空！！", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		assertEquals("", rows());
	}
}
