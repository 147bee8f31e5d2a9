/*
 * A SysManagerFactory that hands out permission-checking wrappers instead of the raw managers.
 * Each getter asks the wrapped factory for its manager and wraps it with the shared Authorization,
 * building a new proxy on every call. The user and office proxies also receive a work-record
 * manager, obtained through this class's own getWorkRecordManager, so their audit entries go
 * through the wrapped recorder. Only getProxiedSysManagerFactory exposes the raw factory, and only
 * to a caller holding SYSTEM_RIGHTS.
 */
package soja.sysmanager.proxy.local;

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

public class LocalSysManagerFactoryProxy extends SysManagerFactory {

    private static final long serialVersionUID = -7141510468031290451L;
  /**
   * The caller's identity, passed unchanged to every proxy this factory creates.
   * getProxiedSysManagerFactory treats a null value as unauthorized.
   */
  private Authorization authorization = null;
  /**
   * The unwrapped factory that supplies every real manager; it is protected, so subclasses reach
   * it without any rights check.
   */
  protected SysManagerFactory factory = null;

  public LocalSysManagerFactoryProxy(Authorization authorization, SysManagerFactory factory) {
    this.factory = factory;
    this.authorization = authorization;
  }

  public UserManager getUserManager() {
    // Calling getWorkRecordManager() here builds a fresh LocalWorkRecordManagerProxy, so each user
    // manager gets its own recorder wrapper.
    return new LocalUserManagerProxy(factory.getUserManager(), authorization, getWorkRecordManager());
  }

  public PermissionsManager getPermissionsManager() {
    return new LocalPermissionsManagerProxy(factory.getPermissionsManager(), authorization);
  }

  public PropertiesManager getPropertiesManager() {
    return new LocalPropertiesManagerProxy(factory.getPropertiesManager(), authorization);
  }

  public RoleManager getRoleManager() {
    return new LocalRoleManagerProxy(factory.getRoleManager(), authorization);
  }

  public MenuManager getMenuManager() {
    return new LocalMenuManagerProxy(factory.getMenuManager(), authorization);
  }

  public OfficeManager getOfficeManager() {
    OfficeManager officeManager = factory.getOfficeManager();
    // The office proxy gets the same kind of recorder as the user proxy, so office changes can be
    // logged the same way.
    return new LocalOfficeManagerProxy(officeManager, authorization, getWorkRecordManager());
  }

  public MessageManager getMessageManager() {
    MessageManager messageManager = factory.getMessageManager();
    return new LocalMessageManagerProxy(messageManager, authorization);
  }

  public LayoutManager getLayoutManager() {
    LayoutManager layoutManager = factory.getLayoutManager();
    return new LocalLayoutManagerProxy(layoutManager, authorization);
  }

  public AlertManager getAlertManager() {
      AlertManager alertManager = factory.getAlertManager();
      return new LocalAlertManagerProxy(alertManager, authorization);
    }
  
  public BroadcastManager getBroadcastManager() {
      BroadcastManager broadcastManager = factory.getBroadcastManager();
      return new LocalBroadcastManagerProxy(broadcastManager, authorization);
  }
  
  public WorkRecordManager getWorkRecordManager() {
      WorkRecordManager  workRecordManager = factory.getWorkRecordManager();
      return new LocalWorkRecordManagerProxy(workRecordManager, authorization);
    }

  public SystemInfo getSystemInfo() {
    // SystemInfo is returned unwrapped and without any check.
    return factory.getSystemInfo();
  }

  public SysManagerFactory getProxiedSysManagerFactory() throws UnauthorizedException {
    // The null test comes first so that the || short-circuits before getUser() is called on a
    // missing authorization.
    if (authorization == null
        || !authorization.getUser().getPermission().hasAdvanced(Permission.SYSTEM_RIGHTS))
      throw new UnauthorizedException();
    return factory;
  }

  public Authorization getAuthorization(){
    return authorization;
  }

}
