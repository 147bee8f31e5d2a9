/*
 * Implements UserManager over the remote logical user service rather than the system manager
 * service the other proxies here use. Each call fetches that service from RemoteManager and sends
 * the stored authorization first. Any User that comes back is wrapped in a RemoteUserProxy with
 * the same authorization, and list results pass through toRemoteUserList so each element is
 * wrapped the same way. Deletes, updates, system assignment and system id lists pass straight
 * through without wrapping.
 */
package soja.sysmanager.proxy.remote;

import java.util.ArrayList;
import java.util.List;

import soja.base.Permission;
import soja.base.UnauthorizedException;
import soja.sysmanager.Authorization;
import soja.sysmanager.Office;
import soja.sysmanager.OfficeNotFoundException;
import soja.sysmanager.Role;
import soja.sysmanager.SystemInfo;
import soja.sysmanager.User;
import soja.sysmanager.UserAlreadyExistsException;
import soja.sysmanager.UserManager;
import soja.sysmanager.UserNotFoundException;
import soja.sysmanager.webservice.LogicalUserService;
import soja.sysmanager.webservice.RemoteManager;

public class RemoteUserManagerProxy implements UserManager {
  /**
   * Given to every service call and to each RemoteUserProxy this manager creates.
   */
  private Authorization authorization;

  public RemoteUserManagerProxy(Authorization authorization) {
    this.authorization = authorization;
  }

  /**
   * The new user comes back wrapped, so later calls through it carry this manager's authorization.
   */
  public User createUser(String userId, String userName, String password,
      Office office) throws UserAlreadyExistsException,
      OfficeNotFoundException, UnauthorizedException {
    LogicalUserService sms = RemoteManager.getLogicalUserService();
    return new RemoteUserProxy(sms.createUser(authorization, userId, userName,
        password, office), this.authorization);
  }

  public User getUser(String userId) throws UserNotFoundException,
      UnauthorizedException {
    LogicalUserService sms = RemoteManager.getLogicalUserService();
    return new RemoteUserProxy(sms.getUser(authorization, userId),
        this.authorization);
  }

  /**
   * Uses the service's separate getPureUser query; the result is wrapped the same way as
   * getUser's.
   */
  public User getPureUser(String userId) throws UserNotFoundException,
      UnauthorizedException {
    LogicalUserService sms = RemoteManager.getLogicalUserService();
    return new RemoteUserProxy(sms.getPureUser(authorization, userId),
        this.authorization);
  }

  public void deleteUser(User user) throws UnauthorizedException {

    LogicalUserService sms = RemoteManager.getLogicalUserService();
    sms.deleteUser(authorization, user);
  }

  public void updateUserName(User user, String userName)
      throws UnauthorizedException {
    LogicalUserService sms = RemoteManager.getLogicalUserService();
    sms.updateUserName(authorization, user, userName);

  }

  public void updateUserPassword(User user, String password)
      throws UnauthorizedException {
    LogicalUserService sms = RemoteManager.getLogicalUserService();
    sms.updateUserPassword(authorization, user, password);
  }

  public void updateUserPermission(User user, Permission permission)
      throws UnauthorizedException {
    LogicalUserService sms = RemoteManager.getLogicalUserService();
    sms.updateUserPermission(authorization, user, permission);
  }

  /**
   * System ids come back as a plain list and are not wrapped.
   */
  public List getUserSystemIds(User user) throws UnauthorizedException {

    LogicalUserService sms = RemoteManager.getLogicalUserService();
    return sms.getUserSystemIds(authorization, user);
  }

  public User getUserOutside(String userId) throws UserNotFoundException,
      UnauthorizedException {
    LogicalUserService sms = RemoteManager.getLogicalUserService();
    return new RemoteUserProxy(sms.getUserOutside(authorization, userId),
        this.authorization);
  }

  public List getUsers() throws UnauthorizedException {
    LogicalUserService sms = RemoteManager.getLogicalUserService();
    // Each getUsers variant and getUsersOutside calls a different service query but shares the
    // same wrapping step.
    return toRemoteUserList(sms.getUsers(authorization), this.authorization);
  }

  public List getUsers(Office office) throws UnauthorizedException {
    LogicalUserService sms = RemoteManager.getLogicalUserService();
    return toRemoteUserList(sms.getUsersByOffice(authorization, office),
        this.authorization);
  }

  public List getUsers(Role role) throws UnauthorizedException {
    LogicalUserService sms = RemoteManager.getLogicalUserService();
    return toRemoteUserList(sms.getUsersByRole(authorization, role),
        this.authorization);
  }

  public List getUsersOutside() throws UnauthorizedException {
    LogicalUserService sms = RemoteManager.getLogicalUserService();
    return toRemoteUserList(sms.getUsersOutside(authorization),
        this.authorization);
  }

  /**
   * Sends the whole SystemInfo object, unlike RemoteOfficeProxy.assignSystem, which sends only its
   * id.
   */
  public boolean assignSystem(User user, SystemInfo systemInfo)
      throws UnauthorizedException {
    LogicalUserService sms = RemoteManager.getLogicalUserService();
    return sms.assignUserSystem(authorization, user, systemInfo);
  }

  public boolean revokeSystem(User user, SystemInfo systemInfo)
      throws UnauthorizedException {
    LogicalUserService sms = RemoteManager.getLogicalUserService();
    return sms.revokeUserSystem(authorization, user, systemInfo);
  }

  /**
   * Copies into a new ArrayList in order, casting each element to User: a service list of three
   * users gives three RemoteUserProxy objects at the same indexes, and an empty list gives an
   * empty one. The authorization parameter shadows the field; every caller here passes the field
   * itself.
   */
  private List toRemoteUserList(List users, Authorization authorization) {
    List ll_ProxyUserList = new ArrayList();
    for (int i = 0; i < users.size(); i++) {
      ll_ProxyUserList.add(new RemoteUserProxy((User) users.get(i),
          authorization));
    }
    return ll_ProxyUserList;
  }

}
