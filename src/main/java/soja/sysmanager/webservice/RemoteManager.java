/*
 * Hands out client-side proxies for the remote system-manager services. Each getter loads its
 * interface Class once by name and keeps it in a static field, then calls getService. getService
 * reads the service URL from SojaProperties and asks WebServiceFactory for a Burlap proxy. The
 * user and office services have their own URL keys and fall back to the shared key. A missing URL
 * or a failed proxy creation surfaces as RuntimeException.
 */
package soja.sysmanager.webservice;

import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.base.SojaProperties;
import soja.base.StringUtils;
import soja.webservice.WebServiceFactory;

public class RemoteManager {

	public final static String REMOTE_OFFICE_URLKEY = ".config.remote.officeUrl";
    public final static String REMOTE_URLKEY = ".config.remote.url";
    public final static String REMOTE_USER_URLKEY = ".config.remote.userUrl";
	
    /**
     * These caches are filled lazily: while a field is null, the next call loads the class again
     * and stores it.
     */
    static Class sysManagerLogicalServiceClass;

	static Class logicalPassportServiceClass;

	static Class logicalAuthorizationServiceClass;

	static Class logicalUserServiceClass;

	static Class logicalOfficeServiceClass;

	public static SysManagerLogicalService getSysManagerService()
			throws RuntimeException {
		Class className = sysManagerLogicalServiceClass;
		if (className == null) {
			try {
				className = Class
						.forName("soja.sysmanager.webservice.SysManagerLogicalService");
			} catch (ClassNotFoundException e) {
				// The interface lives in this package, so a failed lookup is rethrown as an Error
				// instead of a checked exception.
				throw new NoClassDefFoundError(e.getMessage());
			}
			sysManagerLogicalServiceClass = className;
		}
		// A new proxy is built on every call; only the Class lookup is cached.
		return (SysManagerLogicalService) getService(REMOTE_URLKEY, className);
	}

	public static LogicalPassportService getLogicalPassportService()
			throws RuntimeException {
		Class className = logicalPassportServiceClass;
		if (className == null) {
			try {
				className = Class
						.forName("soja.sysmanager.webservice.LogicalPassportService");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			logicalPassportServiceClass = className;
		}
		return (LogicalPassportService) getService(REMOTE_URLKEY, className);
	}

	public static LogicalAuthorizationService getLogicalAuthorizationService()
			throws RuntimeException {
		Class className = logicalAuthorizationServiceClass;
		if (className == null) {
			try {
				className = Class
						.forName("soja.sysmanager.webservice.LogicalAuthorizationService");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			logicalAuthorizationServiceClass = className;
		}
		return (LogicalAuthorizationService) getService(REMOTE_URLKEY,
				className);
	}

	public static LogicalUserService getLogicalUserService()
			throws RuntimeException {
		Class className = logicalUserServiceClass;
		if (className == null) {
			try {
				className = Class
						.forName("soja.sysmanager.webservice.LogicalUserService");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			logicalUserServiceClass = className;
		}
		return (LogicalUserService) getService(REMOTE_USER_URLKEY, className);
	}

	public static LogicalOfficeService getLogicalOfficeService()
			throws RuntimeException {
		Class className = logicalOfficeServiceClass;
		if (className == null) {
			try {
				className = Class
						.forName("soja.sysmanager.webservice.LogicalOfficeService");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			logicalOfficeServiceClass = className;
		}
		return (LogicalOfficeService) getService(REMOTE_OFFICE_URLKEY,
				className);
	}

	private static Object getService(String key, Class className)
			throws RuntimeException {
		// Only a null value triggers the fallback. A key set to an empty string skips the fallback
		// and fails the emptiness check below.
		String remoteUrl = SojaProperties.getProperty(key);
		if (remoteUrl == null) {
			remoteUrl = SojaProperties.getProperty(REMOTE_URLKEY);
		}
		if (StringUtils.isEmpty(remoteUrl)) {
			SojaLog.log(SojaLevel.WARNING, "查找 " + key+ " 对应的值没有找到! " + " 对象: "+ className.getName());
			throw new RuntimeException("Not defined remote URL");
		}
		try {
			// The creator is chosen by class name, so every proxy uses Burlap. Any creation
			// exception is wrapped with its cause kept.
			return WebServiceFactory.createWebServiceCreator("soja.webservice.creator.BurlapCreator",className, remoteUrl);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}
