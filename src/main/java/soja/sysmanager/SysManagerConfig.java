/*
 * Supplies process-wide instances of the system-manager services, each built by reflection from a
 * class name read through SojaProperties, with a built-in class name passed as the fallback. Each
 * getter creates its instance on the first call under its own lock object, caches it in a static
 * field and returns the cached object afterwards. A failed load is logged as a warning and returns
 * null, and the field stays null so the next call tries again. The factory proxy differs: it is
 * built anew on every call around the Authorization and SysManagerFactory passed in.
 */
package soja.sysmanager;

import java.lang.reflect.Constructor;

import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.base.SojaProperties;
import soja.validator.Validator;

public class SysManagerConfig
{
	/**
	 * Each *_XMLKEY names the property that holds an implementation class name, and the matching
	 * *_CLASSNAME is passed as the fallback value; names go to Class.forName, so they must be
	 * fully qualified.
	 */
	public static final String SYSTEMINFO_FACTORY_XMLKEY = ".config.className.systemInfoFactory";
	public static final String SYSTEMINFO_FACTORY_CLASSNAME = "soja.sysmanager.dbsupport.DbSystemInfoFactory";
	public static final String PASSPORT_FACTORY_XMLKEY = ".config.className.passportFactory";
	public static final String PASSPORT_FACTORY_CLASSNAME = "soja.sysmanager.dbsupport.DbPassportFactory";
	public static final String AUTHORIZATION_FACTORY_XMLKEY = ".config.className.authorizationFactory";
	public static final String AUTHORIZATION_FACTORY_CLASSNAME = "soja.sysmanager.impl.AuthorizationFactoryImpl";
	public static final String USER_EXTRACTOR_XMLKEY = ".config.className.userExtractor";
	public static final String USER_EXTRACTOR_CLASSNAME = "soja.sysmanager.dbsupport.DbUserExtractor";
	public static final String USER_CREATOR_XMLKEY = ".config.className.userCreator";
	public static final String USER_CREATOR_CLASSNAME = "soja.sysmanager.dbsupport.DbUserCreator";
	public static final String USER_SYSTEM_XMLKEY = ".config.className.userSystem";
	public static final String USER_SYSTEM_CLASSNAME = "soja.sysmanager.dbsupport.DbUserSystem";
	public static final String SYSMANAGER_FACTORY_XMLKEY = ".config.className.sysManagerFactory";
	public static final String SYSMANAGER_FACTORY_CLASSNAME = "soja.sysmanager.dbsupport.DbSysManagerFactory";
	public static final String SYSMANAGER_FACTORYPROXY_XMLKEY = ".config.className.sysManagerFactoryProxy";
	public static final String SYSMANAGER_FACTORYPROXY_CLASSNAME = "soja.sysmanager.proxy.local.LocalSysManagerFactoryProxy";
	public static final String PWDCHECKER_XMLKEY = ".config.className.pwdChecker";
	public static final String PWDCHECKER_CLASSNAME = "soja.sysmanager.pwdchecker.DefaultPwdChecker"; 

	/**
	 * One lock per service, so creating one service never waits on another service's creation.
	 */
	private static Object initLock_SystemInfo = new Object();
	private static Object initLock_Authorization = new Object();
	private static Object initLock_Passport = new Object();
  private static Object initLock_UserExtractor = new Object();
  private static Object initLock_UserCreator = new Object();
  private static Object initLock_UserSystem = new Object();
  private static Object initLock_SysManager = new Object();
  private static Object initLock_PwdChecker = new Object();

	/**
	 * Cached instances, null until the first successful load; this class never resets them once
	 * they are set.
	 */
	static private SystemInfoFactory systemInfoFactory = null;
	static private PassportFactory passportFactory = null;
	static private AuthorizationFactory authorizationFactory = null;
	static private UserExtractor userExtractor = null;
	static private UserCreator userCreator = null;
	static private UserSystem userSystem = null;
	static private SysManagerFactory sysManagerFactory = null;
	static private Validator pwdChecker = null;


