/*
 * Console object 'ver': reports the value of SojaVersion.getVersion(), the same version shown in
 * the web console header, ended by the caller's separator, while show() gives the help text.
 */
package soja.console;

import java.util.Map;

import soja.base.SojaVersion;

public class Ver {
	public StringBuffer note() {
		return new StringBuffer("manager version");
	}

	public StringBuffer show() {
		StringBuffer lsb = new StringBuffer("show version information");
		return lsb;
	}

	public StringBuffer show(Map properties) {
		String lf = Center.getLf(properties);
		StringBuffer lsb = new StringBuffer();
		lsb.append(new StringBuffer().append("Version: ").append(
				SojaVersion.getVersion()).append(lf).toString());
		return lsb;
	}
}
