/*
 * Follows a log-in through HttpUtils. The wrong password is refused, and authorize(request) then
 * gives an authorization that saveAuthorization keeps both in the session and in a _cookie cookie.
 * Later pages find it in the session, or rebuild it from the cookie once the session copy is
 * removed. /logout clears both and drops the online user.
 */
package soja.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.http.HttpClient;
import java.net.http.HttpResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.Test;

import soja.base.Permission;
import soja.base.SojaManagerFactory;
import soja.base.UnauthorizedException;
import soja.sysmanager.Authorization;
import soja.sysmanager.OnlineManager;
import soja.sysmanager.SysManagerTests;

public class HttpUtilsTest {

	@Test
	public void logInKeepsTheAuthorizationInSessionAndCookieAndLogsOut() throws Exception {
		// the shared SysManagerFactory keeps the first system handed in: DEMO, as in the other sysmanager tests
		SysManagerTests.admin();
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.addServlet(WebTests.page((request, response) -> {
			try {
				// The wrong password throws UnauthorizedException, so the catch below is the path
				// this test takes.
				HttpUtils.authorize(request, "admin", "wrong", Permission.READ_RIGHTS);
				return "passed";
			} catch (UnauthorizedException e) {
				// authorize with the request alone yields the user whose id the test expects.
				Authorization authorization = HttpUtils.authorize(request);
				HttpUtils.saveAuthorization(request, response, authorization);
				return authorization.getUser().getUserId();
			}
		}), "/login");
		context.addServlet(WebTests.page((request, response) -> {
			Authorization authorization = HttpUtils.getAuthorization(request);
			return authorization == null ? "none" : authorization.getUser().getUserId();
		}), "/page");
		context.addServlet(WebTests.page((request, response) -> {
			// Removing the session copy leaves the cookie as the only way getAuthorization can
			// find the user.
			HttpUtils.setSessionObject(request, null, "authorization", null);
			return HttpUtils.getAuthorization(request).getUser().getUserId();
		}), "/cookie");
		// the other tests of this JVM share the online users: the count falls by one at the log-out
		context.addServlet(WebTests.page((request, response) ->
			((OnlineManager) SojaManagerFactory.getInstance().getSojaManager(OnlineManager.class)).getOnlines().size()), "/online");
		context.addServlet(WebTests.page((request, response) -> {
			HttpUtils.clearAuthorization(request, response);
			HttpUtils.unregisterOnlineUser(request);
			return "out";
		}), "/logout");
		Server server = WebTests.start(context);
		try {
			HttpClient client = WebTests.client();
			// Before log-in neither the session nor a cookie holds an authorization.
			assertEquals("none", WebTests.get(client, WebTests.url(server, "/page")).body());
			HttpResponse<String> login = WebTests.get(client, WebTests.url(server, "/login"));
			assertEquals("匿名用户", login.body());
			// saveAuthorization sets _cookie on the log-in response.
			assertTrue(login.headers().firstValue("Set-Cookie").get().contains("_cookie="));
			assertEquals("匿名用户", WebTests.get(client, WebTests.url(server, "/page")).body());
			// The count is read while logged in so it can be compared after log-out.
			int li_Online = Integer.parseInt(WebTests.get(client, WebTests.url(server, "/online")).body());
			assertEquals("匿名用户", WebTests.get(client, WebTests.url(server, "/cookie")).body());
			assertEquals("out", WebTests.get(client, WebTests.url(server, "/logout")).body());
			// After log-out /page finds neither the session copy nor the cookie.
			assertEquals("none", WebTests.get(client, WebTests.url(server, "/page")).body());
			assertEquals(String.valueOf(li_Online - 1), WebTests.get(client, WebTests.url(server, "/online")).body());
		} finally {
			server.stop();
		}
	}
}
