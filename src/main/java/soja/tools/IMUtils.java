/*
 * Creates input-method converters and matches text by code. getPinYin and getWuBi load a fixed
 * implementation class by name once, cache the Class in a static field, and return a new instance
 * on every call. The match and startsWith helpers convert str with getFirstSpell and test the
 * given code case-insensitively, as a substring or as a prefix.
 */
package soja.tools;

import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.base.StringUtils;

public final class IMUtils {

	public static IInputMethod getIM(Class className) {
		IInputMethod method;
		try {
			// Any failure, including a class that isn't an IInputMethod, is logged and gives a
			// null result instead of an exception.
			method = (IInputMethod) className.newInstance();
		} catch (Exception e) {
			SojaLog.log(SojaLevel.WARNING,
					new StringBuffer("[IMUtils]").append(e.getMessage())
							.toString());
			method = null;
		}
		return method;
	}
	
	static Class pinYinClass;

	public static IInputMethod getPinYin() {
		Class c = pinYinClass;
		if(c == null) {
			try {
				c = Class.forName("soja.tools.impl.IMPinYinImpl");
			} catch (ClassNotFoundException e) {
				// A missing implementation class surfaces as NoClassDefFoundError.
				throw new NoClassDefFoundError(e.getMessage());
			}
			pinYinClass = c;
		}
		return getIM(c);
	}
	
	static Class wuBiClass;

	public static IInputMethod getWuBi() {
		Class c = wuBiClass;
		if(c == null) {
			try {
				c = Class.forName("soja.tools.impl.IMWuBiImpl");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			wuBiClass = c;
		}
		return getIM(c);
	}
	
	public static boolean matchPinYin(String str, String pinyin) {
		return StringUtils.containsIgnoreCase(getPinYin().getFirstSpell(str),
				pinyin);
	}

	public static boolean matchWuBin(String str, String wubi) {
		return StringUtils.containsIgnoreCase(getWuBi().getFirstSpell(str),
				wubi);
	}

	public static boolean startsWithPinYin(String str, String pinyin) {
		return StringUtils.startsWithIgnoreCase(
				getPinYin().getFirstSpell(str), pinyin);
	}

	public static boolean startsWithWuBin(String str, String wubi) {
		return StringUtils.startsWithIgnoreCase(
				getWuBi().getFirstSpell(str), wubi);
	}
}
