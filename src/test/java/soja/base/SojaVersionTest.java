/*
 * Checks the reported version string, and that necessitate accepts the running version but throws
 * LackingVersionException, whose message names the system and the required version, for a newer
 * one.
 */
package soja.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class SojaVersionTest {

	@Test
	public void reportsTheVersionAndRefusesANewerRequirement() throws Exception {
		assertEquals("Soja 1.3.0", SojaVersion.getVersion());
		new SojaVersion().necessitate("demo", 1, 3, 0);
		try {
			new SojaVersion().necessitate("demo", 1, 4, 0);
			fail();
		} catch (LackingVersionException e) {
			assertTrue(e.getMessage().contains("demo 系统需要 soja 1.4.0"));
		}
	}
}