	/**
	 * The unlocked null check skips locking once the factory exists; the second check inside the
	 * lock stops a thread that waited on the lock from building another instance after the first
	 * thread finished.
	 */
	public static SystemInfoFactory getSystemInfoFactory()
	{
		if (systemInfoFactory == null)
		{
			synchronized (initLock_SystemInfo)
			{
				if (systemInfoFactory == null)
				{
					String ls_ClassName = SojaProperties.getProperty(
						SYSTEMINFO_FACTORY_XMLKEY
						, SYSTEMINFO_FACTORY_CLASSNAME);
					try
					{
						// Class.newInstance needs an accessible no-argument constructor; a missing
						// class, a throwing constructor or a class that is not a SystemInfoFactory
						// (ClassCastException) all end in the catch below.
						Class lc_Class = Class.forName(ls_ClassName);
						systemInfoFactory = (SystemInfoFactory)lc_Class.newInstance();
					}
					catch (Exception ex)
					{
						// Callers must check for null; the field is still null here, so a later
						// call repeats the lookup.
						SojaLog.log(SojaLevel.WARNING, ex);
						return null;						
					}
				}
			}
		}
		return systemInfoFactory;
	}
	
	/**
	 * Same lazy, double-checked creation as getSystemInfoFactory, guarded by initLock_Passport.
	 */
	public static PassportFactory getPassportFactory()
	{
		if (passportFactory == null)
		{
			synchronized (initLock_Passport)
			{
				if (passportFactory == null)
				{
					String ls_ClassName = SojaProperties.getProperty(
						PASSPORT_FACTORY_XMLKEY
						, PASSPORT_FACTORY_CLASSNAME);
					try
					{
						Class lc_Class = Class.forName(ls_ClassName);
						passportFactory = (PassportFactory)lc_Class.newInstance();
					}
					catch (Exception ex)
					{
						SojaLog.log(SojaLevel.WARNING, ex);
						return null;						
					}
				}
			}

		}
		return passportFactory;
	}	

	/**
	 * Same pattern, guarded by initLock_Authorization; a failure returns null and is retried on
	 * the next call.
	 */
	public static AuthorizationFactory getAuthorizationFactory()
	{
		if (authorizationFactory == null)
		{
			synchronized (initLock_Authorization)
			{
				if (authorizationFactory == null)
				{
					String ls_ClassName = SojaProperties.getProperty(
						AUTHORIZATION_FACTORY_XMLKEY
						, AUTHORIZATION_FACTORY_CLASSNAME);
					try
					{
						Class lc_Class = Class.forName(ls_ClassName);
						authorizationFactory = (AuthorizationFactory)lc_Class.newInstance();
					}
					catch (Exception ex)
					{
						SojaLog.log(SojaLevel.WARNING, ex);
						return null;						
					}
				}
			}

		}
		return authorizationFactory;
	}

  public static UserExtractor getUserExtractor()
  {
    if (userExtractor == null)
    {
      synchronized (initLock_UserExtractor)
      {
        if (userExtractor == null)
        {
          String ls_ClassName = SojaProperties.getProperty(
              USER_EXTRACTOR_XMLKEY
              , USER_EXTRACTOR_CLASSNAME);
          try
          {
            Class lc_Class = Class.forName(ls_ClassName);
            userExtractor = (UserExtractor)lc_Class.newInstance();
          }
          catch (Exception ex)
          {
            SojaLog.log(SojaLevel.WARNING, ex);
            return null;
          }
        }
      }

    }
    return userExtractor;
  }

  public static UserCreator getUserCreator()
  {
    if (userCreator == null)
    {
      synchronized (initLock_UserCreator)
      {
        if (userCreator == null)
        {
          String ls_ClassName = SojaProperties.getProperty(
              USER_CREATOR_XMLKEY
              , USER_CREATOR_CLASSNAME);
          try
          {
            Class lc_Class = Class.forName(ls_ClassName);
            userCreator = (UserCreator)lc_Class.newInstance();
          }
          catch (Exception ex)
          {
            SojaLog.log(SojaLevel.WARNING, ex);
            return null;
          }
        }
      }

    }
    return userCreator;
  }

  public static UserSystem getUserSystem()
  {
    if (userSystem == null)
    {
      synchronized (initLock_UserSystem)
      {
        if (userSystem == null)
        {
          String ls_ClassName = SojaProperties.getProperty(
              USER_SYSTEM_XMLKEY
              , USER_SYSTEM_CLASSNAME);
          try
          {
            Class lc_Class = Class.forName(ls_ClassName);
            userSystem = (UserSystem)lc_Class.newInstance();
          }
          catch (Exception ex)
          {
            SojaLog.log(SojaLevel.WARNING, ex);
            return null;
          }
        }
      }

    }
    return userSystem;
  }

