package soja.imessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.List;

import org.junit.Test;

public class InstantMessageCenterTest {

	private static String contents(List messages) {
		StringBuffer lsb_Contents = new StringBuffer();
		for (int i = 0; i < messages.size(); i++) {
			lsb_Contents.append(((InstantMessage) messages.get(i)).getContent()).append(";");
		}
		return lsb_Contents.toString();
	}

	@Test
	public void sendsListsOnceAndExpiresMessages() throws Exception {
		Date ld_Later = new Date(System.currentTimeMillis() + 60000);
		InstantMessageCenter.addInstantMessage(new InstantMessage("li", "chat", "a", ld_Later));
		InstantMessageCenter.addInstantMessage(new InstantMessage("li", "chat", "gone", new Date(System.currentTimeMillis() + 200)));
		InstantMessageCenter.addInstantMessage(new InstantMessage("li", "mail", "b", ld_Later));
		InstantMessageCenter.addInstantMessage(new InstantMessage("li", "chat", "c", ld_Later));
		InstantMessageCenter.addInstantMessage(new InstantMessage("wang", "chat", "d", ld_Later));
		InstantMessageCenter.addInstantMessage(new InstantMessage("wang", "mail", "e", ld_Later));
		Thread.sleep(300);

		assertEquals("a;", contents(InstantMessageCenter.getInstantMessages("li", "chat", 1)));
		// the expired message is dropped, the one read before is not delivered again
		assertEquals("c;", contents(InstantMessageCenter.getInstantMessages("li", "chat", 10)));
		assertEquals("b;", contents(InstantMessageCenter.getInstantMessages("li", null, 10)));
		assertTrue(InstantMessageCenter.getInstantMessages("li", null, 10).isEmpty());

		InstantMessageCenter.clear("wang", "chat");
		assertEquals("e;", contents(InstantMessageCenter.getInstantMessages("wang", "", 10)));
		InstantMessageCenter.addInstantMessage(new InstantMessage("wang", "chat", "f", ld_Later));
		InstantMessageCenter.clearAll("wang");
		assertTrue(InstantMessageCenter.getInstantMessages("wang", null, 10).isEmpty());
	}
}
