/*
 * Console object 'log': shows the current SojaLog level and logger manager class, and flushes or
 * reloads through that manager. No-argument methods return help text and the Map overloads act;
 * only show uses the separator from the map.
 */
package soja.console;

import java.util.Map;

import soja.base.SojaLog;

public class Log {
	public StringBuffer note() {
		return new StringBuffer("manager log file and config");
	}

	public StringBuffer show() {
		return new StringBuffer("show log information");
	}

	public StringBuffer show(Map properties) {
		String lf = Center.getLf(properties);
		StringBuffer lsb = new StringBuffer();
		lsb.append(new StringBuffer().append("Soja LogLevel: ")
				.append(SojaLog.getLogLevel().getName()).append(lf).toString());
		lsb.append(new StringBuffer().append("Soja LoggerManager Class: ")
				.append(SojaLog.getLoggerManager().getClass().getName())
				.append(lf).toString());
		return lsb;
	}

	public StringBuffer flush() {
		return new StringBuffer("flush log info in memory");
	}

	public StringBuffer flush(Map properties) {
		// 'flush ok.' is returned only after the manager's flush returns; an exception from it
		// goes to Center's error handling.
		SojaLog.getLoggerManager().flush();
		return new StringBuffer("flush ok.");
	}

	public StringBuffer reload() {
		return new StringBuffer("reload log config");
	}

	public StringBuffer reload(Map properties) {
		SojaLog.getLoggerManager().reload();
		return new StringBuffer("reload ok.");
	}
}
