package soja.base;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import soja.http.HttpFlow;

/**
 * 网页参数工具
 */
public class ParamUtils {
	/**
	 * @param pRequest 请求对象 HttpServletRequest 包含用户传给服务器的其他信息
	 * @param pKey 关键字
	 */	
	public static String getParameter(HttpServletRequest pRequest, String pKey) {
		return getParameter(pRequest, pKey, false);
	}

	/**
	 * @param pRequest 请求对象 HttpServletRequest 包含用户传给服务器的其他信息
	 * @param pStep 步骤
	 * @param pKey 关键字
	 */
	public static String getParameter(HttpServletRequest pRequest, String pStep, String pKey) {
		return getParameter(pRequest, pStep, pKey, false);
	}

	/**
	 * @param pSession 会话对象 HttpSession
	 * @param pKey 关键字
	 */
	public static String getParameter(HttpSession pSession, String pKey) {
		return getParameter(pSession, pKey, false);
	}
	
	/**
	 * @param pRequest 请求对象 HttpServletRequest 包含用户传给服务器的其他信息
	 * @param pKey 关键字
	 * @param pEmptyStringsOK 空字符串true为是 false为否
	 */
	public static String getParameter(HttpServletRequest pRequest, String pKey, boolean pEmptyStringsOK) {
		return getParameter(pRequest, null, pKey, pEmptyStringsOK);
	}
	
	/**
	 * @param pRequest 请求对象 HttpServletRequest 包含用户传给服务器的其他信息
	 * @param pStep 步骤
	 * @param pKey 关键字
	 * @param pEmptyStringsOK 空字符串true为是 false为否
	 */
	public static String getParameter(HttpServletRequest pRequest, String pStep, String pKey,
			boolean pEmptyStringsOK) {
		// A null request or null key returns null without looking at any source.
		if (pRequest == null || pKey == null) {
			return null;
		}

		String ls_Value = pRequest.getParameter(pKey);

		// 来自其他页面的参数传值
		if (ls_Value == null) {
			ls_Value = StringUtils.getKeyValue(pRequest.getParameter("param"), pKey);
		}
		// 来自其他页面的参数传值,空字符串
		if (ls_Value != null && ls_Value.equals("") && !pEmptyStringsOK) {
			ls_Value = null;
		}
		// 来自Request数列参数(Attribute)
		if (ls_Value == null) {
			Object lo = pRequest.getAttribute(pKey);
			if (lo != null) {
				// A non-String attribute value is converted to its string form.
				ls_Value = lo + "";
			}
		}

		// 来自HttpFlow参数
		if (ls_Value == null) {
			Object lo = HttpFlow.getValueOnHttpFlow(pRequest, pStep, pKey);
			if (lo instanceof String) {
				ls_Value = (String) lo;
			} else if (lo != null) {
				ls_Value = lo + "";
			}
		}
		return StringUtils.toNormalString(ls_Value);
	}

	/**
	 * @param pRequest 请求对象 HttpServletRequest 包含用户传给服务器的其他信息
	 * @param pKey 关键字
	 */
	public static String[] getParameters(HttpServletRequest pRequest, String pKey) {
		if (pRequest == null || pKey == null) {
			return null;
		}
		String[] ls_Return = pRequest.getParameterValues(pKey);
		if (ls_Return != null) {
			for (int i = 0; i < ls_Return.length; i++) {
				ls_Return[i] = StringUtils.toNormalString(ls_Return[i]);
			}
		}
		return ls_Return;
	}
	
	/**
	 * @param pSession 会话对象 HttpSession
	 * @param pKey 关键字
	 * @param pEmptyStringsOK 空字符串true为是 false为否
	 */
	public static String getParameter(HttpSession pSession, String pKey, boolean pEmptyStringsOK) {
		if (pSession == null || pKey == null) {
			return null;
		}

		String ls_Value = (String) pSession.getAttribute(pKey);
		// 找不到时按忽略大小写的属性名再查找
		if (StringUtils.isEmpty(ls_Value)) {
			for ( Enumeration le_Names = pSession.getAttributeNames(); le_Names.hasMoreElements(); ) {
				String ls_NewName = (String) le_Names.nextElement();
				if (StringUtils.equalsIgnoreCase(ls_NewName, pKey)) {
					ls_Value = (String) pSession.getAttribute(ls_NewName);
					if (StringUtils.isEmpty(ls_Value)) {
						break;
					}
				}
			}
		}

		// The empty-string check comes after the case-insensitive search, so "" still becomes null
		// when pEmptyStringsOK is false.
		if (StringUtils.equals(ls_Value, "") && !pEmptyStringsOK) {
			ls_Value = null;
		}
		return ls_Value;
	}

