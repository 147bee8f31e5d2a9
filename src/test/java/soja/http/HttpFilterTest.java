/*
 * Sets up two menus and a role that may read only one of them, then puts HttpFilter in front of
 * the pages under /app. With no authorization in the session the filter redirects to the login
 * page. After /login puts the authorization in the session, a page whose menu the role lacks gets
 * the refusal text, while a page of the granted menu reaches the servlet. The _menuId parameter
 * names the menu whose right is checked.
 */
package soja.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.util.EnumSet;

import javax.servlet.DispatcherType;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.Test;

import soja.base.Permission;
import soja.sysmanager.Authorization;
import soja.sysmanager.Role;
import soja.sysmanager.SysManagerFactory;
import soja.sysmanager.SysManagerTests;

public class HttpFilterTest {

	@Test
	public void sendsToTheLoginPageRefusesWithoutTheMenuRightAndPassesWithIt() throws Exception {
		// The same Authorization object is put into the web session later by the /login servlet.
		Authorization authorization = SysManagerTests.login("admin", "admin123");
		SysManagerFactory factory = SysManagerFactory.getInstance(authorization);
		factory.getMenuManager().createMenu("webopen", "main", "Open page", "7", "url", "/app/open", null, null);
		factory.getMenuManager().createMenu("webshut", "main", "Shut page", "8", "url", "/app/shut", null, null);
		// The user gets role web, and that role gets read rights on webopen only.
		Role lr_Web = factory.getRoleManager().createRole("web", "Web", null, "3");
		factory.getPermissionsManager().setUserRole(authorization.getUser(), lr_Web, Permission.READ_RIGHTS);
		factory.getPermissionsManager().setMenuRole(factory.getMenuManager().getMenu("webopen"), lr_Web, Permission.READ_RIGHTS);

		// SESSIONS lets the authorization from /login last across the following requests.
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.addFilter(HttpFilter.class, "/app/*", EnumSet.of(DispatcherType.REQUEST));
		// The servlet answers "page" only when the filter lets the request through.
		context.addServlet(WebTests.page((request, response) -> "page"), "/app/*");
		// the log-in page of the application keeps the authorization where HttpUtils looks for it
		context.addServlet(WebTests.page((request, response) -> {
			HttpUtils.setSessionObject(request, null, "authorization", authorization);
			return "in";
		}), "/login");
		Server server = WebTests.start(context);
		try {
			HttpClient client = WebTests.client();
			// The first request has no session yet.
			HttpResponse<String> lr_Page = WebTests.get(client, WebTests.url(server, "/app/open?_menuId=webopen"));
			assertEquals(302, lr_Page.statusCode());
			assertTrue(lr_Page.headers().firstValue("Location").get().endsWith("/public/login.jsp?noAuth=yes"));
			// The same cookie-keeping client carries the session from /login to the following
			// requests.
			WebTests.get(client, WebTests.url(server, "/login"));
			// The refusal comes back as the body, not as a redirect.
			assertTrue(WebTests.get(client, WebTests.url(server, "/app/shut?_menuId=webshut")).body().contains("没有权限访问此页面"));
			assertEquals("page", WebTests.get(client, WebTests.url(server, "/app/open?_menuId=webopen")).body());
		} finally {
			server.stop();
		}
	}
}
