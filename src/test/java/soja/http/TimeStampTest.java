/*
 * Compares a page's file in the application with its copy in the public path that
 * soja.common.publicPath names. putTimeStamp answers one message when the public copy is newer and
 * another when it is older. It answers empty when the times match, and gives a Soja message once a
 * soja_~ folder exists there. The property is deleted in finally so later tests do not see this
 * folder.
 */
package soja.http;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.http.HttpClient;
import java.nio.file.Files;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.Test;

import soja.base.SojaProperties;

public class TimeStampTest {

	@Test
	public void comparesThePageAndSojaWithThePublicCopy() throws Exception {
		File lf_App = Files.createTempDirectory("app").toFile();
		File lf_Public = Files.createTempDirectory("public").toFile();
		File lf_Page = new File(lf_App, "page.jsp");
		File lf_PublicPage = new File(lf_Public, "page.jsp");
		Files.write(lf_Page.toPath(), "page".getBytes());
		Files.write(lf_PublicPage.toPath(), "page".getBytes());
		SojaProperties.setProperty("soja.common.publicPath", lf_Public.getPath());
		ServletContextHandler context = new ServletContextHandler();
		// The resource base lets the context find page.jsp on disk for the request path.
		context.setResourceBase(lf_App.getPath());
		context.addServlet(WebTests.page((request, response) -> TimeStamp.putTimeStamp(request.getServletContext(), request)), "/page.jsp");
		Server server = WebTests.start(context);
		try {
			HttpClient client = WebTests.client();
			String ls_Url = WebTests.url(server, "/page.jsp");
			// The public copy is made one minute newer than the application's page.
			lf_PublicPage.setLastModified(lf_Page.lastModified() + 60000);
			assertEquals("本程序(/page.jsp)版本过期!", WebTests.get(client, ls_Url).body());
			lf_PublicPage.setLastModified(lf_Page.lastModified() - 60000);
			assertEquals("公共程序(/page.jsp)版本过旧!", WebTests.get(client, ls_Url).body());
			lf_PublicPage.setLastModified(lf_Page.lastModified());
			assertEquals("", WebTests.get(client, ls_Url).body());
			// The folder alone changes the answer, even though the page times match.
			new File(lf_Public, "soja_~").mkdir();
			assertEquals("Soja版本过期!", WebTests.get(client, ls_Url).body());
		} finally {
			server.stop();
			SojaProperties.deleteProperty("soja.common.publicPath");
		}
	}
}
