/*
 * Edits and then deletes a shipped affair type. The path runs from Setup through SetAffairsType to
 * AffairsTypeUpd. Each change is checked twice: in the AffairsType table, and in the list after
 * its adapter has been refreshed.
 */
package com.melsatia.jh.setup;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.melsatia.jh.main.R;
import com.melsatia.jh.main.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * From main's settings: an affair type edited and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
	@Test
	public void affairTypeEditThenDelete() throws Exception {
		Setup s = Screens.setup(Screens.start());
		s.findViewById(R.id.tvswlxgl).performClick();
		SetAffairsType types = Screens.next(s, SetAffairsType.class);
		ListView lv = Screens.list(types, null);
		// Picking a row opens AffairsTypeUpd filled with that type.
		Screens.pick(lv, "交网费");
		AffairsTypeUpd upd = Screens.next(types, AffairsTypeUpd.class);
		TextView name = (TextView) upd.findViewById(R.id.edname);
		assertEquals("交网费", name.getText().toString());
		name.setText("交宽带费");
		((TextView) upd.findViewById(R.id.edbeiz)).setText("每月");
		// On this screen btcx saves the changes.
		Screens.tap(upd.findViewById(R.id.btcx));
		Screens.back(types, upd);
		// The query matches both the old name and the new one. One row with the new name shows the
		// type was renamed, not copied.
		assertEquals("交宽带费|每月\n", Screens.query(s,
				"select afftypename||'|'||afftypecontent from AffairsType where afftypename in (?,?)", "交网费", "交宽带费"));

		lv = Screens.list(types, lv.getAdapter());
		Screens.pick(lv, "交宽带费");
		upd = Screens.next(types, AffairsTypeUpd.class);
		Screens.tap(upd.findViewById(R.id.bt4));
		Screens.back(types, upd);
		// The delete takes the list back to the three types left from the four shipped ones.
		assertEquals(3, Screens.list(types, lv.getAdapter()).getAdapter().getCount());
		assertEquals("0\n", Screens.query(s, "select count(*) from AffairsType where afftypename=?", "交宽带费"));
	}
}
