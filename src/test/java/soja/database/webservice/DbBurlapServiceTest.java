/*
 * Serves DbService over Burlap from an in-process servlet and calls it through a client proxy, as
 * a remote caller would. The map names the pool, the table and the key. getRows returns the one
 * matching row, and getRow returns null when the timestamp settings match the stored value.
 */
package soja.database.webservice;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.Test;

import com.caucho.burlap.client.BurlapProxyFactory;

import soja.database.Row;
import soja.http.WebTests;

public class DbBurlapServiceTest {

	@Test
	public void runsAQueryForARemoteCaller() throws Exception {
		ServletContextHandler context = new ServletContextHandler();
		// The api-class init parameter tells DbBurlapService which interface to expose.
		context.addServlet(DbBurlapService.class, "/db").setInitParameter("api-class", DbService.class.getName());
		Server server = WebTests.start(context);
		try {
			DbService service = (DbService) new BurlapProxyFactory().create(DbService.class, WebTests.url(server, "/db"));
			Map lm_Config = new HashMap();
			lm_Config.put(DbService.POOLNAME, "sys");
			lm_Config.put(DbService.TABLENAME, "DfcSystemInfo");
			lm_Config.put(DbService.TABLE_KEY, "system");
			List ll_Rows = service.getRows(lm_Config);
			assertEquals(1, ll_Rows.size());
			assertEquals("DEMO", ((Row) ll_Rows.get(0)).getString("TABLE_KEY"));
			// TIMESTAMP_COLUMN points at the key column and TIMESTAMP_VALUE equals the row's
			// value, and for that case getRow is expected to give null instead of the row.
			lm_Config.put(DbService.TIMESTAMP_COLUMN, "system");
			lm_Config.put(DbService.TIMESTAMP_VALUE, "DEMO");
			assertEquals(null, service.getRow(lm_Config));
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop();
		}
	}
}
