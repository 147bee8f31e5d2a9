package soja.sysmanager;

import java.io.File;

import soja.base.SojaProperties;
import soja.database.DbResource;
import soja.sysmanager.impl.SystemInfoImpl;

/**
 * The sysmanager's tests begin behind the licence check: their JVM reads the shipped SOJA_CONFIG.XML (no
 * soja.common.systemId; the sys pool loads SysManager.sql), and the system "DEMO" of the seed rows is handed in.
 */
public class SysManagerTests {

	public static final SystemInfo DEMO = new SystemInfoImpl("demo", "Demo system");

	static {
		try {
			SojaProperties.setSojaHome(new File(SojaProperties.class.getResource("/SOJA_CONFIG.XML").toURI()).getParent());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		DbResource.setSystemId(DEMO.getSystemId());
	}

	public static Authorization login(String userId, String password) throws Exception {
		return AuthorizationFactory.getAuthorization(DEMO, PassportFactory.getPassport(DEMO, userId, password, null, "s1"));
	}

	public static SysManagerFactory admin() throws Exception {
		return SysManagerFactory.getInstance(login("admin", "admin123"));
	}
}
