/*
 * Starts an embedded Jetty server in this JVM with three Burlap servlets, then acts as a client of
 * it. start registers the logical, user and command services, each with the interface it serves,
 * and sets the two remote URLs once the server has an address; stop removes that configuration and
 * shuts the server down. Most tests log in through RemoteManager, turning a passport into an
 * authorization that RemoteSysManagerFactoryProxy wraps. They then create or read users, roles,
 * menus, messages and work records through it. The last test skips the proxies and talks to the
 * command gateway in its string protocol.
 */
package soja.sysmanager.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Collections;
import java.util.List;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.caucho.burlap.client.BurlapProxyFactory;

import soja.base.Permission;
import soja.base.SojaProperties;
import soja.base.UnauthorizedException;
import soja.http.WebTests;
import soja.sysmanager.Menu;
import soja.sysmanager.Message;
import soja.sysmanager.MessageBox;
import soja.sysmanager.MessageManager;
import soja.sysmanager.MessageModual;
import soja.sysmanager.Passport;
import soja.sysmanager.Role;
import soja.sysmanager.SysManagerFactory;
import soja.sysmanager.SysManagerTests;
import soja.sysmanager.User;
import soja.sysmanager.UserManager;
import soja.sysmanager.UserNotFoundException;
import soja.sysmanager.WorkRecordFlag;
import soja.sysmanager.WorkRecordManager;
import soja.sysmanager.proxy.remote.RemoteSysManagerFactoryProxy;
import soja.sysmanager.webservice.impl.LogicalUserServiceBurlapImpl;
import soja.sysmanager.webservice.impl.RemotePassportFactory;
import soja.sysmanager.webservice.impl.SysManagerCommandServiceBurlapImpl;
import soja.sysmanager.webservice.impl.SysManagerLogicalServiceBurlapImpl;

/**
 * The sysmanager's jobs through the Remote proxies against the Burlap servlets on Jetty. Client and server share this
 * JVM's configuration, so the server keeps its defaults (Db and Local) and the client goes through RemoteManager and
 * RemoteSysManagerFactoryProxy; only the remote URLs are set.
 */
public class RemoteTest {

	/**
	 * Started once in start and used by the tests to build URLs and by stop to shut down.
	 */
	private static Server server;

	@BeforeClass
	public static void start() throws Exception {
		// The instance is discarded, so only the act of constructing it matters, and it happens
		// before the servlets are set up.
		new SysManagerTests();
		ServletContextHandler context = new ServletContextHandler();
		// Each servlet gets an api-class init parameter naming the interface it serves.
		context.addServlet(SysManagerLogicalServiceBurlapImpl.class, "/sysmanager").setInitParameter("api-class",
				SysManagerLogicalService.class.getName());
		context.addServlet(LogicalUserServiceBurlapImpl.class, "/user").setInitParameter("api-class",
				LogicalUserService.class.getName());
		context.addServlet(SysManagerCommandServiceBurlapImpl.class, "/command").setInitParameter("api-class",
				SysManagerCommandService.class.getName());
		server = WebTests.start(context);
		// The URLs can only be built once the server is running, which is why they are set after
		// WebTests.start.
		SojaProperties.setProperty("soja.config.remote.url", WebTests.url(server, "/sysmanager"));
		SojaProperties.setProperty("soja.config.remote.userUrl", WebTests.url(server, "/user"));
	}

	@AfterClass
	public static void stop() throws Exception {
		// The remote configuration is removed before the server stops, so no later client is left
		// pointing at it.
		SojaProperties.deleteProperty("soja.config.remote");
		server.stop();
	}

	@Test
	public void sysManagerJobsThroughTheRemoteProxies() throws Exception {
		try {
			// A wrong password is rejected at the passport step, and the UnauthorizedException
			// reaches the client across Burlap.
			RemoteManager.getLogicalPassportService().getPassport(SysManagerTests.DEMO, "admin", "wrong", null, "r1");
			fail("a wrong password is refused");
		} catch (UnauthorizedException e) {
		}
		SysManagerFactory factory = remote("admin", "admin123");
		// The id is given as REMOTE1 but read back as remote1, so lookup ignores case.
		factory.getUserManager().createUser("REMOTE1", "Remote user", "pw1", factory.getOfficeManager().getOffice("01"));
		User user = factory.getUserManager().getUser("remote1");
		assertEquals("Remote user", user.getUserName());
		assertEquals("01", user.getOffice().getOfficeId());
	}

	/**
	 * Makes two remote calls: the passport service checks the password, then the authorization
	 * service turns the passport into an authorization, which the proxy factory wraps.
	 */
	private static SysManagerFactory remote(String userId, String password) throws Exception {
		Passport passport = RemoteManager.getLogicalPassportService().getPassport(SysManagerTests.DEMO, userId, password, null, "r1");
		return new RemoteSysManagerFactoryProxy(RemoteManager.getLogicalAuthorizationService().getAuthorization(SysManagerTests.DEMO, passport), null);
	}

