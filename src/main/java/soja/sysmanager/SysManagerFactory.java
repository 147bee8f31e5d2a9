package soja.sysmanager;

import java.io.Serializable;

import soja.sysmanager.impl.UserManagerImpl;
import soja.sysmanager.proxy.local.LocalSysManagerFactoryProxy;

/**
 * <p>
 * Title: SojaOA管理系统抽象工厂类
 * </p>
 * <p>
 * Description: 使用工厂模式（Factory Mode）建立SojaOA管理系统（SysManager）的抽象工厂类，以便于对用户、部门、菜单、权限、工作日志及消息等提供统一的管理接口（UserManager)。
 * </p>
 * 
 */
public abstract class SysManagerFactory implements Serializable {

	/** 私有的静态实例变量Factory */
	private static SysManagerFactory factory = null;
	/** 系统信息对象 */
	private SystemInfo systemInfo = null;

	/**
	 * <p>
	 * 获取SysManagerFactory实例。
	 * </p>
	 * <p>
	 * 该方法获取SysManagerFactory的实现类实例对象，当需要对用户、部门、角色、菜单、消息、公告等进行操作时，必须使用该方法获取实现类对象。<br>
	 * 例如：User user = SysManagerFactory.getInstance(auth).getUserManager().<br>
	 * getUser(userId);
	 * </p>
	 * <p>
	 * 安全范围：public
	 * </p>
	 * 
	 * @param auth
	 *            认证信息
	 * @return SysManagerFactory
	 * @see soja.sysmanager.SysManagerFactory
	 * @see soja.sysmanager.Authorization
	 */
	public static SysManagerFactory getInstance(Authorization auth) {
		// The shared factory is built once, on the first call; the configured extractor and
		// creator are then wired to this factory's managers so they work against the same system.
		if (factory == null) {
			factory = SysManagerConfig.getSysManagerFactory();
			UserExtractor userExtractor = SysManagerConfig.getUserExtractor();
			// getUserManager returns a new UserManagerImpl on each call, so the extractor and the
			// creator each hold their own instance bound to this factory.
			userExtractor.setUserManager(factory.getUserManager());
			userExtractor.setOfficeManager(factory.getOfficeManager());
			userExtractor.setPropertiesManager(factory.getPropertiesManager());

			UserCreator userCreator = SysManagerConfig.getUserCreator();
			userCreator.setUserManager(factory.getUserManager());
			userCreator.setOfficeManager(factory.getOfficeManager());
			userCreator.setPropertiesManager(factory.getPropertiesManager());

		}
		// The system info is taken only from the first caller that supplies one; later calls with
		// another Authorization do not replace it, and every proxy shares it.
		if (factory.systemInfo == null) {
			// With no system info set yet, a null auth has nothing to supply, so the call fails
			// instead of leaving the factory without a system.
			if (auth == null) {
				throw new RuntimeException("还没有认证(Authorization)及系统(SystemInfo), 无法建立 SysManagerFactory 实例!");
			}
			factory.systemInfo = auth.getSystemInfo();
		}
		// Callers get the proxy chosen by configuration, wrapping the shared factory with this
		// auth, never the factory itself.
		return SysManagerConfig.getSysManagerFactoryProxy(auth, factory);
	}

	/**
	 * 不经认证，按指定的系统信息获取内部使用的工厂实例。
	 * 
	 * @param systemInfo
	 *            系统信息，仅在工厂尚未设置系统信息时使用
	 * @return SysManagerFactory
	 * 
	 */
	protected static SysManagerFactory getInnerInstance(SystemInfo systemInfo) {
		// Same one-time wiring as getInstance, since either entry point may be the first to run.
		if (factory == null) {
			factory = SysManagerConfig.getSysManagerFactory();
			UserExtractor userExtractor = SysManagerConfig.getUserExtractor();
			userExtractor.setUserManager(factory.getUserManager());
			userExtractor.setOfficeManager(factory.getOfficeManager());
			userExtractor.setPropertiesManager(factory.getPropertiesManager());

			UserCreator userCreator = SysManagerConfig.getUserCreator();
			userCreator.setUserManager(factory.getUserManager());
			userCreator.setOfficeManager(factory.getOfficeManager());
			userCreator.setPropertiesManager(factory.getPropertiesManager());
		}
		// The given systemInfo is ignored once the factory already has one; a null argument leaves
		// it unset for a later caller.
		if (factory.systemInfo == null) {
			factory.systemInfo = systemInfo;
		}
		// The local proxy is given no authorization.
		return new LocalSysManagerFactoryProxy(null, factory);
	}

