/*
 * Exercises SojaProperties against the configuration files of the test's soja home: plain and
 * "."-prefixed lookups with defaults, attribute and subtree maps, a separate properties file, and
 * writing a value back to SOJA_CONFIG.XML. Later tests create extra config files in the home to
 * check GBK and UTF-8 decoding, and one moves the soja root for a while. Writes persist on disk,
 * so a written key either gets a fresh GUID as its value or is deleted again, and the root is
 * reset in finally.
 */
package soja.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;

/**
 * The soja home comes from soja_init.properties on the test class path: SOJA_CONFIG.XML, DEMO_CONFIG.XML
 * (system id "demo") and demo.properties.
 */
public class SojaPropertiesTest {

	@Test
	public void readsAndWritesTheConfigFilesOfTheSojaHome() throws Exception {
		File lf_Config = new File(SojaProperties.getSojaHome(), "SOJA_CONFIG.XML");
		assertTrue(lf_Config.isFile());
		assertEquals("DEMO", SojaProperties.getSystemId());
		assertEquals("Soja Demo", SojaProperties.getProperty("soja.common.systemName"));
		assertEquals("none", SojaProperties.getProperty("soja.common.missing", "none"));

		// "." looks in the system's file first, then in soja's
		assertEquals("Demo system", SojaProperties.getProperty(".config.title"));
		assertEquals("Soja Demo", SojaProperties.getProperty(".common.systemName"));
		assertEquals("none", SojaProperties.getProperty(".config.missing", "none"));

		// The pool's settings come back as a raw Map keyed by name, with values as strings, so
		// maxConns is "10" and not an integer.
		Map lm_Pool = SojaProperties.getAttributes("soja.database.simple");
		assertEquals("org.h2.Driver", lm_Pool.get("driver"));
		assertEquals("10", lm_Pool.get("maxConns"));
		// Asking for "soja.common" gives a map whose "common" entry is itself a map of that
		// element's children, hence the cast.
		Map lm_Common = (Map) SojaProperties.getProperties("soja.common").get("common");
		assertEquals("demo", lm_Common.get("systemId"));
		assertEquals("Demo from a properties file", SojaProperties.getFileProperty("demo.properties", "title"));

		String ls_Value = RandomStrg.getGUID();
		SojaProperties.setProperty("soja.test.written", ls_Value);
		// The file is read back as GBK, the charset the assertion assumes for SOJA_CONFIG.XML, to
		// prove that setProperty wrote through to disk.
		assertTrue(new String(Files.readAllBytes(lf_Config.toPath()), "GBK").contains("<written>" + ls_Value + "</written>"));
		SojaProperties.clear();
		// The value must survive clear, which shows it was persisted and not only held in memory.
		assertEquals(ls_Value, SojaProperties.getProperty("soja.test.written"));
	}

	@Test
	public void forgetsADeletedProperty() {
		SojaProperties.setProperty("soja.test.deleted", "yes");
		assertEquals("yes", SojaProperties.getProperty("soja.test.deleted"));
		SojaProperties.deleteProperty("soja.test.deleted");
		assertNull(SojaProperties.getProperty("soja.test.deleted"));
	}

	// a file whose values are declared GBK reads back its text, whatever the platform's default charset
	@Test
	public void readsTheChineseValuesOfAGbkFile() throws Exception {
		// The upper-case prefix of the file name becomes the first segment of the key in lower
		// case, as the "shop." lookups below rely on.
		Files.write(new File(SojaProperties.getSojaHome(), "SHOP_CONFIG.XML").toPath(),
				"<?xml version=\"1.0\" encoding=\"GBK\"?><shop><encoding>GBK</encoding><shopName>角落小店</shopName></shop>".getBytes("GBK"));
		assertEquals("角落小店", SojaProperties.getProperty("shop.shopName"));
		assertEquals("角落小店", SojaProperties.getProperties("shop.shopName").get("shopName"));
	}

	// without that property the text stays as the XML declaration gives it
	@Test
	public void readsTheChineseValuesOfAUtf8File() throws Exception {
		Files.write(new File(SojaProperties.getSojaHome(), "INN_CONFIG.XML").toPath(),
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?><inn><innName>角落小店</innName></inn>".getBytes("UTF-8"));
		assertEquals("角落小店", SojaProperties.getProperties("inn.innName").get("innName"));
	}

	// with no sojaRoot configured (the console program) the root falls back to two levels above the home
	@Test
	public void readsTheConfigFileWithTheRootAboveTheHome() {
		// Appends "../.." to the home; the finally block puts back "/" so the other tests see the
		// root they started with.
		SojaProperties.setSojaRoot(SojaProperties.getSojaHome() + "../..");
		try {
			assertEquals("Soja Demo", SojaProperties.getProperty("soja.common.systemName"));
		} finally {
			SojaProperties.setSojaRoot("/");
		}
	}
}
