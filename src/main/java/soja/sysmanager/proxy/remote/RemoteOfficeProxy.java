/*
 * Wraps an Office with an Authorization so that reads of the office's own fields are answered from
 * the wrapped object. Changes, sub-office lists, user and system assignment, and properties go to
 * the remote system manager service under that authorization. Each service-backed method fetches
 * the service from RemoteManager when it is called and passes the wrapped office and authorization
 * unchanged. The proxy keeps no state beyond the two fields set in the constructor.
 */
package soja.sysmanager.proxy.remote;

import java.util.List;
import java.util.Properties;

import soja.base.UnauthorizedException;
import soja.sysmanager.Authorization;
import soja.sysmanager.Office;
import soja.sysmanager.OfficeNotFoundException;
import soja.sysmanager.SystemInfo;
import soja.sysmanager.User;
import soja.sysmanager.webservice.RemoteManager;
import soja.sysmanager.webservice.SysManagerLogicalService;

public class RemoteOfficeProxy implements Office {
  private static final long serialVersionUID = 4010376509728952400L;

  /**
   * The office whose id, code, name, level, parent and containment are answered locally; it is
   * also the office sent with every service call.
   */
  private Office office;
  private Authorization authorization;

  @SuppressWarnings("static-access")
  public RemoteOfficeProxy(Office office, Authorization authorization) {
    this.office = office;
    this.authorization = authorization;
  }

  public String getOfficeId() {
    return office.getOfficeId();
  }

  public String getOfficeCode() {
    return office.getOfficeCode();
  }

  /**
   * The new code goes only to the service; nothing here assigns it to the wrapped office, so
   * getOfficeCode afterwards returns whatever that object then holds.
   */
  public boolean setOfficeCode(String officeCode)
      throws UnauthorizedException {
    SysManagerLogicalService sms = RemoteManager.getSysManagerService();
    return sms.updateOfficeCode(authorization, office, officeCode);
  }

  public String getOfficeName() {
    return office.getOfficeName();
  }

  public boolean setOfficeName(String officename)
      throws UnauthorizedException {
    SysManagerLogicalService sms = RemoteManager.getSysManagerService();
    return sms.updateOfficeName(authorization, office, officename);
  }

  public int getOfficeLevel() {
    return office.getOfficeLevel();
  }

  /**
   * Returned as the wrapped office gives it; this proxy adds no RemoteOfficeProxy wrapping of its
   * own around the parent.
   */
  public Office getOfficeParent() throws UnauthorizedException,
      OfficeNotFoundException {
    return office.getOfficeParent();
  }

  /**
   * The list comes back from the service as is; unlike the role and user managers in this package,
   * its elements are not wrapped in proxies here.
   */
  public List getSubOffices() throws UnauthorizedException {
    SysManagerLogicalService sms = RemoteManager.getSysManagerService();
    return sms.getSubOffices(authorization, office);
  }

  public List getDirectSubOffices() throws UnauthorizedException {
    SysManagerLogicalService sms = RemoteManager.getSysManagerService();
    return sms.getDirectSubOffices(authorization, office);
  }

  public boolean assignUser(User user) throws UnauthorizedException {
    SysManagerLogicalService sms = RemoteManager.getSysManagerService();
    return sms.assignOfficeUser(authorization, office, user);
  }

  public boolean revokeUser(User user) throws UnauthorizedException {
    SysManagerLogicalService sms = RemoteManager.getSysManagerService();
    return sms.revokeOfficeUser(authorization, office, user);
  }

  /**
   * Only the system id is sent, so systemInfo must not be null.
   */
  public boolean assignSystem(SystemInfo systemInfo)
      throws UnauthorizedException {
    SysManagerLogicalService sms = RemoteManager.getSysManagerService();
    return sms.assignOfficeSystem(authorization, office, systemInfo
        .getSystemId());
  }

  public boolean revokeSystem(SystemInfo systemInfo)
      throws UnauthorizedException {
    SysManagerLogicalService sms = RemoteManager.getSysManagerService();
    return sms.revokeOfficeSystem(authorization, office, systemInfo
        .getSystemId());
  }

  public String toString() {
    return office.toString();
  }

  public Properties getOfficeProperties() throws UnauthorizedException {
    SysManagerLogicalService sms = RemoteManager.getSysManagerService();
    return sms.getOfficeProperties(authorization, office);
  }

  public String getOfficeProperty(String key) throws UnauthorizedException {
    SysManagerLogicalService sms = RemoteManager.getSysManagerService();
    return sms.getOfficeProperty(authorization, office, key);
  }

  public void setOfficeProperty(String key, String value)
      throws UnauthorizedException {
    SysManagerLogicalService sms = RemoteManager.getSysManagerService();
    sms.setOfficeProperty(authorization, office, key, value);
  }

  /**
   * Decided by the wrapped office alone, with no service call.
   */
  public boolean contains(Office subOffice) throws UnauthorizedException {
    return office.contains(subOffice);
  }

  /**
   * This overloads rather than overrides Object.equals, so it is chosen only when the argument's
   * static type is Office; hash-based collections still use Object.equals.
   */
  public boolean equals(Office otherOffice) {
    return office.equals(otherOffice);
  }

}
