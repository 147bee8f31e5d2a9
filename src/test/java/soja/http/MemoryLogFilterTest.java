/*
 * Runs every request through MemoryLogFilter and reads its log file afterwards. A page request
 * adds a line with its URL and query, a request under /scripts is left out, and the file holds a
 * maxMemory header. The nanoTime mark tells this run's lines apart from lines that earlier runs
 * left in the same file.
 */
package soja.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.http.HttpClient;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.EnumSet;

import javax.servlet.DispatcherType;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.Test;

import soja.base.SojaProperties;

public class MemoryLogFilterTest {

	@Test
	public void appendsALineForAMatchingRequestAndSkipsAnExceptedOne() throws Exception {
		ServletContextHandler context = new ServletContextHandler();
		context.addFilter(MemoryLogFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
		// One servlet serves every path, so both URLs answer "page".
		context.addServlet(WebTests.page((request, response) -> "page"), "/*");
		Server server = WebTests.start(context);
		String ls_Mark = String.valueOf(System.nanoTime());
		String ls_Url = WebTests.url(server, "/app/index.jsp");
		try {
			HttpClient client = WebTests.client();
			assertEquals("page", WebTests.get(client, ls_Url + "?n=" + ls_Mark).body());
			assertEquals("page", WebTests.get(client, WebTests.url(server, "/scripts/menu.js?c=" + ls_Mark)).body());
		} finally {
			server.stop();
		}
		String ls_Log = new String(Files.readAllBytes(Paths.get(SojaProperties.getFileNameWithPath("sojaMemory.txt"))));
		assertTrue(ls_Log, ls_Log.contains("# maxMemory="));
		// The log line joins the URL and the query without "?" and ends with a line break.
		assertTrue(ls_Log, ls_Log.contains(ls_Url + "n=" + ls_Mark + "\n"));
		// The mark of the request that is left out must not appear anywhere in the file.
		assertFalse(ls_Log, ls_Log.contains("c=" + ls_Mark));
	}
}
