package soja.sysmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

import soja.base.SojaManagerFactory;

public class OnlineManagerTest {

	private static Online online(String sessionId, long minutesAgo, String uri) {
		Online lo_Online = new Online();
		lo_Online.setSessionId(sessionId);
		lo_Online.setActiveTime(new Date(System.currentTimeMillis() - minutesAgo * 60 * 1000));
		OnlineTrace lot_Trace = new OnlineTrace();
		lot_Trace.setUri(uri);
		lo_Online.setTrace(lot_Trace);
		return lo_Online;
	}

	@Test
	public void registersListsTimesOutAndUnregistersSessions() throws Exception {
		OnlineManager om = (OnlineManager) SojaManagerFactory.getInstance().getSojaManager(OnlineManager.class);
		Online lo_First = online("s1", 1, "/a");
		om.register("s1", lo_First);
		om.register("s1", online("s1", 0, "/b"));
		om.register("s2", online("s2", 0, "/c"));
		om.register("s3", online("s3", 6, "/d"));
		// five idle minutes take a session off
		assertEquals(2, om.getOnlines().size());
		assertTrue(om.getOnlines().contains(lo_First));
		assertEquals("/b", lo_First.getTrace().getUri());
		om.unregister("s1");
		assertEquals(1, om.getOnlines().size());
		om.unregister("s2");
	}
}
