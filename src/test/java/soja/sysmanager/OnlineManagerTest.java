/*
 * Checks the process-wide online-session manager: sessions are registered under a session id, a
 * session idle too long drops out of the listing, and unregistering removes one. A second
 * registration under an id already present is expected to keep the first object listed and give it
 * the newer one's trace. Counts are measured against the size found at the start, because other
 * tests in the JVM may have left sessions behind.
 */
package soja.sysmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

import soja.base.SojaManagerFactory;

public class OnlineManagerTest {

	/**
	 * Builds an Online whose active time lies the given number of minutes in the past, with a
	 * fresh trace; six minutes back puts it past the five-minute idle limit the test relies on.
	 */
	private static Online online(long minutesAgo) {
		Online lo_Online = new Online();
		lo_Online.setActiveTime(new Date(System.currentTimeMillis() - minutesAgo * 60 * 1000));
		lo_Online.setTrace(new OnlineTrace());
		return lo_Online;
	}

	@Test
	public void registersListsTimesOutAndUnregistersSessions() throws Exception {
		OnlineManager om = (OnlineManager) SojaManagerFactory.getInstance().getSojaManager(OnlineManager.class);
		// the other tests of this JVM share the manager: counts are taken from the one found first
		int li_Before = om.getOnlines().size();
		Online lo_First = online(1);
		Online lo_Again = online(0);
		om.register("s1", lo_First);
		om.register("s1", lo_Again);
		om.register("s2", online(0));
		om.register("s3", online(6));
		// five idle minutes take a session off
		assertEquals(li_Before + 2, om.getOnlines().size());
		assertTrue(om.getOnlines().contains(lo_First));
		assertSame(lo_Again.getTrace(), lo_First.getTrace());
		om.unregister("s1");
		assertEquals(li_Before + 1, om.getOnlines().size());
		// Removes s2 so the shared manager ends with the sessions it began with; s3 was never
		// listed.
		om.unregister("s2");
	}
}
