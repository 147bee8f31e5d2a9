/*
 * Checks SojaLog's level filter by redirecting System.err into a buffer, driving the logger
 * through a reload, explicit level changes and a reset, then asserting on the captured text. The
 * error stream is restored in finally so that a failing step never leaves later tests writing into
 * the buffer.
 */
package soja.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class SojaLogTest {

	@Test
	public void writesEntriesAtOrAboveTheLevelInForce() throws Exception {
		PrintStream lps_Err = System.err;
		ByteArrayOutputStream lbo_Out = new ByteArrayOutputStream();
		// Autoflush and an explicit UTF-8 charset let the decode at the end read back exactly the
		// bytes that were written.
		System.setErr(new PrintStream(lbo_Out, true, "UTF-8"));
		try {
			// SOJA_CONFIG.XML sets log.level to WARNING
			SojaLog.reload();
			assertEquals(SojaLevel.WARNING, SojaLog.getLogLevel());
			SojaLog.log(SojaLevel.WARNING, "shown warning");
			SojaLog.log(SojaLevel.INFO, "hidden info");
			SojaLog.setLogLevel(SojaLevel.FINE);
			SojaLog.log(SojaLevel.FINE, "shown fine", "S1");
			// With FINE in force, this two-level entry is still expected to stay out of the
			// output, unlike the single-level FINE entry above it.
			SojaLog.log(SojaLevel.WARNING, SojaLevel.FINE, "hidden below its base");
			// The no-argument form is expected to leave FINE behind, since the FINE entry after it
			// must not appear.
			SojaLog.setLogLevel();
			SojaLog.log(SojaLevel.FINE, "hidden fine");
			SojaLog.log(SojaLevel.SEVERE, "failed", new IllegalStateException("boom"));
			SojaLog.flush();
		} finally {
			System.setErr(lps_Err);
		}
		String ls_Out = lbo_Out.toString("UTF-8");
		assertTrue(ls_Out, ls_Out.matches("(?s).*\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d \\[WARNING\\] shown warning.*"));
		assertTrue(ls_Out.contains("[FINE] (S1) shown fine"));
		assertTrue(ls_Out.contains("[SEVERE] failed") && ls_Out.contains("java.lang.IllegalStateException"));
		assertFalse(ls_Out.contains("hidden"));
	}
}
