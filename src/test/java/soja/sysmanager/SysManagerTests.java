/*
 * Shared setup and helpers for the sysmanager tests. The static block points the SOJA home at the
 * folder holding SOJA_CONFIG.XML on the class path and sets the database system id. It runs before
 * any helper, so every test that touches this class works against that configuration. The helpers
 * log in to the DEMO system, build a factory for the administrator, and turn lists of entities
 * into their ids.
 */
package soja.sysmanager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import soja.base.SojaProperties;
import soja.database.DbResource;
import soja.sysmanager.impl.SystemInfoImpl;

/**
 * The sysmanager's tests begin behind the licence check: their JVM reads the shipped SOJA_CONFIG.XML (no
 * soja.common.systemId; the sys pool loads SysManager.sql), and the system "DEMO" of the seed rows is handed in.
 */
public class SysManagerTests {

	/**
	 * The system every helper logs into; its id also goes to DbResource in the static block.
	 */
	public static final SystemInfo DEMO = new SystemInfoImpl("demo", "Demo system");

	static {
		try {
			// The parent folder of the configuration file becomes the SOJA home. If the resource
			// is absent, getResource returns null and the failure is rethrown as
			// IllegalStateException, so loading this class fails.
			SojaProperties.setSojaHome(new File(SojaProperties.class.getResource("/SOJA_CONFIG.XML").toURI()).getParent());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		DbResource.setSystemId(DEMO.getSystemId());
	}

	public static Authorization login(String userId, String password) throws Exception {
		// Named log-ins all use the string "s1" and the anonymous one "s0" as the last argument.
		return AuthorizationFactory.getAuthorization(DEMO, PassportFactory.getPassport(DEMO, userId, password, null, "s1"));
	}

	public static Authorization anonymous() throws Exception {
		return AuthorizationFactory.getAuthorization(DEMO, PassportFactory.getAnonymousPassport(DEMO, null, "s0"));
	}

	public static SysManagerFactory admin() throws Exception {
		return SysManagerFactory.getInstance(login("admin", "admin123"));
	}

	/**
	 * The ids of users, offices, roles or menus, in their order
	 */
	public static List ids(List entities) throws Exception {
		List ll_Ids = new ArrayList();
		for (Iterator it = entities.iterator(); it.hasNext();) {
			Object lo_One = it.next();
			// Anything that is not a User, Office or Role is cast to Menu, so any other type
			// throws ClassCastException.
			ll_Ids.add(lo_One instanceof User ? ((User) lo_One).getUserId() : lo_One instanceof Office ? ((Office) lo_One).getOfficeId()
					: lo_One instanceof Role ? ((Role) lo_One).getRoleId() : ((Menu) lo_One).getMenuId());
		}
		return ll_Ids;
	}
}
