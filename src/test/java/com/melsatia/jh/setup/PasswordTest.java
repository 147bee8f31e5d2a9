/*
 * Sets the local password in PasswordBH, which is opened from Setup, and then checks whether main
 * asks for it. The state is shown by the visibility of main's laypw2 panel. The password helper
 * fills the switch and both fields and then presses the button. The caller decides whether to
 * close the screen back to Setup, so a refused input can still be checked while PasswordBH is
 * open. A fresh Screens.start stands for a cold start, which is when the question is asked.
 */
package com.melsatia.jh.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melsatia.jh.main.R;
import com.melsatia.jh.main.Screens;
import com.melsatia.jh.main.main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The local password, from main: switched on and set in PasswordBH, asked for at start, switched off.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	/** From main's settings button to PasswordBH: the switch set, the password typed twice, confirmed. */
	private PasswordBH password(Setup s, boolean on, String mm, String again) {
		// Clicking the row opens PasswordBH. Screens.next returns that activity so its views can
		// be filled.
		s.findViewById(R.id.tbdmmbh).performClick();
		PasswordBH bh = Screens.next(s, PasswordBH.class);
		((CheckBox) bh.findViewById(R.id.bdmmgnkq)).setChecked(on);
		((TextView) bh.findViewById(R.id.edmm)).setText(mm);
		((TextView) bh.findViewById(R.id.tvqrmm)).setText(again);
		Screens.tap(bh.findViewById(R.id.btksjs));
		return bh;
	}

	private String text(main m, int id) {
		return ((TextView) m.findViewById(id)).getText().toString();
	}

	private void enter(main m, String mm) {
		((TextView) m.findViewById(R.id.edmm)).setText(mm);
		Screens.tap(m.findViewById(R.id.b33));
	}

	@Test
	public void onIsAskedAtStartOffIsNot() throws Exception {
		Setup s = Screens.setup(Screens.start());
		// Setup's row shows 开启 only after PasswordBH has closed and returned its result.
		Screens.back(s, password(s, true, "1234", "1234"));
		assertEquals("开启", ((TextView) s.findViewById(R.id.tvmmsfkq)).getText().toString());
		// Setup's way back starts main with fanhui "3": no question
		Screens.tap(s.findViewById(R.id.btReturn));
		assertEquals(View.GONE, Screens.next(s, main.class).findViewById(R.id.laypw2).getVisibility());

		// A fresh start of main shows the password panel, because the password is on.
		main m = Screens.start();
		assertEquals(View.VISIBLE, m.findViewById(R.id.laypw2).getVisibility());
		// The right password hides the panel.
		enter(m, "1234");
		assertEquals(View.GONE, m.findViewById(R.id.laypw2).getVisibility());

		s = Screens.setup(m);
		// Turning the switch off needs no password, so both fields are left empty.
		Screens.back(s, password(s, false, "", ""));
		assertEquals("关闭", ((TextView) s.findViewById(R.id.tvmmsfkq)).getText().toString());
		assertEquals(View.GONE, Screens.start().findViewById(R.id.laypw2).getVisibility());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		Setup s = Screens.setup(Screens.start());
		PasswordBH bh = password(s, true, "1234", "1243");
		// When the two entries differ, PasswordBH stays open and shows the message.
		assertFalse(bh.isFinishing());
		assertEquals("两次输入的密码不一致！", ((TextView) bh.findViewById(R.id.tvts2)).getText().toString());
		// The same switch is then set again with matching entries, so the wrong-password check
		// below has a password to compare against.
		Screens.back(s, password(s, true, "1234", "1234"));

		main m = Screens.start();
		enter(m, "4321");
		assertEquals(View.VISIBLE, m.findViewById(R.id.laypw2).getVisibility());
		assertEquals("密码错误，请重新输入", text(m, R.id.tvts));
		// A wrong password keeps the panel up, shows the message and clears the field.
		assertEquals("", text(m, R.id.edmm));
	}
}
