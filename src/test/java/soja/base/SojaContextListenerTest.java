/*
 * Starts the project's web.xml on Jetty over a temporary web root, whose WEB-INF/classes holds the
 * shipped SOJA_CONFIG.XML and a timer file. The test checks what the context listener set up: the
 * soja home, the system id DEMO, the sys connection, the factory attribute, the console and burlap
 * endpoints, and the running timer. After server.stop it checks that the factory dropped its
 * context, that the timer stopped and that sojaMemory.txt was written. CountTask is the timer's
 * task, and its static counter is shared between the timer thread and the test thread.
 */
package soja.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.Test;

import com.caucho.burlap.client.BurlapProxyFactory;

import soja.database.DbResource;
import soja.http.WebTests;
import soja.sysmanager.impl.SystemInfoImpl;
import soja.sysmanager.webservice.SysManagerLogicalService;
import soja.timer.SojaTimerTask;

/**
 * The web application of src/main/webapp on Jetty, in a JVM of its own (the listener sets the soja home and system id
 * for the JVM's life): a copy of the shipped SOJA_CONFIG.XML and a timer file are its WEB-INF/classes.
 */
public class SojaContextListenerTest {

	/**
	 * The counter is atomic, so the timer thread's increments are visible to the test thread
	 * without locking.
	 */
	static final AtomicInteger RUNS = new AtomicInteger();

	public static class CountTask extends SojaTimerTask {
		public void run() {
			RUNS.incrementAndGet();
		}

		public String getName() {
			return "count";
		}
	}

	@Test
	public void startsSojaWithTheSystemIdAndStopsItsManagersAndTimers() throws Exception {
		File lf_Web = Files.createTempDirectory("web").toFile();
		File lf_Home = new File(lf_Web, "WEB-INF/classes");
		lf_Home.mkdirs();
		Files.copy(new File(SojaProperties.class.getResource("/SOJA_CONFIG.XML").toURI()).toPath(), new File(lf_Home, "SOJA_CONFIG.XML").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		// The timer file declares one timer named count, which runs CountTask with a period of 1s.
		Files.write(new File(lf_Home, "DEMO_timer.xml").toPath(), ("<demo><timer><count timerTask=\"" + CountTask.class.getName()
				+ "\" schedule=\"soja.timer.schedule.PeriodSchedule\" period=\"1s\"/></timer></demo>").getBytes());
		WebAppContext context = new WebAppContext(lf_Web.getPath(), "/");
		// The descriptor comes from the project's source tree, while the resource base stays the
		// temporary directory.
		context.setDescriptor(new File("src/main/webapp/WEB-INF/web.xml").getAbsolutePath());
		// The start time is taken before the server starts, so the upper bound below counts every
		// run.
		long ll_Start = System.currentTimeMillis();
		Server server = WebTests.start(context);
		SojaManagerFactory factory = SojaManagerFactory.getInstance();
		try {
			assertEquals(lf_Home.getPath() + "/", SojaProperties.getSojaHome());
			assertEquals("DEMO", SojaProperties.getSystemId());
			assertEquals("DEMO", SojaProperties.getProperty("soja.common.systemId"));
			assertTrue(DbResource.getDbConnections().containsKey("sys"));
			assertSame(factory, context.getServletContext().getAttribute(SojaInnerConstant.SOJA_MANAGER_FACYOTRY));
			assertTrue(WebTests.get(WebTests.client(), WebTests.url(server, "/console?command=show+system")).body().contains("systemId:&nbsp;DEMO"));
			// The JSP is not served directly. The request is answered with a 302 redirect.
			assertEquals(302, WebTests.get(WebTests.client(), WebTests.url(server, "/app/index.jsp")).statusCode());
			try {
				((SysManagerLogicalService) new BurlapProxyFactory().create(SysManagerLogicalService.class, WebTests.url(server, "/burlap/sysmanager")))
						.getPassport(new SystemInfoImpl("DEMO", null), "admin", "admin123", null, "w1");
				fail("with a system id configured, a log-in wants a licence");
			} catch (UnauthorizedException e) {
			}
			// The loop waits at most 5 s for the first run.
			long ll_End = System.currentTimeMillis() + 5000;
			while (RUNS.get() == 0 && System.currentTimeMillis() < ll_End) {
				Thread.sleep(100);
			}
			// one run a period: a run that ends within its own millisecond is not repeated
			Thread.sleep(200);
			// With one run per period, the count can be at most the whole seconds elapsed plus
			// one. For example, 2300 ms elapsed allows at most 3 runs.
			assertTrue(RUNS.get() > 0 && RUNS.get() <= (System.currentTimeMillis() - ll_Start) / 1000 + 1);
		} finally {
			server.stop();
		}
		int li_Runs = RUNS.get();
		// the factory let its managers go and forgot the context
		assertNull(factory.getServletContext());
		// Waiting 1.5 s covers more than one period, so an unchanged count shows that the timer
		// stopped with the server.
		Thread.sleep(1500);
		assertEquals(li_Runs, RUNS.get());
		assertTrue(new File(lf_Home, "sojaMemory.txt").exists());
	}
}
