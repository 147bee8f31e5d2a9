/*
 * Keeps InnerLoggerManager's standard error output but takes the level from configuration. The
 * level is read at startup, on reload, and when setLogLevel receives null.
 */
package soja.log;

import javax.servlet.ServletContext;

import soja.base.SojaLevel;
import soja.base.SojaProperties;

/**
 * SojaLog 使用的日志管理器: 级别取自配置 ".log.level" (先 &lt;SYSTEMID&gt;_CONFIG.XML, 后 SOJA_CONFIG.XML
 * 的 log/level), 缺省为 INFO. 初始化时不能通过 SojaLog 记录日志.
 */
public class ConfigLoggerManager extends InnerLoggerManager {

	private static final long serialVersionUID = -3047829145390951212L;

	public void initialized(ServletContext servletContext) {
		// The level is read here once; later configuration changes take effect only through
		// reload.
		reload();
	}

	/**
	 * null 恢复为配置的级别
	 */
	public void setLogLevel(SojaLevel pLogLevel) {
		if (pLogLevel == null) {
			reload();
		} else {
			super.setLogLevel(pLogLevel);
		}
	}

	public void reload() {
		// SojaLevel.parse reads the text, and "INFO" applies when the property is absent.
		super.setLogLevel(SojaLevel.parse(SojaProperties.getProperty(".log.level", "INFO")));
	}
}
