/*
 * Starts a GreenMail SMTP server on a free port and points the mail.smtp settings at it. It then
 * builds IcetestActivity and checks the single message it sends: subject, body, recipient and
 * sender. Finally it stops the server and clears the settings.
 */
package com.melsatia.jh.Email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.internet.MimeMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The test mail job: IcetestActivity, started, sends its mail through Mail to an SMTP server on this
 * machine (GreenMail), named by the settings mail.smtp.host and mail.smtp.port.
 */
@RunWith(RobolectricTestRunner.class)
public class MailTest {

	@Test
	public void icetestSendsItsMail() throws Exception {
		// A dynamic port avoids clashing with another server on the default test port.
		GreenMail server = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		server.start();
		// the account IcetestActivity logs in with
		server.setUser("recipient@mail.example", "PASSWORD_PLACEHOLDER");
		try {
			// The settings are set before the activity is built, because its setup already leads
			// to the send that the asserts below expect.
			System.setProperty("mail.smtp.host", server.getSmtp().getBindTo());
			System.setProperty("mail.smtp.port", String.valueOf(server.getSmtp().getPort()));
			IcetestActivity a = Robolectric.buildActivity(IcetestActivity.class).setup().get();
			assertTrue(a.isFinishing());
			// Waits up to 10000 ms for one message to arrive.
			assertTrue(server.waitForIncomingEmail(10000, 1));
			MimeMessage mail = server.getReceivedMessages()[0];
			assertEquals("标题", mail.getSubject());
			assertEquals("邮件 内容  不调用系统的", mail.getContent());
			assertEquals("recipient@mail.example", mail.getAllRecipients()[0].toString());
			assertEquals("sender@mail.example", mail.getFrom()[0].toString());
		} finally {
			// Stops the server and removes both properties, so later tests in the same JVM do not
			// see them.
			server.stop();
			System.clearProperty("mail.smtp.host");
			System.clearProperty("mail.smtp.port");
		}
	}
}
