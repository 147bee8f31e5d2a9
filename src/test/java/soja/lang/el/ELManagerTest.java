/*
 * Checks the reflective property helpers and the expression evaluator. It sets a bean property
 * from a string, both directly and through a map path. It then evaluates expressions against a map
 * context or a bean root, covering property, index, operator and function-prefix lookups, and
 * coerces each result to the requested class. It also reads Properties entries by name and by
 * template, and shows how a malformed expression fails in the evaluator but not in the plain
 * getter.
 */
package soja.lang.el;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;

import soja.tools.ReflectUtils;

public class ELManagerTest {

	/**
	 * Bean with only a name getter; it serves both as a value in the context map and as the root
	 * object of an expression.
	 */
	public static class Person {
		public String getName() {
			return "Li Si";
		}
	}

	/**
	 * Bean whose int age is set from string input, so the setter path has to convert text such as
	 * "30" to the int 30.
	 */
	public static class Account {
		private int age;

		public int getAge() {
			return age;
		}

		public void setAge(int age) {
			this.age = age;
		}
	}

	@Test
	public void setsAPropertyOfABeanAndOfABeanInAMap() throws Exception {
		Account la_Account = new Account();
		// The string is converted to the setter's int type; the equality with the int 30 would
		// fail if it were not.
		ReflectUtils.setValue(la_Account, "age", "30");
		assertEquals(30, la_Account.getAge());
		// The dotted path first takes the entry account from the map, then sets age on the bean
		// found there; the same instance changes, so the earlier reference reads 31.
		ReflectUtils.setValue(new HashMap(Map.of("account", la_Account)), "account.age", "31");
		assertEquals(31, la_Account.getAge());
	}

	@Test
	public void evaluatesVariablesPropertiesIndexesOperatorsAndFunctions() throws Exception {
		Map lm_Context = new HashMap();
		lm_Context.put("name", "soja");
		lm_Context.put("n", Integer.valueOf(3));
		lm_Context.put("user", new HashMap(java.util.Collections.singletonMap("city", "Beijing")));
		lm_Context.put("list", Arrays.asList("a", "b"));
		lm_Context.put("person", new Person());

		assertEquals("soja", ELManager.evaluate("${name}", lm_Context, Object.class));
		assertEquals("Beijing", ELManager.evaluate("${user.city}", lm_Context, Object.class));
		// Index 1 into the two-element list picks the second element, b.
		assertEquals("b", ELManager.evaluate("${list[1]}", lm_Context, Object.class));
		assertEquals("Li Si", ELManager.evaluate("${person.name}", lm_Context, Object.class));
		// With a bean as root, name resolves through its getter, giving Li Si rather than the
		// map's soja.
		assertEquals("Li Si", ELManager.evaluate("${name}", new Person(), Object.class));
		// With n = 3: 3 * 2 + 1 = 7, and 7 > 6 is true; name is the non-empty soja, so the whole
		// condition is true.
		assertEquals(Boolean.TRUE, ELManager.evaluate("${n * 2 + 1 > 6 and not empty name}", lm_Context, Boolean.class));
		// fn: is StringUtils by default; overloads are chosen by the number of arguments
		assertEquals(Integer.valueOf(4), ELManager.evaluate("${fn:length(name)}", lm_Context, Object.class));
		// substring(name, 1) on soja gives oja and substring(name, 0, 2) gives so; the literal
		// dash between the two expressions is kept, giving oja-so.
		assertEquals("oja-so", ELManager.evaluate("${fn:substring(name, 1)}-${fn:substring(name, 0, 2)}", lm_Context, String.class));
		Map lm_Functions = new HashMap();
		lm_Functions.put("s", soja.base.StringUtils.class);
		// The context may be null when the expression uses only literals; the extra map binds the
		// prefix s to a class whose static trim is called.
		assertEquals("x", ELManager.evaluate("${s:trim(' x ')}", null, String.class, lm_Functions));

		// the connection pools read their settings so
		Properties lp_Config = new Properties();
		lp_Config.put("serverURL", "jdbc:h2:mem:el");
		lp_Config.put("user", "sa");
		assertEquals("jdbc:h2:mem:el", ReflectUtils.getValueForString(lp_Config, "serverURL"));
		// A key that is absent yields null rather than an exception.
		assertNull(ReflectUtils.getValueForString(lp_Config, "url"));
		// Text outside ${} is copied unchanged and the expression is filled from the Properties
		// entry user.
		assertEquals("user sa", ReflectUtils.getELValueForString(lp_Config, "user ${user}"));

		try {
			// The dangling plus has no right operand, which makes the expression a syntax error.
			ELManager.evaluate("${name +}", lm_Context, Object.class);
			fail();
		} catch (ELException e) {
			// a syntax error surfaces as soja's own exception
		}
		// The same malformed text given to the plain getter is treated as a missing name and
		// returns null instead of throwing.
		assertNull(ReflectUtils.getValue(lm_Context, "name +"));
	}
}