	/**
	 * <p>
	 * 获得系统信息对象（SystemInfo）。
	 * </p>
	 * <p>
	 * 获取当前工厂实例维护的系统信息对象<br>
	 * 安全范围： public
	 * </p>
	 * 
	 * @return 系统信息对象（SystemInfo）
	 * @see soja.sysmanager.SystemInfo
	 */
	public SystemInfo getSystemInfo() {
		return this.systemInfo;
	}

	/**
	 * <p>
	 * 建立系统用户管理器对象（UserManager）。
	 * </p>
	 * <p>
	 * 获取当前系统的用户管理器对象<br>
	 * 安全范围： public
	 * </p>
	 * 
	 * @return 用户管理器（UserManager）
	 * @see soja.sysmanager.UserManager
	 */
	public UserManager getUserManager() {
		// Not abstract: subclasses get a user manager bound to this factory unless they override
		// it.
		return new UserManagerImpl(this);
	}

	/**
	 * <p>
	 * 建立系统部门（机构）管理器对象（OfficeManager）。
	 * </p>
	 * <p>
	 * 获取当前系统的部门管理器对象<br>
	 * 安全范围： public
	 * </p>
	 * 
	 * @return 部门（机构）管理器（officeManager）
	 * @see soja.sysmanager.OfficeManager
	 */
	public abstract OfficeManager getOfficeManager();

	/**
	 * <p>
	 * 建立系统菜单管理器对象（MenuManager）。
	 * </p>
	 * <p>
	 * 获取当前系统的菜单管理器对象<br>
	 * 安全范围： public
	 * </p>
	 * 
	 * @return 菜单管理器（MenuManager）
	 * @see soja.sysmanager.MenuManager
	 */
	public abstract MenuManager getMenuManager();

	/**
	 * <p>
	 * 建立系统角色管理器对象（RoleManager）。
	 * </p>
	 * <p>
	 * 获取当前系统的角色管理器对象<br>
	 * 安全范围： public
	 * </p>
	 * 
	 * @return 角色管理器(RoleManager)
	 * @see soja.sysmanager.RoleManager
	 */
	public abstract RoleManager getRoleManager();

	/**
	 * <p>
	 * 建立系统权限管理器对象（PermissionsManager）。
	 * </p>
	 * <p>
	 * 获取当前系统的权限管理器对象<br>
	 * 安全范围： public
	 * </p>
	 * 
	 * @return 权限管理器（PermissionsManager）
	 * @see soja.sysmanager.PermissionsManager
	 */
	public abstract PermissionsManager getPermissionsManager();

	/**
	 * <p>
	 * 建立系统布局管理器对象（LayoutManager）。
	 * </p>
	 * <p>
	 * 获取当前系统的布局管理器对象<br>
	 * 安全范围： public
	 * </p>
	 * 
	 * @return 布局管理器（LayoutManager）
	 * @see soja.sysmanager.LayoutManager
	 */
	public abstract LayoutManager getLayoutManager();

	/**
	 * <p>
	 * 建立消息管理器对象（MessageManager）。
	 * </p>
	 * <p>
	 * 获取当前系统的消息管理器对象<br>
	 * 安全范围： public
	 * </p>
	 * 
	 * @return 消息管理器（MessageManager）
	 * @see soja.sysmanager.MessageManager
	 */
	public abstract MessageManager getMessageManager();

	/**
	 * <p>
	 * 建立公告管理器对象（BroadcastManager）。
	 * </p>
	 * <p>
	 * 获取当前系统的公告管理器对象<br>
	 * 安全范围： public
	 * </p>
	 * 
	 * @return 公告管理器（BroadcastManager）
	 * @see soja.sysmanager.BroadcastManager
	 */
	public abstract BroadcastManager getBroadcastManager();

	/**
	 * <p>
	 * 建立警示管理器对象（AlertManager）。
	 * </p>
	 * <p>
	 * 获取当前系统的警示管理器对象<br>
	 * 安全范围： public
	 * </p>
	 * 
	 * @return 警示管理器（AlertManager）
	 * @see soja.sysmanager.AlertManager
	 */
	public abstract AlertManager getAlertManager();

	/**
	 * <p>
	 * 建立工作日志管理器对象（WorkRecordManager）。
	 * </p>
	 * <p>
	 * 获取当前系统的工作日志管理器对象<br>
	 * 安全范围： public
	 * </p>
	 * 
	 * @return 工作日志管理器（WorkRecordManager）
	 * @see soja.sysmanager.WorkRecordManager
	 */
	public abstract WorkRecordManager getWorkRecordManager();

	/**
	 * <p>
	 * 获取用户属性管理器对象（PropertiesManager）。
	 * </p>
	 * <p>
	 * 获取当前系统的用户属性管理器对象<br>
	 * 安全范围： public
	 * </p>
	 * 
	 * @return 用户属性管理器（PropertiesManager）
	 * @see soja.sysmanager.PropertiesManager
	 */
	public abstract PropertiesManager getPropertiesManager();

}