  public static SysManagerFactory getSysManagerFactory()
  {
    if (sysManagerFactory == null)
    {
      synchronized (initLock_SysManager)
      {
        if (sysManagerFactory == null)
        {
          String ls_ClassName = SojaProperties.getProperty(
              SYSMANAGER_FACTORY_XMLKEY
              , SYSMANAGER_FACTORY_CLASSNAME);
          try
          {
            Class lc_Class = Class.forName(ls_ClassName);
            sysManagerFactory = (SysManagerFactory)lc_Class.newInstance();
          }
          catch (Exception ex)
          {
            SojaLog.log(SojaLevel.WARNING, ex);
            return null;
          }
        }
      }

    }
    return sysManagerFactory;
  }

	  /**
	   * Parameter types of the proxy constructor, looked up on first use by
	   * getSysManagerFactoryProxy and reused afterwards.
	   */
	  static Class authorizationClass = null;
	  static Class sysManagerFactoryClass = null;
	/**
	 * Builds a new proxy on every call and caches nothing. The configured class needs a public
	 * constructor taking exactly (Authorization, SysManagerFactory), which receives the two
	 * arguments unchanged.
	 */
	public static SysManagerFactory getSysManagerFactoryProxy(
		Authorization cp_Authorization
		, SysManagerFactory cp_SysManagerFactory)
	{
			String ls_ClassName = SojaProperties.getProperty(
	      SYSMANAGER_FACTORYPROXY_XMLKEY
	      , SYSMANAGER_FACTORYPROXY_CLASSNAME);
	  try
	  {
	    Class lc_Class = Class.forName(ls_ClassName);
	    // The conditional assignments fill the cached Class fields on first use and read them on
	    // later calls.
	    Class[] larrc_Arg = {
					authorizationClass != null ? authorizationClass : (authorizationClass = getAuthorizationClass())
					,sysManagerFactoryClass != null ? sysManagerFactoryClass : (sysManagerFactoryClass = getSysManagerFactoryClass())
					};
	    // getConstructor finds only public constructors whose parameter types match exactly; a
	    // mismatch throws NoSuchMethodException, which the catch turns into a logged warning and
	    // null.
	    Constructor lcon_Cstr = lc_Class.getConstructor(larrc_Arg);
			Object[] larrc_Obj = {cp_Authorization, cp_SysManagerFactory};
	    return (SysManagerFactory)lcon_Cstr.newInstance(larrc_Obj);
	  }
	  catch (Exception ex)
	  {
	    SojaLog.log(SojaLevel.WARNING, ex);
	    return null;
	  }
	}
	/**
	 * Throws NoClassDefFoundError, which is an Error and not an Exception, so a failed lookup
	 * escapes the catch in getSysManagerFactoryProxy instead of returning null.
	 */
	private static Class getAuthorizationClass()
	{
		try
		{
			return Class.forName("soja.sysmanager.Authorization");
		}
		catch (ClassNotFoundException cmr_Error)
		{
			throw new NoClassDefFoundError(cmr_Error.getMessage());
		}				
	}
	private static Class getSysManagerFactoryClass()
	{
		try
		{
			return Class.forName("soja.sysmanager.SysManagerFactory");
		}
		catch (ClassNotFoundException cmr_Error)
		{
			throw new NoClassDefFoundError(cmr_Error.getMessage());
		}				
	}

  /**
   * Same lazy pattern for the password Validator; a configured class that does not implement
   * Validator fails the cast, and null is returned.
   */
  public static Validator getPwdChecker()
  {
    if (pwdChecker == null)
    {
      synchronized (initLock_PwdChecker)
      {
        if (pwdChecker == null)
        {
          String ls_ClassName = SojaProperties.getProperty(
              PWDCHECKER_XMLKEY
              , PWDCHECKER_CLASSNAME);
          try
          {
            Class lc_Class = Class.forName(ls_ClassName);
            pwdChecker = (Validator)lc_Class.newInstance();
          }
          catch (Exception ex)
          {
            SojaLog.log(SojaLevel.WARNING, ex);
            return null;
          }
        }
      }

    }
    return pwdChecker;
  }
}
