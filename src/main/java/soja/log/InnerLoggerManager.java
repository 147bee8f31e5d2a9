/*
 * All log overloads lead into the four-argument log, which filters by level, builds one line and
 * prints it. flush and destroyed only flush standard error, and copy carries over the current
 * level. initialized and reload do nothing here; ConfigLoggerManager overrides them.
 */
package soja.log;

import javax.servlet.ServletContext;

import soja.base.AbstractLogger;
import soja.base.DateUtils;
import soja.base.LoggerManager;
import soja.base.SojaLevel;

/**
 * 内部日志: 在配置装载期间使用, 不依赖 SojaLog 和 SojaProperties.
 * 每条不低于当前级别的日志以 "时间 [级别] 内容" 一行写到标准错误输出.
 */
public class InnerLoggerManager implements LoggerManager {

	private static final long serialVersionUID = 6160402913853367513L;

	/**
	 * Starts at INFO until setLogLevel is called.
	 */
	private SojaLevel logLevel = SojaLevel.INFO;

	public void initialized(ServletContext servletContext) {
	}

	public void destroyed(ServletContext servletContext) {
		flush();
	}

	public void log(SojaLevel psLevel, String psContent) {
		log(psLevel, psContent, null, null);
	}

	public void log(SojaLevel psLevel, String psContent, String psSeparator) {
		log(psLevel, psContent, null, psSeparator);
	}

	public void log(SojaLevel psLevel, String psContent, Exception pException) {
		log(psLevel, psContent, pException, null);
	}

	public void log(SojaLevel psLevel, Exception pException) {
		// An exception alone is logged with empty content, so only time and level come before the
		// trace.
		log(psLevel, "", pException, null);
	}

	/**
	 * psSeparator: SojaLog 在这里传入会话 ID, 不为空时写在级别之后
	 */
	public void log(SojaLevel psLevel, String psContent, Exception pException, String psSeparator) {
		// A null level is dropped, as is any level that compares below the current one.
		if (psLevel == null || psLevel.compareTo(logLevel) < 0) {
			return;
		}
		StringBuffer lsb_Line = new StringBuffer(DateUtils.formatDate(DateUtils.DEFAULT_FORMAT)).append(" [")
				.append(psLevel.getName()).append("] ");
		if (psSeparator != null && psSeparator.length() > 0) {
			lsb_Line.append("(").append(psSeparator).append(") ");
		}
		lsb_Line.append(psContent == null ? "" : psContent);
		if (pException != null) {
			// The exception text starts on its own line after the content.
			lsb_Line.append(System.lineSeparator()).append(AbstractLogger.getException(pException, System.lineSeparator()));
		}
		System.err.println(lsb_Line.toString());
	}

	public void flush() {
		System.err.flush();
	}

	public void setLogLevel(SojaLevel pLogLevel) {
		logLevel = pLogLevel;
	}

	public SojaLevel getLogLevel() {
		return logLevel;
	}

	public void reload() {
	}

	public Object copy() {
		// Copies only the level, into a plain InnerLoggerManager, even when called on a subclass.
		InnerLoggerManager lm_Copy = new InnerLoggerManager();
		lm_Copy.setLogLevel(logLevel);
		return lm_Copy;
	}
}
