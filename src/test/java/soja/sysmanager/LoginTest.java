/*
 * Logs the demo administrator in and checks user, system and office, as seen both from the
 * Authorization and from the factory. The passport key re-logs the same user only for the same
 * session id. A wrong password is refused with a fixed message, and an anonymous passport still
 * yields a user in the root office.
 */
package soja.sysmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import soja.base.UnauthorizedException;

public class LoginTest {

	@Test
	public void logsTheAdministratorInRefusesAWrongPasswordAndLetsTheAnonymousUserIn() throws Exception {
		Authorization auth = SysManagerTests.login("admin", "admin123");
		assertEquals("ADMIN", auth.getUser().getUserId());
		assertEquals("DEMO", auth.getSystemId());
		assertEquals("01", auth.getUser().getOffice().getOfficeId());
		assertEquals("Administrator", SysManagerTests.admin().getUserManager().getUser("admin").getUserName());
		assertEquals("DEMO", SysManagerFactory.getInstance(auth).getSystemInfo().getSystemId());

		// the passport's key logs the same user in again, for today and the same session only
		Passport lp_Again = PassportFactory.getPassport(SysManagerTests.DEMO, auth.getPassport().getKeyStr(), null, "s1");
		assertEquals("ADMIN", lp_Again.getUser().getUserId());
		assertNull(PassportFactory.getPassport(SysManagerTests.DEMO, auth.getPassport().getKeyStr(), null, "other"));

		try {
			SysManagerTests.login("admin", "wrong");
			fail("wrong password");
		} catch (UnauthorizedException e) {
			// The message is compared exactly, so changing its text breaks this assertion.
			assertEquals("用户认证失败", e.getMessage());
		}

		Passport lp_Anonymous = PassportFactory.getAnonymousPassport(SysManagerTests.DEMO, null, "session1");
		// An anonymous passport still yields an Authorization whose user belongs to office 01.
		Authorization lau_Anonymous = AuthorizationFactory.getAuthorization(SysManagerTests.DEMO, lp_Anonymous);
		assertTrue(lau_Anonymous.getUser().isAnonymous());
		assertEquals("01", lau_Anonymous.getUser().getOffice().getOfficeId());
	}
}
