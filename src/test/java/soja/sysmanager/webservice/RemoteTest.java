package soja.sysmanager.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.caucho.burlap.client.BurlapProxyFactory;

import soja.base.SojaProperties;
import soja.base.UnauthorizedException;
import soja.http.WebTests;
import soja.sysmanager.Authorization;
import soja.sysmanager.Passport;
import soja.sysmanager.SysManagerFactory;
import soja.sysmanager.SysManagerTests;
import soja.sysmanager.User;
import soja.sysmanager.proxy.remote.RemoteSysManagerFactoryProxy;
import soja.sysmanager.webservice.impl.LogicalUserServiceBurlapImpl;
import soja.sysmanager.webservice.impl.SysManagerCommandServiceBurlapImpl;
import soja.sysmanager.webservice.impl.SysManagerLogicalServiceBurlapImpl;

/**
 * The sysmanager's jobs through the Remote proxies against the Burlap servlets on Jetty. Client and server share this
 * JVM's configuration, so the server keeps its defaults (Db and Local) and the client goes through RemoteManager and
 * RemoteSysManagerFactoryProxy; only the remote URLs are set.
 */
public class RemoteTest {

	private static Server server;

	@BeforeClass
	public static void start() throws Exception {
		new SysManagerTests();
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(SysManagerLogicalServiceBurlapImpl.class, "/sysmanager").setInitParameter("api-class",
				SysManagerLogicalService.class.getName());
		context.addServlet(LogicalUserServiceBurlapImpl.class, "/user").setInitParameter("api-class",
				LogicalUserService.class.getName());
		context.addServlet(SysManagerCommandServiceBurlapImpl.class, "/command").setInitParameter("api-class",
				SysManagerCommandService.class.getName());
		server = WebTests.start(context);
		SojaProperties.setProperty("soja.config.remote.url", WebTests.url(server, "/sysmanager"));
		SojaProperties.setProperty("soja.config.remote.userUrl", WebTests.url(server, "/user"));
	}

	@AfterClass
	public static void stop() throws Exception {
		SojaProperties.deleteProperty("soja.config.remote");
		server.stop();
	}

	@Test
	public void sysManagerJobsThroughTheRemoteProxies() throws Exception {
		try {
			RemoteManager.getLogicalPassportService().getPassport(SysManagerTests.DEMO, "admin", "wrong", null, "r1");
			fail("a wrong password is refused");
		} catch (UnauthorizedException e) {
		}
		Passport passport = RemoteManager.getLogicalPassportService().getPassport(SysManagerTests.DEMO, "admin", "admin123", null, "r1");
		Authorization authorization = RemoteManager.getLogicalAuthorizationService().getAuthorization(SysManagerTests.DEMO, passport);
		SysManagerFactory factory = new RemoteSysManagerFactoryProxy(authorization, null);
		factory.getUserManager().createUser("REMOTE1", "Remote user", "pw1", factory.getOfficeManager().getOffice("01"));
		User user = factory.getUserManager().getUser("remote1");
		assertEquals("Remote user", user.getUserName());
		assertEquals("01", user.getOffice().getOfficeId());
	}

	@Test
	public void commandGatewayLogsInAndReadsAUser() throws Exception {
		SysManagerCommandService service = (SysManagerCommandService) new BurlapProxyFactory().create(SysManagerCommandService.class,
				WebTests.url(server, "/command"));
		assertEquals("F:1001:没有认证信息", service.doEvent("", "getUser", "userId=ADMIN"));
		String ls_Login = service.doEvent(null, "login", "systemId=DEMO,userId=ADMIN,password=admin123");
		assertTrue(ls_Login, ls_Login.startsWith("S:0:"));
		assertEquals("S:0:userId=ADMIN,userName=Administrator,permission.advancedName=系统管理权限,permission.advancedValue=1,officeId=01",
				service.doEvent(ls_Login.substring(4), "getUser", "userId=ADMIN"));
	}
}
