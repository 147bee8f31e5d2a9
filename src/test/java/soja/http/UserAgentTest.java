/*
 * Feeds real User-Agent strings to UserAgent through a request proxy. It checks the browser name
 * with its major version and the system name that UserAgent derives.
 */
package soja.http;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class UserAgentTest {

	/**
	 * The proxy answers only getHeader("User-Agent"), and every other call gets null.
	 */
	private static UserAgent agent(final String userAgent) {
		return new UserAgent((HttpServletRequest) Proxy.newProxyInstance(UserAgentTest.class.getClassLoader(),
				new Class[] {HttpServletRequest.class},
				(proxy, method, args) -> "getHeader".equals(method.getName()) && "User-Agent".equals(args[0]) ? userAgent : null));
	}

	@Test
	public void readsBrowserVersionAndSystemFromRealAgentStrings() {
		UserAgent ua = agent("Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
		assertEquals("MSIE 6", ua.getBrowserName());
		assertEquals("Windows NT", ua.getOSName());
		// A lower-case msie followed by a slash is still read, with major version 7.
		assertEquals("MSIE 7", agent("Mozilla/4.0 (compatible; msie/7.0; Windows 98)").getBrowserName());
		ua = agent("Opera/9.80 (X11; Linux x86_64; U; en) Presto/2.2.15 Version/10.10");
		assertEquals("Opera 9", ua.getBrowserName());
		assertEquals("Linux", ua.getOSName());
		ua = agent("Mozilla/5.0 (Macintosh; Intel Mac OS X 10.15; rv:109.0) Gecko/20100101 Firefox/115.0");
		// A Firefox string is reported as Netscape 5.
		assertEquals("Netscape 5", ua.getBrowserName());
		assertEquals("Mac", ua.getOSName());
	}
}
