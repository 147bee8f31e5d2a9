/*
 * Holds helpers shared by the http tests. start binds a handler to port 0, and url reads back the
 * port the system chose. page wraps a Job lambda as a servlet. client and get send requests
 * through one cookie store, so a session lasts across calls. Callers stop the server themselves.
 */
package soja.http;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Jetty 9.4 in-process on a free port of this machine (localhost), and an HTTP client that keeps the session cookie
 */
public class WebTests {

	/**
	 * What a page of the test does with its request; the text it returns is the answer
	 */
	public interface Job {
		Object run(HttpServletRequest request, HttpServletResponse response) throws Exception;
	}

	public static Server start(Handler handler) throws Exception {
		// Port 0 lets the system pick a free port, so runs do not clash over a fixed one.
		Server server = new Server(new InetSocketAddress("localhost", 0));
		server.setHandler(handler);
		server.start();
		return server;
	}

	public static String url(Server server, String path) {
		// Connector 0 is the one built from the address given in start.
		return new StringBuffer("http://localhost:").append(((ServerConnector) server.getConnectors()[0]).getLocalPort())
				.append(path).toString();
	}

	public static ServletHolder page(final Job job) {
		return new ServletHolder(new HttpServlet() {
			protected void service(HttpServletRequest request, HttpServletResponse response) {
				try {
					// The charset is set before getWriter is called, so the Chinese answers are
					// written as UTF-8.
					response.setContentType("text/html;charset=UTF-8");
					Object lo_Answer = job.run(request, response);
					// A null answer leaves the body empty, which HttpFlowTest relies on.
					if (lo_Answer != null) {
						response.getWriter().print(lo_Answer);
					}
				} catch (Exception e) {
					// service here declares no checked exceptions, so a failing job is rethrown
					// unchecked.
					throw new IllegalStateException(e);
				}
			}
		});
	}

	public static HttpClient client() {
		// ACCEPT_ALL keeps every cookie, session and _cookie alike, so one client acts as one
		// browser.
		return HttpClient.newBuilder().cookieHandler(new CookieManager(null, CookiePolicy.ACCEPT_ALL)).build();
	}

	public static HttpResponse<String> get(HttpClient client, String url) throws Exception {
		return client.send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofString());
	}
}
