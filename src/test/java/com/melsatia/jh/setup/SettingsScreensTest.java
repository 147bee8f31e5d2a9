package com.melsatia.jh.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.melsatia.jh.main.R;
import com.melsatia.jh.main.Screens;
import com.melsatia.jh.main.main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * From main's settings: an affair type edited and deleted; help and about, and back.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
	private main m;

	private Setup setup() throws Exception {
		m = Screens.start();
		Screens.tap(m.findViewById(R.id.btcx));
		return Screens.next(m, Setup.class);
	}

	@Test
	public void affairTypeEditThenDelete() throws Exception {
		Setup s = setup();
		s.findViewById(R.id.tvswlxgl).performClick();
		SetAffairsType types = Screens.next(s, SetAffairsType.class);
		ListView lv = Screens.list(types, null);
		Screens.pick(lv, "交网费");
		AffairsTypeUpd upd = Screens.next(types, AffairsTypeUpd.class);
		TextView name = (TextView) upd.findViewById(R.id.edname);
		assertEquals("交网费", name.getText().toString());
		name.setText("交宽带费");
		((TextView) upd.findViewById(R.id.edbeiz)).setText("每月");
		Screens.tap(upd.findViewById(R.id.btcx));
		Screens.back(types, upd);
		assertEquals("交宽带费|每月\n", Screens.query(m,
				"select afftypename||'|'||afftypecontent from AffairsType where afftypename in ('交网费','交宽带费')"));

		lv = Screens.list(types, lv.getAdapter());
		Screens.pick(lv, "交宽带费");
		upd = Screens.next(types, AffairsTypeUpd.class);
		Screens.tap(upd.findViewById(R.id.bt4));
		Screens.back(types, upd);
		assertEquals(3, Screens.list(types, lv.getAdapter()).getAdapter().getCount());
		assertEquals("0\n", Screens.query(m, "select count(*) from AffairsType where afftypename='交宽带费'"));
	}

	@Test
	public void helpAndAboutGoBack() throws Exception {
		Setup s = setup();
		int[] rows = { R.id.ttvbz, R.id.tvgz };
		Class<?>[] screens = { Help.class, OnInfo.class };
		for (int i = 0; i < rows.length; i++) {
			s.findViewById(rows[i]).performClick();
			Activity a = Screens.next(s, screens[i].asSubclass(Activity.class));
			Screens.tap(a.findViewById(R.id.btReturn));
			assertTrue(a.isFinishing());
		}
	}
}
