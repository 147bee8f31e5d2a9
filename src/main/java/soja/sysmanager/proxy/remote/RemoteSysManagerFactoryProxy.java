/*
 * Acts as a SysManagerFactory whose manager getters each return a new remote proxy built around
 * the same authorization, so every manager call reaches the remote services under it. The wrapped
 * factory supplies only the system info, and it can be handed out itself to callers with advanced
 * system rights. Both fields are set in the constructor and nothing here changes them afterwards.
 */
package soja.sysmanager.proxy.remote;

import soja.base.Permission;
import soja.base.UnauthorizedException;
import soja.sysmanager.AlertManager;
import soja.sysmanager.Authorization;
import soja.sysmanager.BroadcastManager;
import soja.sysmanager.LayoutManager;
import soja.sysmanager.MenuManager;
import soja.sysmanager.MessageManager;
import soja.sysmanager.OfficeManager;
import soja.sysmanager.PermissionsManager;
import soja.sysmanager.PropertiesManager;
import soja.sysmanager.RoleManager;
import soja.sysmanager.SysManagerFactory;
import soja.sysmanager.SystemInfo;
import soja.sysmanager.UserManager;
import soja.sysmanager.WorkRecordManager;

public class RemoteSysManagerFactoryProxy extends SysManagerFactory {

  private static final long serialVersionUID = -2198172183756444008L;
  /**
   * Shared by every manager proxy this factory creates, and checked before the wrapped factory is
   * given out.
   */
  private Authorization authorization = null;
  /**
   * The wrapped factory is not used by the manager getters; it gives the system info and is given
   * out by getProxiedSysManagerFactory.
   */
  protected SysManagerFactory factory;

  public RemoteSysManagerFactoryProxy(Authorization authorization,
      SysManagerFactory factory) {
    this.factory = factory;
    this.authorization = authorization;
  }

  /**
   * A new proxy is built on each call and none is cached, so two calls return distinct objects
   * with the same authorization.
   */
  public UserManager getUserManager() {
    return new RemoteUserManagerProxy(authorization);
  }

  public PermissionsManager getPermissionsManager() {
    return new RemotePermissionsManagerProxy(authorization);
  }

  public PropertiesManager getPropertiesManager() {
    return new RemotePropertiesManagerProxy(authorization);
  }

  public RoleManager getRoleManager() {
    return new RemoteRoleManagerProxy(authorization);
  }

  public MenuManager getMenuManager() {
    return new RemoteMenuManagerProxy(authorization);
  }

  public OfficeManager getOfficeManager() {
    return new RemoteOfficeManagerProxy(authorization);
  }

  public MessageManager getMessageManager() {
    return new RemoteMessageManagerProxy(authorization);
  }

  public LayoutManager getLayoutManager() {
    return new RemoteLayoutManagerProxy(authorization);
  }

  public AlertManager getAlertManager() {
    return new RemoteAlertManagerProxy(authorization);
  }

  public BroadcastManager getBroadcastManager() {
    return new RemoteBroadcastManagerProxy(authorization);
  }

  public WorkRecordManager getWorkRecordManager() {
    return new RemoteWorkRecordManagerProxy(authorization);
  }

  /**
   * Answered by the wrapped factory, not by a remote service.
   */
  public SystemInfo getSystemInfo() {
    return factory.getSystemInfo();
  }

  @SuppressWarnings("static-access")
  public SysManagerFactory getProxiedSysManagerFactory()
      throws UnauthorizedException {
    // The authorization must belong to a user with advanced SYSTEM_RIGHTS; otherwise, or without
    // one, the call is refused.
    if (authorization == null || !authorization.getUser().getPermission().hasAdvanced(
        Permission.SYSTEM_RIGHTS))
      throw new UnauthorizedException();

    return this.factory;
  }

  /**
   * Returns the same authorization given to each manager proxy; it can be null, since the
   * constructor does not check it.
   */
  @SuppressWarnings("static-access")
  public Authorization getAuthorization() {
    return this.authorization;

  }

}
