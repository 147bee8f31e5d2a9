/*
 * Implements PropertiesManager as a thin forwarder. Each office or user property call fetches the
 * service from RemoteManager, sends the stored authorization with the caller's arguments, and
 * returns what the service returns. The office and user halves mirror each other: get one, get
 * all, set one, set by pattern, and delete. The proxy holds no property values of its own.
 */
package soja.sysmanager.proxy.remote;

import java.util.Properties;

import soja.base.UnauthorizedException;
import soja.sysmanager.Authorization;
import soja.sysmanager.Office;
import soja.sysmanager.PropertiesManager;
import soja.sysmanager.User;
import soja.sysmanager.webservice.RemoteManager;
import soja.sysmanager.webservice.SysManagerLogicalService;

public class RemotePropertiesManagerProxy implements PropertiesManager {

  /**
   * Set once in the constructor and sent as the first argument of every call.
   */
  private Authorization authorization;

  public RemotePropertiesManagerProxy(Authorization authorization) {
    this.authorization = authorization;
  }

  public String getOfficeProperty(Office office, String name)
      throws UnauthorizedException {
    SysManagerLogicalService sms = RemoteManager.getSysManagerService();
    return sms.getOfficeProperty(authorization, office, name);
  }

  public Properties getOfficeProperties(Office office)
      throws UnauthorizedException {
    SysManagerLogicalService sms = RemoteManager.getSysManagerService();
    return sms.getOfficeProperties(authorization, office);
  }

  public void setOfficeProperty(Office office, String name, String value)
      throws UnauthorizedException {
    SysManagerLogicalService sms = RemoteManager.getSysManagerService();
    sms.setOfficeProperty(authorization, office, name, value);
  }

  /**
   * nameLike is passed to the service unchanged, so how it matches property names is decided
   * there, not here.
   */
  public void setOfficeProperties(Office office, String nameLike, String value)
      throws UnauthorizedException {
    SysManagerLogicalService sms = RemoteManager.getSysManagerService();
    sms.setOfficeProperties(authorization, office, nameLike, value);
  }

  /**
   * Takes no name, so this single service call covers the office as a whole.
   */
  public void deleteOfficeProperties(Office office)
      throws UnauthorizedException {
    SysManagerLogicalService sms = RemoteManager.getSysManagerService();
    sms.deleteOfficeProperties(authorization, office);
  }

  public String getUserProperty(User user, String name)
      throws UnauthorizedException {
    SysManagerLogicalService sms = RemoteManager.getSysManagerService();
    return sms.getUserProperty(authorization, user, name);
  }

  public Properties getUserProperties(User user) throws UnauthorizedException {
    SysManagerLogicalService sms = RemoteManager.getSysManagerService();
    return sms.getUserProperties(authorization, user);
  }

  public void setUserProperty(User user, String name, String value)
      throws UnauthorizedException {
    SysManagerLogicalService sms = RemoteManager.getSysManagerService();
    sms.setUserProperty(authorization, user, name, value);
  }

  /**
   * As with setOfficeProperties, the pattern goes to the service unchanged.
   */
  public void setUserProperties(User user, String nameLike, String value)
      throws UnauthorizedException {
    SysManagerLogicalService sms = RemoteManager.getSysManagerService();
    sms.setUserProperties(authorization, user, nameLike, value);
  }

  public void deleteUserProperties(User user) throws UnauthorizedException {
    SysManagerLogicalService sms = RemoteManager.getSysManagerService();
    sms.deleteUserProperties(authorization, user);
  }

}
