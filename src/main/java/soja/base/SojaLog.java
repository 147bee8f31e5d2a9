/*
 * Static facade for logging: it obtains a LoggerManager from the SojaManagerFactory singleton and
 * forwards calls to it. The manager class is resolved by the name soja.log.ConfigLoggerManager and
 * cached in loggerManagerClass. This happens first in the static initializer and again inside log
 * whenever the manager is null, so a manager can also be swapped in or cleared through
 * setLoggerManager. The convenience overloads fill missing arguments with null or an empty
 * message. The level, reload and flush methods do nothing while no manager is set.
 */
package soja.base;

/**
 * 日志管理
 * 
 * 
 */
public class SojaLog {
	
	/** 日志引擎支持类 */
	static Class loggerManagerClass;
	/** 日志引擎 */
	private static LoggerManager loggerManager;
	
	static {
		SojaManagerFactory sojaManagerFactory = SojaManagerFactory.getInstance();
		Class c_loggerManagerClass = loggerManagerClass;
		if (c_loggerManagerClass == null) {
			try {
				c_loggerManagerClass = Class.forName("soja.log.ConfigLoggerManager");
			} catch(ClassNotFoundException e) {
				// A missing manager class is turned into NoClassDefFoundError, which escapes the
				// static initializer and later log calls alike.
				throw new NoClassDefFoundError(e.getMessage());
			}
			loggerManagerClass = c_loggerManagerClass;
		}
		
		loggerManager = (LoggerManager)sojaManagerFactory.getSojaManager(c_loggerManagerClass);
	}
	
	public static void setLoggerManager(LoggerManager loggerManager) {
		SojaLog.loggerManager = loggerManager;
	}

	public static LoggerManager getLoggerManager() {
		return SojaLog.loggerManager;
	}

	public static void log(SojaLevel level, String info, Exception exception, String sessionId) {
		if (loggerManager == null) {
			SojaManagerFactory sojaManagerFactory = SojaManagerFactory.getInstance();
			Class c_loggerManagerClass = loggerManagerClass;
			if (c_loggerManagerClass == null) {
				try {
					c_loggerManagerClass = Class.forName("soja.log.ConfigLoggerManager");
				} catch(ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				loggerManagerClass = c_loggerManagerClass;
			}
			
			loggerManager = (LoggerManager)sojaManagerFactory.getSojaManager(c_loggerManagerClass);
		}
		if (loggerManager != null) {
			loggerManager.log(level, info, exception, sessionId);
		}
	}
	
	public static void log(SojaLevel level, String info, String sessionId) {
		log(level, info, (Exception)null, sessionId);
	}
	
	public static void log(SojaLevel level, String info, Exception exception) {
		log(level, info, exception, null);
	}
	
	public static void log(SojaLevel level, Exception exception) {
		log(level, "", exception, null);
	}

	public static void log(SojaLevel level, String info) {
		log(level, info, (Exception)null, null);
	}

	public static void log(SojaLevel baseLevel, SojaLevel level, String info) {
		// Logs only when level is at least baseLevel, or when baseLevel is null; for example, base
		// INFO (1000) with FINE (300) gives 700 > 0, so nothing is logged.
		if (baseLevel == null || baseLevel.compareTo(level) <= 0) {
			log(level, info, (Exception)null, null);
		}
	}
	
	public static SojaLevel getLogLevel() {
		return loggerManager != null ? loggerManager.getLogLevel() : null;
	}
	
	public static void setLogLevel(SojaLevel level) {
		if (loggerManager != null) loggerManager.setLogLevel(level);
	}
	
	public static void setLogLevel() {
		setLogLevel(null);
	}
	
	public static void reload() {
		if (loggerManager != null) loggerManager.reload();
	}
	
	public static void flush() {
		if (loggerManager != null) loggerManager.flush();
	}
}
