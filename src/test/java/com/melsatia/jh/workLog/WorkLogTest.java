/*
 * Tests the work log screens that open from main's bt9: list, add, edit, delete, and the type
 * picker. start can seed one Work row dated 2024/03/12 09:00, with two spaces before the time, and
 * then opens WorkLogList. rows reads the table newest first, so an index in the result matches the
 * date order. pickType opens WorkLogType from the add screen, clicks a row and closes the picker
 * back to the add screen.
 */
package com.melsatia.jh.workLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.melsatia.jh.main.R;
import com.melsatia.jh.main.Screens;
import com.melsatia.jh.main.main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The work log job, from main: list, add with type and date, edit, delete.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkLogTest {
	private main m;

	/** Starts the app, with one entry of 2024/03/12 when theme is given, and opens the list. */
	private WorkLogList start(String theme) throws Exception {
		m = Screens.start();
		if (theme != null) {
			// The seeded entry has type 1, 个人日志. Its time string uses the same two-space format
			// that the screen writes.
			main.getInstance(m).getWritableDatabase().execSQL("insert into Work (wkid,wktheme,wkleixid,wkleixname,ektime,"
					+ "ekcontent) values (?,?,?,?,?,?)", new Object[] { "w", theme, "1", "个人日志", "2024/03/12  09:00", "内容" });
		}
		Screens.tap(m.findViewById(R.id.bt9));
		return Screens.next(m, WorkLogList.class);
	}

	private void pickType(WorkLogAdd add, int row) {
		add.findViewById(R.id.torlx).performClick();
		WorkLogType type = Screens.next(add, WorkLogType.class);
		type.findViewById(row).performClick();
		Screens.back(add, type);
	}

	private String rows() {
		// Ordered by ektime descending, which for this yyyy/MM/dd format is also newest first.
		return Screens.query(m, "select wktheme||'|'||wkleixid||'|'||wkleixname||'|'||ektime||'|'||ekcontent from Work"
				+ " order by ektime desc");
	}

	@Test
	public void addWithTypeAndDateListsNewestFirst() throws Exception {
		WorkLogList list = start("周会");
		ListView lv = Screens.list(list, null);
		Screens.tap(list.findViewById(R.id.btzj));
		WorkLogAdd add = Screens.next(list, WorkLogAdd.class);
		((TextView) add.findViewById(R.id.tvbiaot)).setText("周报");
		add.findViewById(R.id.statetime).performClick();
		// Month 2 gives 2024/03/05, so the month passed here counts from zero.
		Screens.date(2024, 2, 5);
		pickType(add, R.id.ckbos2);
		((TextView) add.findViewById(R.id.edbeiz)).setText("写完");
		Screens.tap(add.findViewById(R.id.bt2));
		Screens.back(list, add);

		String[] rows = rows().split("\n");
		assertEquals("周会|1|个人日志|2024/03/12  09:00|内容", rows[0]);
		// The time of day comes from the clock, so only its shape is matched. Row ckbos2 stores
		// type 2, 工作杂记.
		assertTrue(rows[1], rows[1].matches("周报\\|2\\|工作杂记\\|2024/03/05  \\d\\d:\\d\\d\\|写完"));
		lv = Screens.list(list, lv.getAdapter());
		// Each list row shows the theme above its time. The 03/12 entry comes first, as the
		// newest.
		assertEquals("周会\n2024/03/12  09:00", Screens.text(lv, 0, 0));
		assertEquals(2, lv.getAdapter().getCount());
	}

	@Test
	public void editTypeThenDelete() throws Exception {
		WorkLogList list = start("周会");
		ListView lv = Screens.list(list, null);
		lv.performItemClick(null, 0, 0);
		WorkLogAdd edit = Screens.next(list, WorkLogAdd.class);
		assertEquals("周会", ((TextView) edit.findViewById(R.id.tvbiaot)).getText().toString());
		pickType(edit, R.id.ckbos3);
		// When editing an existing entry, btcx saves it.
		Screens.tap(edit.findViewById(R.id.btcx));
		Screens.back(list, edit);
		// Row ckbos3 gives type 3, 其它. The theme, the time and the content are kept.
		assertEquals("周会|3|其它|2024/03/12  09:00|内容\n", rows());

		lv = Screens.list(list, lv.getAdapter());
		lv.performItemClick(null, 0, 0);
		edit = Screens.next(list, WorkLogAdd.class);
		Screens.tap(edit.findViewById(R.id.bt4));
		Screens.back(list, edit);
		assertEquals("", rows());
		assertEquals(0, Screens.list(list, lv.getAdapter()).getAdapter().getCount());
	}

	@Test
	public void saveWithoutTypeSaysSo() throws Exception {
		WorkLogList list = start(null);
		Screens.tap(list.findViewById(R.id.btzj));
		WorkLogAdd add = Screens.next(list, WorkLogAdd.class);
		// Saving with no type chosen is refused with a toast. The screen stays open and no row is
		// written.
		Screens.tap(add.findViewById(R.id.bt2));
		assertEquals("随记类型不能为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		assertEquals("", rows());
	}
}
