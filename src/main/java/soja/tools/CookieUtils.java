/*
 * Reads, writes and deletes servlet cookies whose names and values go through URL encoding. Names
 * are encoded both when sent and when looked up, so lookups compare encoded forms, and values are
 * decoded on read.
 */
package soja.tools;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Cookie 工具. 名称和值按 UTF-8 作 URL 编码, 因为 soja 的 Cookie 名含 ":", 值含 "\\".
 */
public final class CookieUtils {

	/**
	 * 取 Cookie 的值, 没有时返回 null
	 */
	public static String getCookieValue(HttpServletRequest request, String name) {
		Cookie[] cookies = request.getCookies();
		for (int i = 0; cookies != null && i < cookies.length; i++) {
			// The name is encoded on every pass so it matches the encoded name that sendCookie
			// wrote. For example, "a:b" becomes "a%3Ab".
			if (encode(name).equals(cookies[i].getName())) {
				try {
					return URLDecoder.decode(cookies[i].getValue(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					// Every Java platform supports UTF-8, so this fallback and the one in encode
					// do not run in practice.
					return cookies[i].getValue();
				}
			}
		}
		return null;
	}

	/**
	 * 发送 Cookie; maxAge 为秒数, 0 删除该 Cookie
	 */
	public static void sendCookie(HttpServletResponse response, String name, String value, int maxAge, String path) {
		// A null value is sent as an empty string.
		Cookie cookie = new Cookie(encode(name), encode(value == null ? "" : value));
		cookie.setMaxAge(maxAge);
		if (path != null && path.length() > 0) {
			cookie.setPath(path);
		}
		response.addCookie(cookie);
	}

	/**
	 * 删除根路径下的 Cookie
	 */
	public static void clearCookie(HttpServletRequest request, HttpServletResponse response, String name) {
		// The deletion is sent only when the request carries the cookie. A cookie set under
		// another path is not cleared.
		if (getCookieValue(request, name) != null) {
			sendCookie(response, name, "", 0, "/");
		}
	}

	private static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
}
