/*
 * Reaches Mailbox through Setup's feedback row, types a text and presses send. A non-empty text
 * leaves as an ACTION_SEND wrapped in a chooser, with a fixed subject. An empty text starts
 * nothing and raises a toast instead.
 */
package com.melsatia.jh.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.melsatia.jh.main.R;
import com.melsatia.jh.main.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The feedback job, from main through Setup's row: the text goes to the mail app, an empty one is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class MailboxTest {

	private Mailbox mailbox() throws Exception {
		// Every test gets its own main and Setup, so the feedback box starts out empty.
		Setup s = Screens.setup(Screens.start());
		s.findViewById(R.id.tabyjfk).performClick();
		return Screens.next(s, Mailbox.class);
	}

	@Test
	public void feedbackGoesToTheMailApp() throws Exception {
		Mailbox box = mailbox();
		((TextView) box.findViewById(R.id.edbeiz)).setText("提醒声音太小");
		Screens.tap(box.findViewById(R.id.bt1));
		// The started intent is the chooser. The send intent with the text is carried inside it as
		// EXTRA_INTENT.
		Intent chooser = shadowOf(box).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("提醒声音太小", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("意见反馈", send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void emptyFeedbackIsRefused() throws Exception {
		Mailbox box = mailbox();
		Screens.tap(box.findViewById(R.id.bt1));
		// No activity was started, so the empty text never left the screen.
		assertNull(shadowOf(box).getNextStartedActivity());
		assertEquals("请输入反馈内容！", ShadowToast.getTextOfLatestToast());
	}
}
