/*
 * Follows one message from draft to final deletion across two users. The admin creates and sends
 * it, the new user reads it from the inbox, and both delete their copies. Counts per box and read
 * state are checked after each step.
 */
package soja.sysmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.List;

import org.junit.Test;

import soja.base.UnauthorizedException;

public class MessageManagerTest {

	/**
	 * Counts the messages of every module in one box, filtered by read state.
	 */
	private static int count(MessageManager mm, User user, MessageBox box, MessageRead read) throws Exception {
		return mm.getMessageCount(user, box, MessageModual.ALL, read);
	}

	@Test
	public void createsSendsListsCountsReadsAndDeletesMessages() throws Exception {
		SysManagerFactory f = SysManagerTests.admin();
		User lu_Admin = f.getUserManager().getUser("admin");
		User lu_Wu = f.getUserManager().createUser("wu", "Wu", "secret1", f.getOfficeManager().getOffice("01"));
		MessageManager mm = f.getMessageManager();
		Message lm_Draft = mm.createMessage(MessageModual.USERMSG, lu_Admin, lu_Wu, "Hello", "open.jsp", "Meet at ten");
		// createMessage leaves a draft in the sender's SEND box; sending moves it to SENT, so the
		// counts read 1, 0 and 1.
		assertEquals(1, count(mm, lu_Admin, MessageBox.SEND, MessageRead.ALL));
		mm.sendMessage(lu_Admin, lm_Draft);
		assertEquals(0, count(mm, lu_Admin, MessageBox.SEND, MessageRead.ALL));
		assertEquals(1, count(mm, lu_Admin, MessageBox.SENT, MessageRead.ALL));

		Authorization lau_Wu = SysManagerTests.login("wu", "secret1");
		MessageManager lmm_Wu = SysManagerFactory.getInstance(lau_Wu).getMessageManager();
		User lu_Me = lau_Wu.getUser();
		try {
			// A user's manager may not list another user's box.
			lmm_Wu.getMessages(lu_Admin, MessageBox.SENT, MessageModual.ALL);
			fail("another's box");
		} catch (UnauthorizedException e) {
		}
		List ll_Inbox = lmm_Wu.getMessages(lu_Me, MessageBox.RECEIVE, MessageModual.USERMSG);
		assertEquals(1, ll_Inbox.size());
		Message lm_In = (Message) ll_Inbox.get(0);
		assertEquals("Hello", lm_In.getSubject());
		assertEquals("ADMIN", lm_In.getFromUserId());
		// the system's name, not its id
		assertEquals("Demo system", lm_In.getSystemName());
		assertEquals(1, count(lmm_Wu, lu_Me, MessageBox.RECEIVE, MessageRead.NEW));
		// getMessage marks the message read, so NEW drops to 0 and READ rises to 1.
		Message lm_Read = lmm_Wu.getMessage(lu_Me, lm_In.getMessageId());
		assertEquals("Meet at ten", lm_Read.getText());
		assertEquals(0, count(lmm_Wu, lu_Me, MessageBox.RECEIVE, MessageRead.NEW));
		assertEquals(1, count(lmm_Wu, lu_Me, MessageBox.RECEIVE, MessageRead.READ));

		// first to the recycle box, then for good
		lmm_Wu.deleteMessage(lu_Me, lm_Read);
		assertEquals(0, count(lmm_Wu, lu_Me, MessageBox.RECEIVE, MessageRead.ALL));
		assertEquals(1, count(lmm_Wu, lu_Me, MessageBox.RECYCLED, MessageRead.ALL));
		// The message is fetched again before this second delete, which removes it from the
		// recycle box for good.
		lmm_Wu.deleteMessage(lu_Me, lmm_Wu.getMessage(lu_Me, lm_In.getMessageId()));
		assertEquals(0, count(lmm_Wu, lu_Me, MessageBox.RECYCLED, MessageRead.ALL));

		// The sender's copy is separate: deleting it from SENT moves it to the sender's recycle
		// box, which deleteRecycledMessages empties.
		mm.deleteMessage(lu_Admin, (Message) mm.getMessages(lu_Admin, MessageBox.SENT, MessageModual.ALL).get(0));
		assertEquals(1, count(mm, lu_Admin, MessageBox.RECYCLED, MessageRead.ALL));
		mm.deleteRecycledMessages(lu_Admin);
		assertEquals(0, count(mm, lu_Admin, MessageBox.RECYCLED, MessageRead.ALL));
		// The user created here is removed at the end.
		f.getUserManager().deleteUser(lu_Wu);
	}
}
