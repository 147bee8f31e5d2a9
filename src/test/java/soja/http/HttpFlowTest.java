/*
 * Checks HttpFlow, which keeps each step's request parameters in the session under a flow id
 * carried by the _HttpFlowId parameter. /first stores its parameters as step s1 and returns a
 * hidden input holding the new id. /second stores s2, reads both steps and copies them into
 * request attributes. /last ends the flow by clearing the id or by expiring it, and the loop runs
 * the whole flow once for each ending.
 */
package soja.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.http.HttpClient;
import java.util.Date;
import java.util.Map;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.Test;

public class HttpFlowTest {

	@Test
	public void keepsEachStepsValuesInTheSessionUntilClearedOrExpired() throws Exception {
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.addServlet(WebTests.page((request, response) -> {
			HttpFlow.setValuesOnHttpFlow(request, "s1");
			// The hidden field carries the id to the next page, which uses it to find the flow.
			return HttpFlow.getHttpFlowInput(request);
		}), "/first");
		context.addServlet(WebTests.page((request, response) -> {
			HttpFlow.setValuesOnHttpFlow(request, "s2");
			// moveToRequest copies stored values into request attributes named step.name, such as
			// s1.name.
			HttpFlow.moveToRequest(request);
			return new StringBuffer().append(HttpFlow.getValueOnHttpFlow(request, "s1", "name")).append(",")
					.append(HttpFlow.getValuesOnHttpFlow(request, "s2").get("age")).append(",").append(request.getAttribute("s1.name"));
		}), "/second");
		context.addServlet(WebTests.page((request, response) -> {
			String ls_Id = HttpFlow.getHttpFlowId(request);
			if (request.getParameter("expire") != null) {
				((Map) request.getSession().getAttribute(ls_Id)).put("_ValidTime", new Date(0));
				HttpFlow.clearInvalidHttpFlows(request);
			} else {
				HttpFlow.clearHttpFlowId(request);
			}
			// A null attribute prints nothing through WebTests.page, so an empty body shows the
			// flow is gone.
			return request.getSession().getAttribute(ls_Id);
		}), "/last");
		Server server = WebTests.start(context);
		try {
			HttpClient client = WebTests.client();
			for (String ls_End : new String[] { "", "&expire=yes" }) {
				String ls_Input = WebTests.get(client, WebTests.url(server, "/first?name=Li")).body();
				assertTrue(ls_Input, ls_Input.startsWith("<input type=\"hidden\" name=\"_HttpFlowId\"  value=\""));
				// The id lies between value=" and the last quote of the input.
				String ls_Id = ls_Input.substring(ls_Input.indexOf("value=\"") + 7, ls_Input.lastIndexOf('"'));
				// Li comes from s1 both through the getter and through the request attribute, and
				// 30 comes from s2.
				assertEquals("Li,30,Li", WebTests.get(client, WebTests.url(server, "/second?age=30&_HttpFlowId=" + ls_Id)).body());
				assertEquals("", WebTests.get(client, WebTests.url(server, "/last?_HttpFlowId=" + ls_Id + ls_End)).body());
			}
		} finally {
			server.stop();
		}
	}
}
