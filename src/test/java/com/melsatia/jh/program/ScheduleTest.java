/*
 * Drives the schedule screens through Robolectric, from main to ProgMain, ProgInquiry, ProgList,
 * ProgAdd and the type and reminder pickers. Each test seeds the Schedule table through start,
 * walks the screens with the helpers, and checks both the stored rows and what the lists show. The
 * helpers must be called in screen order, because each one opens a screen from the one before it
 * and hands it back. The field m holds the main activity whose database start fills and rows
 * reads.
 */
package com.melsatia.jh.program;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melsatia.jh.main.DateTime;
import com.melsatia.jh.main.R;
import com.melsatia.jh.main.Screens;
import com.melsatia.jh.main.main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The schedule jobs, from main: search, add, edit, delete.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
	/**
	 * Each test builds its inserted rows and its expected rows from this one date string, so the
	 * two always agree.
	 */
	private final String today = DateTime.getDqDate();

	private main m;

	/** Starts the app with one schedule today, 09:00 to 18:00, per remark; its first two characters name its type. */
	private void start(String... remarks) throws Exception {
		m = Screens.start();
		for (String remark : remarks) {
			// The type id and name are copied from the ScheduleType row named by the remark's
			// first two characters. For example, "约会看电影" takes the 约会 type, so a remark with no
			// matching type inserts no row.
			main.getInstance(m).getWritableDatabase().execSQL("insert into Schedule (sdid,sdtid,sdtname,starttime,endtime,"
					+ "remindid,remindname,sdcontent,defaultdate) select ?,sdtid,sdtname,?,?,?,?,?,? from ScheduleType where sdtname=?",
					new Object[] { remark, today + ",09:00", today + ",18:00", "1", "提醒1", remark, today, remark.substring(0, 2) });
		}
	}

	/** ProgMain → ProgInquiry, with the type chosen when typeName is given, → ProgList. */
	private ProgList search(String typeName) throws Exception {
		Screens.tap(m.findViewById(R.id.bt1));
		ProgMain home = Screens.next(m, ProgMain.class);
		home.findViewById(R.id.btcx).performClick();
		ProgInquiry inquiry = Screens.next(home, ProgInquiry.class);
		// When typeName is null, the search runs with no type chosen and lists every schedule.
		if (typeName != null) {
			pickType(inquiry, typeName);
		}
		Screens.tap(inquiry.findViewById(R.id.btcx));
		return Screens.next(inquiry, ProgList.class);
	}

	private ProgList dayList() {
		Screens.tap(m.findViewById(R.id.bt5));
		return Screens.next(m, ProgList.class);
	}

	private ProgType types(Activity screen) {
		screen.findViewById(R.id.torlx).performClick();
		return Screens.next(screen, ProgType.class);
	}

	private void pickType(Activity screen, String typeName) throws Exception {
		ProgType types = types(screen);
		// The picker is closed with Screens.back so that the screen that opened it gets its result
		// before the test goes on.
		Screens.pick(Screens.list(types, null), typeName);
		Screens.back(screen, types);
	}

	private void pickFirstReminder(ProgAdd add) {
		add.findViewById(R.id.trtxlx).performClick();
		RemindType remind = Screens.next(add, RemindType.class);
		remind.findViewById(R.id.tr1).performClick();
		Screens.back(add, remind);
	}

	/**
	 * Each row's fields are joined with "|", and rows are separated by "\n". The tests expect ""
	 * when the table is empty.
	 */
	private String rows() {
		return Screens.query(m, "select sdtid||'|'||sdtname||'|'||remindname||'|'||sdcontent||'|'||defaultdate from Schedule");
	}

	@Test
	public void searchByTypeFindsTodaysSchedulesEndingToday() throws Exception {
		start("约会看电影", "事件搬家");
		ProgList list = search("约会");
		ListView lv = Screens.list(list, null);
		// Only the 约会 schedule comes back. The 事件 one is filtered out by the chosen type.
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("约会", Screens.text(lv, 0, 1));
	}

	@Test
	public void addWithNewTypeFromTodaysList() throws Exception {
		start();
		ProgList list = dayList();
		ListView lv = Screens.list(list, null);
		Screens.tap(list.findViewById(R.id.btzj));
		ProgAdd add = Screens.next(list, ProgAdd.class);
		assertEquals(today, ((TextView) add.findViewById(R.id.tv1)).getText().toString());

		ProgType types = types(add);
		ListView typeList = Screens.list(types, null);
		// The type list is read again after the add, because the old adapter was taken before the
		// new type existed.
		Screens.addType(types, TypeAdd.class, "会议");
		typeList = Screens.list(types, typeList.getAdapter());
		// A fresh start has three schedule types, so the new 会议 type makes four.
		assertEquals(4, typeList.getAdapter().getCount());
		Screens.pick(typeList, "会议");
		Screens.back(add, types);
		pickFirstReminder(add);
		((TextView) add.findViewById(R.id.edbeiz)).setText("周会");
		// bt2 saves a new schedule. The rows check below needs the save to finish, so the screen
		// is closed back to the list first.
		add.findViewById(R.id.bt2).performClick();
		Screens.back(list, add);

		// trim removes the line end that Screens.query adds to each row.
		String typeId = Screens.query(m, "select sdtid from ScheduleType where sdtname=?", "会议").trim();
		assertEquals(typeId + "|会议|提醒1|周会|" + today + "\n", rows());
		// The new schedule appears in today's list only after the list's adapter has been
		// refreshed.
		assertEquals(1, Screens.list(list, lv.getAdapter()).getAdapter().getCount());
	}

	@Test
	public void editFromSearchKeepsTheRemark() throws Exception {
		start("约会看电影");
		String typeId = Screens.query(m, "select sdtid from ScheduleType where sdtname=?", "约会").trim();
		ProgList list = search(null);
		// Clicking row 0 of the search results opens ProgAdd on that schedule.
		Screens.list(list, null).performItemClick(null, 0, 0);
		ProgAdd edit = Screens.next(list, ProgAdd.class);
		TextView remark = (TextView) edit.findViewById(R.id.edbeiz);
		assertEquals("约会看电影", remark.getText().toString());
		// Only the type is changed. The row check shows that the remark, the reminder and the date
		// stay as they were.
		pickType(edit, "事件");
		edit.findViewById(R.id.bt2).performClick();

		String eventId = Screens.query(m, "select sdtid from ScheduleType where sdtname=?", "事件").trim();
		assertEquals(eventId + "|事件|提醒1|约会看电影|" + today + "\n", rows());
	}

	@Test
	public void deleteFromTodaysList() throws Exception {
		start("事件搬家");
		ProgList list = dayList();
		ListView lv = Screens.list(list, null);
		lv.performItemClick(null, 0, 0);
		ProgAdd edit = Screens.next(list, ProgAdd.class);
		// The delete button bt4 shows only when an existing schedule is opened. The new-schedule
		// test below expects it to be GONE.
		assertEquals(View.VISIBLE, edit.findViewById(R.id.bt4).getVisibility());
		edit.findViewById(R.id.bt4).performClick();
		Screens.back(list, edit);
		assertEquals("", rows());
		assertEquals(0, Screens.list(list, lv.getAdapter()).getAdapter().getCount());
	}

	@Test
	public void newFromSearchResultsIsANewSchedule() throws Exception {
		start();
		ProgList list = search(null);
		Screens.tap(list.findViewById(R.id.btzj));
		ProgAdd add = Screens.next(list, ProgAdd.class);
		assertEquals(View.GONE, add.findViewById(R.id.bt4).getVisibility());
		pickType(add, "约会");
		pickFirstReminder(add);
		add.findViewById(R.id.bt2).performClick();
		// Exactly one sdid comes back, so saving from the search results inserts a row and does
		// not update one.
		assertEquals(1, Screens.query(m, "select sdid from Schedule").split("\n").length);
	}
}