	/**
	 * @param pRequest 请求对象 HttpServletRequest 包含用户传给服务器的其他信息
	 * @param pKey 关键字
	 */
	public static boolean getBooleanParameter(HttpServletRequest pRequest, String pKey) {
		return getBooleanParameter(pRequest, pKey, false);
	}
	
	/**
	 * @param pRequest 请求对象 HttpServletRequest 包含用户传给服务器的其他信息
	 * @param pKey 关键字
	 * @param pDefaultVal 默认值
	 */
	public static boolean getBooleanParameter(HttpServletRequest pRequest, String pKey, boolean pDefaultVal) {
		String ls_Value = ParamUtils.getParameter(pRequest, pKey);
		// "true"或"on"为true, "false"或"off"为false, 其他取默认值
		if ("true".equals(ls_Value) || "on".equals(ls_Value)) {
			return true;
		} else if ("false".equals(ls_Value) || "off".equals(ls_Value) ) {
			return false;
		} else {
			return pDefaultVal;
		}
	}

	/**
	 * @param pRequest 请求对象 HttpServletRequest 包含用户传给服务器的其他信息
	 * @param pKey 关键字
	 * @param pDefaultNum 默认值
	 */
	public static int getIntParameter(HttpServletRequest pRequest, String pKey, int pDefaultNum) {
		String ls_Value = ParamUtils.getParameter(pRequest, pKey);
		if (ls_Value == null || ls_Value.equals("")) {
			return pDefaultNum;
		} else {
			int li_Return = pDefaultNum;
			// A value that does not parse, including "12abc" or a number too large for int,
			// returns pDefaultNum instead of throwing.
			try {
				li_Return = Integer.parseInt(ls_Value);
			} catch (Exception ep) {
			}
			return li_Return;
		}
	}

	/**
	 * 取得Request.getParameterValues(pKey)中的整数
	 * @param pRequest 请求对象 HttpServletRequest 包含用户传给服务器的其他信息 
	 * @param pKey 关键字
	 * @param pDefaultNum 默认值
	 */
	public static int[] getIntParameters(HttpServletRequest pRequest, String pKey, int pDefaultNum) {
		// This reads raw parameter values only, with no "param", attribute or HttpFlow fallback
		// and no toNormalString; a null pRequest throws NullPointerException.
		String[] ls_Values = pRequest.getParameterValues(pKey);
		if (ls_Values == null) {
			return null;
		} else if ( ls_Values.length < 1 ) {
			return new int[0];
		}
		int[] number = new int[ls_Values.length];
		for ( int i = 0; i < ls_Values.length; i++ ) {
			try {
				number[i] = Integer.parseInt(ls_Values[i]);
			} catch (Exception ep) {
				// Each bad entry is replaced on its own, so "1","x","3" with default 0 gives
				// [1,0,3].
				number[i] = pDefaultNum;
			}
		}
		return number;
	}

	/**
	 * @param pRequest 请求对象 HttpServletRequest 包含用户传给服务器的其他信息
	 * @param pKey 关键字
	 * @param pDefaultNum 默认值
	 */
	public static double getDoubleParameter(HttpServletRequest pRequest, String pKey, double pDefaultNum) {
		String ls_Value = ParamUtils.getParameter(pRequest, pKey);
		if (ls_Value == null || ls_Value.equals("")) {
			return pDefaultNum;
		} else {
			double li_Return = pDefaultNum;
			try {
				li_Return = Double.parseDouble(ls_Value);
			} catch (Exception ep) {
			}
			return li_Return;
		}
	}

