/*
 * Checks that SysManagerData.refreshData fills @@...@@ placeholders in an SQL text from three
 * sources: the logged-in authorization, request parameters and session attributes. It also checks
 * that a quote in a filled value is doubled. The request helper builds the servlet request and its
 * session as dynamic proxies: getSession, getParameter and getAttribute answer from the two maps,
 * and any other call returns null.
 */
package soja.sysmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.Test;

public class SysManagerDataTest {

	/**
	 * A request whose parameters and session attributes are the given maps
	 */
	private static HttpServletRequest request(Map parameters, Map attributes) {
		// Any session method other than getAttribute returns null; getAttribute looks up its first
		// argument in attributes.
		HttpSession session = (HttpSession) Proxy.newProxyInstance(SysManagerDataTest.class.getClassLoader(), new Class[] { HttpSession.class },
				(proxy, method, args) -> method.getName().equals("getAttribute") ? attributes.get(args[0]) : null);
		// getSession returns the proxy session whatever its arguments, and getParameter reads from
		// parameters.
		return (HttpServletRequest) Proxy.newProxyInstance(SysManagerDataTest.class.getClassLoader(), new Class[] { HttpServletRequest.class },
				(proxy, method, args) -> method.getName().equals("getSession") ? session
						: method.getName().equals("getParameter") ? parameters.get(args[0]) : null);
	}

	@Test
	public void fillsThePlaceholdersFromTheAuthorizationAndTheRequest() throws Exception {
		String ls_Sql = "Where office = '@@单位@@' And id = '@@单位ID@@' And name = '@@单位名称@@' And ids = '@@单位及子单位ID@@'"
				+ " And who = '@@用户ID@@/@@用户名称@@' And page = '@@page@@/@@request.size@@' And color = '@@session.color@@'";
		// The admin login supplies the office and user values; page and request.size come from the
		// parameters and session.color from the session map.
		String ls_Filled = new SysManagerData().refreshData(ls_Sql, SysManagerTests.login("admin", "admin123"),
				request(Map.of("page", "2", "size", "20"), Map.of("color", "blue")));
		// The office-with-children list is matched by pattern: any number of bracketed ids
		// beginning 01, then [01] itself, so it holds however many sub-offices exist.
		assertTrue(ls_Filled, ls_Filled.matches("Where office = 'ROOT' And id = '01' And name = 'Head office' And ids = '(\\[01\\d+\\])*\\[01\\]'"
				+ " And who = 'ADMIN/Administrator' And page = '2/20' And color = 'blue'"));
		// a quote in a request value stays inside the literal
		assertEquals("name = 'O''Brien'", new SysManagerData().refreshData("name = '@@name@@'", null, request(Map.of("name", "O'Brien"), Map.of())));
	}
}
