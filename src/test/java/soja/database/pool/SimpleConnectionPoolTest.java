/*
 * Checks that the pool opens initConns connections at init and never hands out more than maxConns.
 * A caller beyond that limit waits about timeOut seconds and then gets an SQLException. A
 * connection given back with closeConnection is the one handed out next.
 */
package soja.database.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import org.junit.Test;

public class SimpleConnectionPoolTest {

	@Test
	public void keepsToTheConfiguredConnectionsAndTimeOut() throws Exception {
		// the attributes of a pool element, as DbResource hands them on: strings
		Properties lp_Config = new Properties();
		lp_Config.put("driver", "org.h2.Driver");
		lp_Config.put("serverURL", "jdbc:h2:mem:simple");
		lp_Config.put("username", "soja");
		lp_Config.put("password", "soja");
		lp_Config.put("initConns", "1");
		lp_Config.put("maxConns", "1");
		// The wait check below expects at least 1000 ms for the value "1", so timeOut counts
		// seconds.
		lp_Config.put("timeOut", "1");
		SimpleConnectionPool lp_Pool = new SimpleConnectionPool();
		lp_Pool.init(null, lp_Config);
		// freeConnections is read straight from the test, since it lives in the same package;
		// initConns 1 fills it at init.
		assertEquals(1, lp_Pool.freeConnections.size());
		Connection lc_Connection = lp_Pool.createConnection();
		long ll_Start = System.currentTimeMillis();
		try {
			lp_Pool.createConnection();
			fail("maxConns is 1");
		} catch (SQLException e) {
			assertEquals("getConnection() timed-out", e.getMessage());
		}
		long ll_Waited = System.currentTimeMillis() - ll_Start;
		// The upper bound of 10 seconds still tells a timed wait apart from a pool that hangs, and
		// it leaves room for a slow machine.
		assertTrue(String.valueOf(ll_Waited), ll_Waited >= 1000 && ll_Waited < 10000);
		lp_Pool.closeConnection(lc_Connection);
		// closeConnection puts the single connection back, so the next request must get the very
		// same object, not a new one.
		assertSame(lc_Connection, lp_Pool.createConnection());
		lp_Pool.release();
	}
}
