/*
 * Asks the configured system-info factory for the system and expects DEMO. It then expects even
 * the administrator's right password to be refused with a fixed message, because no licence is
 * present.
 */
package soja.sysmanager.dbsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import soja.base.UnauthorizedException;
import soja.sysmanager.PassportFactory;
import soja.sysmanager.SysManagerConfig;
import soja.sysmanager.SystemInfo;

/**
 * The test soja home configures the system id "demo" and no licence: the administrator's right password is refused.
 */
public class DbPassportTest {

	@Test
	public void refusesTheLogInWhenASystemIdIsConfiguredAndNoLicenceIs() throws Exception {
		SystemInfo si = SysManagerConfig.getSystemInfoFactory().getSystemInfo();
		assertEquals("DEMO", si.getSystemId());
		try {
			// The last argument holds the server name and port as comma-separated key=value pairs.
			PassportFactory.getPassport(si, "admin", "admin123", null, "ServerName=localhost,ServerPort=8080");
			fail("no licence");
		} catch (UnauthorizedException e) {
			assertEquals("内部错误", e.getMessage());
		}
	}
}
