/*
 * Checks that DbResource hands out one shared connection per configured pool, that an unknown
 * process falls back to the app pool, and that each kind of pool, including a JNDI one served by a
 * proxy Context, can run a query. A pool with a wrong URL must fail with
 * CannotGetConnectionException.
 */
package soja.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;

import javax.naming.Context;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.Test;

import soja.database.impl.DbConnectionImpl;

/**
 * The pools of the test home's SOJA_CONFIG.XML: sys (ApacheBasicDS), app, simple, none, jndi and one with a wrong URL.
 */
public class DbResourceTest {

	@Test
	public void makesOneConnectionPerConfiguredPool() throws Exception {
		DbConnection ldc_Sys = DbResource.createSysDbConnection();
		// A second call must return the very same object, not open another connection.
		assertSame(ldc_Sys, DbResource.createSysDbConnection());
		// no process, or no pool of that process: both take app
		assertSame(DbResource.createDbConnection(), DbResource.createDbConnection("noSuchProcess"));
		assertSame(DbResource.createDbConnection(), DbResource.getDbConnections().get("app"));
		assertSame(ldc_Sys, DbResource.getDbConnections().get("sys"));
		assertEquals("DEMO", ldc_Sys.getSystemId());

		final JdbcDataSource lds_H2 = new JdbcDataSource();
		lds_H2.setURL("jdbc:h2:mem:soja;DB_CLOSE_DELAY=-1");
		lds_H2.setUser("soja");
		lds_H2.setPassword("soja");
		// The proxy answers every Context method by returning the H2 data source when the first
		// argument is "jdbc/soja", and null otherwise.
		DbResource.setContext((Context) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Context.class },
				(proxy, method, args) -> "jdbc/soja".equals(args[0]) ? lds_H2 : null));
		String[] ls_Pools = { "sys", "simple", "none", "jndi" };
		for (int i = 0; i < ls_Pools.length; i++) {
			// Each named pool is opened through DbConnectionImpl, and all of them must return 42
			// from the same query.
			DbStatement dbs = DbResource.createDbConnectionByName(ls_Pools[i], DbConnectionImpl.class).createDbStatement();
			DbResultSet dbrs = dbs.executeDbQuery("Select 42 From Dual");
			dbrs.next();
			assertEquals(ls_Pools[i], 42, dbrs.getRow().getInt(1));
		}

		try {
			DbResource.createDbConnectionByName("wrong", DbConnectionImpl.class).createDbStatement().executeDbQuery("Select 1 From Dual");
			fail("wrong URL");
		} catch (CannotGetConnectionException e) {
			assertEquals("无法获得数据库连接", e.getName());
		}
	}
}