	@Test
	public void rolesMenusAndAUsersMenusThroughTheRemoteProxies() throws Exception {
		SysManagerFactory factory = remote("admin", "admin123");
		User user = factory.getUserManager().createUser("REMOTE2", "Remote user", "pw2", factory.getOfficeManager().getOffice("01"));
		Role role = factory.getRoleManager().createRole("rclerk", "Remote clerk", null, "8");
		Menu menu = factory.getMenuManager().createMenu("rmenu", "main", "Remote menu", "9", "url", "/remote.jsp", null, null);
		// setRoles takes role ids as strings; afterwards the role-side menu list holds just rmenu.
		assertTrue(factory.getMenuManager().setRoles(menu, new String[] { "rclerk" }));
		assertEquals(List.of("rmenu"), SysManagerTests.ids(factory.getMenuManager().getMenus(role)));
		assertTrue(factory.getPermissionsManager().setUserRole(user, role, Permission.READ_RIGHTS));
		assertEquals(List.of("rclerk"), SysManagerTests.ids(factory.getRoleManager().getRoles(user)));
		// The user's menus come back in a Permissions object, so their ids are read through
		// getRoleIds.
		assertEquals(List.of("rmenu"), Collections.list(factory.getPermissionsManager().getUserMenus(user).getRoleIds()));
	}

	@Test
	public void aMessageSentListedAndReadThroughTheRemoteProxies() throws Exception {
		SysManagerFactory factory = remote("admin", "admin123");
		User user = factory.getUserManager().createUser("REMOTE3", "Remote user", "pw3", factory.getOfficeManager().getOffice("01"));
		// a note to oneself, so that the administrator's boxes, which MessageManagerTest counts, stay as they were
		MessageManager messages = remote("remote3", "pw3").getMessageManager();
		// Sender and receiver are the same new user, so the receive box holds exactly this one
		// message.
		messages.sendMessage(user, messages.createMessage(MessageModual.USERMSG, user, user, "Remote", "open.jsp", "Over Burlap"));
		List received = messages.getMessages(user, MessageBox.RECEIVE, MessageModual.USERMSG);
		assertEquals(1, received.size());
		// The message is fetched again by the id taken from the list, and its text is checked.
		assertEquals("Over Burlap", messages.getMessage(user, ((Message) received.get(0)).getMessageId()).getText());
	}

	@Test
	public void workRecordsThroughTheRemoteProxies() throws Exception {
		SysManagerFactory factory = remote("admin", "admin123");
		WorkRecordManager records = factory.getWorkRecordManager();
		User admin = factory.getUserManager().getUser("admin");
		// One SPECIAL and one NORMAL record; the search for remote audit also matches remote audit
		// done, giving 2.
		assertTrue(records.createWorkRecord(SysManagerTests.DEMO, admin, WorkRecordFlag.SPECIAL, "remote audit"));
		assertTrue(records.createWorkRecord(SysManagerTests.DEMO, admin, WorkRecordFlag.NORMAL, "remote audit done"));
		assertEquals(2, records.getWorkRecords(admin, "remote audit").getRowCount());
	}

	@Test
	public void aUserDeletedThroughTheRemoteProxies() throws Exception {
		SysManagerFactory factory = remote("admin", "admin123");
		UserManager users = factory.getUserManager();
		// The user is created and deleted in one line; the lookup afterwards must raise
		// UserNotFoundException.
		users.deleteUser(users.createUser("REMOTE4", "Remote user", "pw4", factory.getOfficeManager().getOffice("01")));
		try {
			users.getUser("remote4");
			fail("deleted");
		} catch (UserNotFoundException e) {
		}
	}

	@Test
	public void theAnonymousUserLogsInRemotely() throws Exception {
		// The anonymous passport is made on the client without a password, with request id r0, and
		// the server still resolves it to a user.
		Passport passport = new RemotePassportFactory().createAnonymousPassport(null, SysManagerTests.DEMO, null, "r0");
		User user = RemoteManager.getLogicalAuthorizationService().getAuthorization(SysManagerTests.DEMO, passport).getUser();
		assertTrue(user.isAnonymous());
		// The anonymous user is placed in office 01.
		assertEquals("01", user.getOffice().getOfficeId());
	}

	@Test
	public void commandGatewayLogsInAndReadsAUser() throws Exception {
		// A plain Burlap proxy on the command servlet, bypassing RemoteManager and the factory
		// proxy.
		SysManagerCommandService service = (SysManagerCommandService) new BurlapProxyFactory().create(SysManagerCommandService.class,
				WebTests.url(server, "/command"));
		// An empty credential is answered with a reply beginning F:1001 rather than an exception.
		assertEquals("F:1001:没有认证信息", service.doEvent("", "getUser", "userId=ADMIN"));
		// Login takes a null credential; a success reply starts S:0: and the rest is the
		// credential for later calls.
		String ls_Login = service.doEvent(null, "login", "systemId=DEMO,userId=ADMIN,password=admin123");
		assertTrue(ls_Login, ls_Login.startsWith("S:0:"));
		// substring(4) drops the four characters of S:0: and passes the rest as the credential;
		// the reply gives the user's fields as comma-separated name=value pairs.
		assertEquals("S:0:userId=ADMIN,userName=Administrator,permission.advancedName=系统管理权限,permission.advancedValue=1,officeId=01",
				service.doEvent(ls_Login.substring(4), "getUser", "userId=ADMIN"));
	}
}
