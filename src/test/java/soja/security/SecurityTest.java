/*
 * Checks the DES and DS ciphers and the MD5 hash as the login code uses them. Text encrypted under
 * a key decrypts under the same key in a separate instance, a different key does not give it back,
 * and hashes are compared as the console and TableUserInfo compare them.
 */
package soja.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import soja.base.SojaHash;
import soja.base.StringUtils;

public class SecurityTest {

	@Test
	public void desRoundTripsThroughTheCookieTextAndAWrongKeyFails() throws Exception {
		// DbPassport: key is the date, the cipher text goes to the cookie as \\uXXXX text
		DES des = new DES();
		// The reader below is a separate instance, so only the key string carries over.
		des.setKey("2024-02-29");
		String ls_Cookie = StringUtils.toUnicodeString(des.encrypt("userId=管理员\ttime=1"));
		assertTrue(ls_Cookie.matches("(\\\\u00[0-9a-f]{2})+"));

		DES lde_Reader = new DES();
		lde_Reader.setKey("2024-02-29");
		assertEquals("userId=管理员\ttime=1", lde_Reader.decrypt(StringUtils.toNormalString(ls_Cookie)));

		lde_Reader.setKey("2024-03-01");
		String ls_Wrong;
		try {
			// A wrong key may throw or yield other text; either way the plain text must not come
			// back.
			ls_Wrong = lde_Reader.decrypt(StringUtils.toNormalString(ls_Cookie));
		} catch (Exception e) {
			ls_Wrong = null;
		}
		assertNotEquals("userId=管理员\ttime=1", ls_Wrong);
	}

	@Test
	public void dsRoundTripsAndAWrongKeyFails() throws Exception {
		DS ds = new DS();
		ds.setKey("DEMO:8080");
		String ls_Encrypted = ds.encrypt("ADMIN");
		// Five input characters give 21 output characters: three per character plus six.
		assertEquals(3 + 5 * 3 + 3, ls_Encrypted.length());
		assertEquals("ADMIN", ds.decrypt(ls_Encrypted));
		// TableUserInfo keeps a Chinese password so
		assertEquals("密码 ÄB", ds.decrypt(ds.encrypt("密码 ÄB")));
		ds.setKey("OTHER:8080");
		assertNotEquals("ADMIN", ds.decrypt(ls_Encrypted));
	}

	@Test
	public void md5HashesPasswordsAsTheConsoleAndTableUserInfoCompareThem() {
		// console/System compares the hash of "manager" with soja.manager.password
		assertEquals("1d0258c2440a8d19e716292b231e3190", new MD5().hashCode("manager"));
		// TableUserInfo hashes "USERID PASSWORD" and compares ignoring case
		SojaHash lh_Hash = new MD5();
		String ls_Stored = "5DA97684E4A49ADAE8C7D45D195099D9";
		// The input is upper-cased before hashing, and the stored hash is compared ignoring case,
		// so the letter case of the hex digits does not matter.
		assertTrue(StringUtils.equalsIgnoreCase(ls_Stored, lh_Hash.hashCode(StringUtils.toUpperCase("admin secret"))));
	}
}
