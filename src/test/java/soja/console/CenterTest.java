/*
 * Drives the Center console twice: once as a program reading commands from a replaced System.in
 * until the end of input, and once as a servlet under an embedded Jetty server, checking the text
 * each command prints. Both runs show that a command changing state is refused before login and
 * allowed after "login system manager". The standard streams are restored and the server is
 * stopped in finally blocks.
 */
package soja.console;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URLEncoder;
import java.net.http.HttpClient;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.Test;

import soja.database.DbResource;
import soja.http.WebTests;

/**
 * The console's commands typed at the program's prompt and sent to its servlet; the test home's systemId is demo and it
 * sets no soja.manager.password, so the console's password is "manager"
 */
public class CenterTest {

	// the end of input ends the program, as exit does
	@Test(timeout = 30000)
	public void runsTypedCommandsUntilTheEndOfInput() throws Exception {
		// show database lists the connections made so far: the system one only, as in the shipped configuration (the
		// unpooled one of DbResourceTest fails there: DbConnectionImpl.getMetaData answers on a closed connection)
		DbResource.getDbConnections().keySet().retainAll(java.util.Set.of("sys"));
		// The sys connection is made up front so that "show database" has it to list, as "key=sys,
		// userName=SOJA".
		DbResource.createSysDbConnection();
		InputStream lis_In = java.lang.System.in;
		PrintStream lps_Out = java.lang.System.out;
		ByteArrayOutputStream lbos_Out = new ByteArrayOutputStream();
		// The order matters: the first "clear database" runs before login and must be refused,
		// then "wrong" fails and "manager" succeeds before the second "clear database".
		java.lang.System.setIn(new ByteArrayInputStream(("help\nshow ver\nlist config\nshow config soja.common.systemName\nshow system\n"
				+ "show database\nclear database\nlogin system wrong\nlogin system manager\nclear database\nlogout system\n"
				+ "show log\nflush log\nreload log\nclear config\n").getBytes()));
		java.lang.System.setOut(new PrintStream(lbos_Out, true));
		try {
			Center.main(new String[0]);
		} finally {
			java.lang.System.setIn(lis_In);
			java.lang.System.setOut(lps_Out);
		}
		String ls_Out = lbos_Out.toString();
		String[] ls_Expected = { "soja>", " config : manager config file", "Version: ", "type=XML, name=", "the value of key 'soja.common.systemName': Soja Demo",
				"systemId: DEMO", "key=sys, userName=SOJA", "please login at first!", "Invalid password!", "Login successfully!",
				"clear database datacache finished!", "logoutted!", "Soja LogLevel: WARNING", "flush ok.", "reload ok." };
		// Each expected fragment is checked on its own with contains, so the order of the output
		// is not verified.
		for (int i = 0; i < ls_Expected.length; i++) {
			assertTrue(ls_Expected[i] + " in " + ls_Out, ls_Out.contains(ls_Expected[i]));
		}
	}

	@Test
	public void answersCommandsOverHttpWithTheLogInKeptPerSession() throws Exception {
		// SESSIONS turns on the session support that keeps the login between requests.
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.addServlet(Center.class, "/console");
		Server server = WebTests.start(context);
		try {
			// One client is reused for all four commands; the login only carries over because its
			// requests share a session.
			HttpClient client = WebTests.client();
			String[] ls_Commands = { "show system", "clear database", "login system manager", "clear database" };
			// Spaces come back as &nbsp; in the HTML page.
			String[] ls_Expected = { "systemId:&nbsp;DEMO", "please&nbsp;login&nbsp;at&nbsp;first!", "[LOGIN]", "clear&nbsp;database&nbsp;datacache&nbsp;finished!" };
			for (int i = 0; i < ls_Commands.length; i++) {
				String ls_Page = WebTests.get(client, WebTests.url(server, "/console?command=" + URLEncoder.encode(ls_Commands[i], "UTF-8"))).body();
				assertTrue(ls_Page, ls_Page.contains(ls_Expected[i]));
			}
			// A fresh client has no session, so the same command is refused again.
			assertTrue(WebTests.get(WebTests.client(), WebTests.url(server, "/console?command=clear+database")).body().contains("please&nbsp;login"));
		} finally {
			server.stop();
		}
	}
}
