/*
 * Exercises the static message store in InstantMessageCenter: messages are kept per receiver and
 * type and read out in the order they were added. Each message is delivered only once, and it is
 * dropped once its valid date has passed. Clearing works either for one type or for every type of
 * a receiver.
 */
package soja.imessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

public class InstantMessageCenterTest {

	/**
	 * Builds a message with fixed text and registers it with the center, returning the object so
	 * later reads can be compared with it by equality.
	 */
	private static InstantMessage send(String receiver, String type, Date validDate) {
		InstantMessage lm_Message = new InstantMessage(receiver, type, "text", validDate);
		InstantMessageCenter.addInstantMessage(lm_Message);
		return lm_Message;
	}

	@Test
	public void sendsListsOnceAndExpiresMessages() throws Exception {
		Date ld_Later = new Date(System.currentTimeMillis() + 60000);
		InstantMessage lm_A = send("li", "chat", ld_Later);
		// Valid for only 200 ms, so the 300 ms sleep below lets this message expire before any
		// read.
		send("li", "chat", new Date(System.currentTimeMillis() + 200));
		InstantMessage lm_B = send("li", "mail", ld_Later);
		InstantMessage lm_C = send("li", "chat", ld_Later);
		send("wang", "chat", ld_Later);
		InstantMessage lm_E = send("wang", "mail", ld_Later);
		Thread.sleep(300);

		// A limit of 1 returns only the oldest chat message of the first receiver, A, although C
		// is waiting too.
		assertEquals(Arrays.asList(lm_A), InstantMessageCenter.getInstantMessages("li", "chat", 1));
		// the expired message is dropped, the one read before is not delivered again
		assertEquals(Arrays.asList(lm_C), InstantMessageCenter.getInstantMessages("li", "chat", 10));
		// A null type reads every type; only B is left, since A and C were delivered above.
		assertEquals(Arrays.asList(lm_B), InstantMessageCenter.getInstantMessages("li", null, 10));
		assertTrue(InstantMessageCenter.getInstantMessages("li", null, 10).isEmpty());

		InstantMessageCenter.clear("wang", "chat");
		// An empty type string, like null, reads all types, and after the chat clear only E
		// remains.
		assertEquals(Arrays.asList(lm_E), InstantMessageCenter.getInstantMessages("wang", "", 10));
		send("wang", "chat", ld_Later);
		InstantMessageCenter.clearAll("wang");
		assertTrue(InstantMessageCenter.getInstantMessages("wang", null, 10).isEmpty());
	}
}
