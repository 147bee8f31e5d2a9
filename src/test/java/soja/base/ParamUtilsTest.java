/*
 * Runs ParamUtils on a real request inside a Jetty servlet. The page sets an attribute and an
 * HttpFlow value, reads nine values through ParamUtils and joins them into the body. A single GET
 * carries the query string, and the body must match the expected concatenation exactly, which
 * traces each lookup to its source.
 */
package soja.base;

import static org.junit.Assert.assertEquals;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.Test;

import soja.http.HttpFlow;
import soja.http.WebTests;

public class ParamUtilsTest {

	@Test
	public void readsParametersThenThePassedParamsAttributesAndTheHttpFlow() throws Exception {
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.addServlet(WebTests.page((request, response) -> {
			request.setAttribute("d", "4");
			HttpFlow.setValueOnHttpFlow(request, "e", "5");
			return new StringBuffer().append(ParamUtils.getParameter(request, "a")).append(ParamUtils.getParameter(request, "b"))
					.append(ParamUtils.getParameter(request, "b", true)).append(ParamUtils.getParameter(request, "c"))
					.append(ParamUtils.getParameter(request, "d")).append(ParamUtils.getParameter(request, "e"))
					.append(ParamUtils.getIntParameter(request, "n", 7)).append(ParamUtils.getBooleanParameter(request, "on"))
					.append(ParamUtils.getIntParameters(request, "i", 0)[1]);
		}), "/page");
		Server server = WebTests.start(context);
		try {
			assertEquals("\u4e2dnull3457true0", WebTests.get(WebTests.client(),
					WebTests.url(server, "/page?a=%5Cu4e2d&b=&param=c%3D3&n=x&on=on&i=1&i=y")).body());
		} finally {
			server.stop();
		}
	}
}
