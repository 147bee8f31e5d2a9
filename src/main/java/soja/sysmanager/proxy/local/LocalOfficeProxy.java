/*
 * Decorates a single Office with permission checks drawn from a shared Authorization: reads pass
 * straight through, and writes are checked before they are delegated. Code and name changes and
 * property writes compare this office's id with the id of the caller's own office. The caller's
 * own office needs READ_RIGHTS (DBA_RIGHTS for properties), any other office needs SYSTEM_RIGHTS,
 * and an AuthCheck office setting check runs as well. The parent and sub-offices returned by the
 * navigation methods are wrapped again with the same Authorization, so moving up or down the tree
 * keeps these checks.
 */
package soja.sysmanager.proxy.local;

import java.util.List;
import java.util.Properties;

import soja.base.Permission;
import soja.base.UnauthorizedException;
import soja.sysmanager.Authorization;
import soja.sysmanager.Office;
import soja.sysmanager.OfficeNotFoundException;
import soja.sysmanager.SystemInfo;
import soja.sysmanager.User;
import soja.sysmanager.util.AuthCheck;

/**
 * 单位代理类
 * 
 */
public class LocalOfficeProxy implements Office {

  /**
   * Fixed serialization version for this proxy class.
   */
  private static final long serialVersionUID = 4010376509728952400L;

  /**
   * Wrapped office; all reads, and the final step of every write, go to it.
   */
  private Office office;

  private Authorization authorization;

  public LocalOfficeProxy(Office office, Authorization authorization) {
    this.office = office;
    this.authorization = authorization;
  }

  public String getOfficeId() {
    return this.office.getOfficeId();
  }

  public String getOfficeCode() {
    return this.office.getOfficeCode();
  }

  public boolean setOfficeCode(String officeCode) throws UnauthorizedException {
    // Matches by id against the caller's own office: that office needs READ_RIGHTS, any other
    // office needs SYSTEM_RIGHTS.
    if (this.getOfficeId().equals(authorization.getUser().getOffice().getOfficeId())) {
      if (!authorization.getUser().getPermission().hasAdvanced(Permission.READ_RIGHTS))
        throw new UnauthorizedException();
    } else {
      if (!authorization.getUser().getPermission().hasAdvanced(Permission.SYSTEM_RIGHTS))
        throw new UnauthorizedException();
    }
    // The setting check runs after the rights test, so either can raise UnauthorizedException
    // before the code changes.
    AuthCheck.checkOfficeSetting(authorization, office);
    return office.setOfficeCode(officeCode);
  }

  public String getOfficeName() {
    return this.office.getOfficeName();
  }

  public boolean setOfficeName(String officename) throws UnauthorizedException {
    // Same rule as setOfficeCode: the own office needs READ_RIGHTS, others need SYSTEM_RIGHTS, and
    // then the setting check runs.
    if (this.getOfficeId().equals(authorization.getUser().getOffice().getOfficeId())) {
      if (!authorization.getUser().getPermission().hasAdvanced(Permission.READ_RIGHTS))
        throw new UnauthorizedException();
    } else {
      if (!authorization.getUser().getPermission().hasAdvanced(Permission.SYSTEM_RIGHTS))
        throw new UnauthorizedException();
    }
    AuthCheck.checkOfficeSetting(authorization, office);
    return office.setOfficeName(officename);
  }

  public int getOfficeLevel() {
    return office.getOfficeLevel();
  }

  public Office getOfficeParent() throws UnauthorizedException, OfficeNotFoundException {
    Office parentOffice = office.getOfficeParent();
    // A missing parent stays null instead of being wrapped; otherwise the parent carries the same
    // Authorization.
    return parentOffice == null ? null : new LocalOfficeProxy(parentOffice, authorization);
  }

  public List getSubOffices() throws UnauthorizedException {
    // Reuses the manager proxy's helper, so each sub-office is wrapped into a new list.
    return LocalOfficeManagerProxy.toLocalOfficeList(office.getSubOffices(), authorization);
  }

  public List getDirectSubOffices() throws UnauthorizedException {
    return LocalOfficeManagerProxy.toLocalOfficeList(office.getDirectSubOffices(), authorization);
  }

  public boolean assignUser(User user) throws UnauthorizedException {
    // Only the office setting check guards assignment; no rights level is tested.
    AuthCheck.checkOfficeSetting(authorization, office);
    return office.assignUser(user);
  }

  public boolean revokeUser(User user) throws UnauthorizedException {
    AuthCheck.checkOfficeSetting(authorization, office);
    // Refuses to revoke the caller's own user from the office; this test runs after the setting
    // check has passed.
    if (authorization.getUser().equals(user))
      throw new UnauthorizedException("不允许操作自身用户!");
    return office.revokeUser(user);
  }

  public boolean assignSystem(SystemInfo systemInfo) throws UnauthorizedException {
    // Unlike the manager proxy's assignSystem(Office, String), this variant has no office-level
    // containment test.
    AuthCheck.checkNotNull(authorization);
    AuthCheck.checkOfficeSetting(authorization, office);
    return office.assignSystem(systemInfo);
  }

  public boolean revokeSystem(SystemInfo systemInfo) throws UnauthorizedException {
    AuthCheck.checkNotNull(authorization);
    AuthCheck.checkOfficeSetting(authorization, office);
    return office.revokeSystem(systemInfo);
  }

  public String toString() {
    return office.toString();
  }

  public Properties getOfficeProperties() throws UnauthorizedException {
    // Property reads are passed through without any check here.
    return office.getOfficeProperties();
  }

  public String getOfficeProperty(String key) throws UnauthorizedException {
    return office.getOfficeProperty(key);
  }

  public void setOfficeProperty(String key, String value) throws UnauthorizedException {
    // The AUTH_OTHER form of the setting check runs first; then the own office needs DBA_RIGHTS
    // and any other office needs SYSTEM_RIGHTS.
    AuthCheck.checkOfficeSetting(authorization, office, AuthCheck.AUTH_OTHER);
    if (this.getOfficeId().equals(authorization.getUser().getOffice().getOfficeId())) {
      if (!authorization.getUser().getPermission().hasAdvanced(Permission.DBA_RIGHTS))
        throw new UnauthorizedException();
    } else {
      if (!authorization.getUser().getPermission().hasAdvanced(Permission.SYSTEM_RIGHTS))
        throw new UnauthorizedException();
    }
    office.setOfficeProperty(key, value);
  }

  public boolean contains(Office subOffice) throws UnauthorizedException {
    return office.contains(subOffice);
  }

  public boolean equals(Office otherOffice) {
    // Hands otherOffice to the wrapped office's equals, so the result follows that office's own
    // comparison rule.
    return office.equals(otherOffice);
  }

}