	/**
	 * @param pRequest 请求对象 HttpServletRequest 包含用户传给服务器的其他信息
	 * @param pKey 关键字
	 * @param pDefaultNum 默认值
	 */
	public static long getLongParameter(HttpServletRequest pRequest, String pKey, long pDefaultNum) {
		String ls_Value = ParamUtils.getParameter(pRequest, pKey);
		if (ls_Value == null || ls_Value.equals("")) {
			return pDefaultNum;
		} else {
			long li_Return = pDefaultNum;
			try {
				li_Return = Long.parseLong(ls_Value);
			} catch (Exception ep) {
			}
			return li_Return;
		}
	}

	/**
	 * 取得Request.getParameterValues(pKey)中的整数
	 * @param pRequest 请求对象 HttpServletRequest 包含用户传给服务器的其他信息
	 * @param pKey 关键字
	 * @param pDefaultNum 默认值
	 */
	public static long[] getLongParameters(HttpServletRequest pRequest, String pKey, long pDefaultNum) {
		// This follows the same rules as getIntParameters, but parses each value as a long.
		String[] ls_Values = pRequest.getParameterValues(pKey);
		if (ls_Values == null) {
			return null;
		} else if ( ls_Values.length < 1 ) {
			return new long[0];
		}
		long[] number = new long[ls_Values.length];
		for ( int i = 0; i < ls_Values.length; i++ ) {
			try {
				number[i] = Long.parseLong(ls_Values[i]);
			} catch (Exception ep) {
				number[i] = pDefaultNum;
			}
		}
		return number;
	}

	/**
	 * 取得Request数列值(Attribute)
	 * @param pRequest 请求对象 HttpServletRequest 包含用户传给服务器的其他信息
	 * @param pKey 关键字
	 */
	public static String getAttribute(HttpServletRequest pRequest, String pKey) {
		return getAttribute(pRequest, pKey, false);
	}

	/**
	 * 取得Request数列值(Attribute)
	 * @param pRequest 请求对象 HttpServletRequest 包含用户传给服务器的其他信息
	 * @param pKey 关键字
	 * @param pEmptyStringsOK 空字符串true为是 false为否
	 */
	public static String getAttribute(HttpServletRequest pRequest, String pKey, boolean pEmptyStringsOK) {
		// This reads the request attribute only; a non-String attribute causes a
		// ClassCastException.
		String ls_Value = (String) pRequest.getAttribute(pKey);
		if (ls_Value == null) {
			return null;
		} else if (ls_Value.equals("") && !pEmptyStringsOK) {
			ls_Value = null;
		}
		return ls_Value;
	}

	/**
	 * @param pRequest 请求对象 HttpServletRequest 包含用户传给服务器的其他信息
	 * @param pKey 关键字
	 */
	public static boolean getBooleanAttribute(HttpServletRequest pRequest, String pKey) {
		String ls_Value = (String) pRequest.getAttribute(pKey);
		if (ls_Value == null) {
			return false;
		} else {
			// Only the exact text "true" counts as true, unlike getBooleanParameter, which also
			// accepts "on".
			return ls_Value.equals("true");
		}
	}

	/**
	 * @param pRequest 请求对象 HttpServletRequest 包含用户传给服务器的其他信息
	 * @param pKey 关键字
	 * @param pDefaultNum 默认值
	 */
	public static int getIntAttribute(HttpServletRequest pRequest, String pKey, int pDefaultNum) {
		String ls_Value = (String) pRequest.getAttribute(pKey);
		if (ls_Value == null || ls_Value.equals("")) {
			return pDefaultNum;
		} else {
			int li_Return = pDefaultNum;
			try {
				li_Return =Integer.parseInt(ls_Value);
			} catch (Exception ep) {
			}
			return li_Return;
		}
	}

	/**
	 * @param pRequest 请求对象 HttpServletRequest 包含用户传给服务器的其他信息
	 * @param pKey 关键字
	 * @param pDefaultNum 默认值
	 */
	public static long getLongAttribute(HttpServletRequest pRequest, String pKey, long pDefaultNum) {
		String ls_Value = (String) pRequest.getAttribute(pKey);
		if (ls_Value == null || ls_Value.equals("")) {
			return pDefaultNum;
		} else {
			long li_Return = pDefaultNum;
			try {
				li_Return = Long.parseLong(ls_Value);
			} catch (Exception ep) {
			}
			return li_Return;
		}
	}

}
