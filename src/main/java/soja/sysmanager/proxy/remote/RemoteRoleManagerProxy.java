/*
 * Implements RoleManager over the remote system manager service. Each Role the service returns is
 * wrapped in a RemoteRoleProxy that carries the same authorization, so later edits made through
 * that role also go to the service.
 */
package soja.sysmanager.proxy.remote;

import java.util.ArrayList;
import java.util.List;

import soja.base.UnauthorizedException;
import soja.sysmanager.Authorization;
import soja.sysmanager.Role;
import soja.sysmanager.RoleAlreadyExistsException;
import soja.sysmanager.RoleManager;
import soja.sysmanager.RoleNotFoundException;
import soja.sysmanager.User;
import soja.sysmanager.webservice.RemoteManager;
import soja.sysmanager.webservice.SysManagerLogicalService;

public class RemoteRoleManagerProxy implements RoleManager {
  private Authorization authorization;

  public RemoteRoleManagerProxy(Authorization authorization) {
    this.authorization = authorization;
  }

  public Role getRole(String roleId) throws RoleNotFoundException,
      UnauthorizedException {

    SysManagerLogicalService sms = RemoteManager.getSysManagerService();
    // The service result is wrapped without a check, so a null role would become a proxy whose
    // getters throw NullPointerException.
    return new RemoteRoleProxy(sms.getRole(authorization, roleId),
        this.authorization);
  }

  public Role createRole(String roleId, String roleName, String roleNote,
      String orderId) throws RoleAlreadyExistsException, UnauthorizedException {
    SysManagerLogicalService sms = RemoteManager.getSysManagerService();
    return new RemoteRoleProxy(sms.createRole(authorization, roleId, roleName,
        roleNote, orderId), this.authorization);
  }

  public boolean deleteRole(String roleId) throws RoleNotFoundException,
      UnauthorizedException {

    SysManagerLogicalService sms = RemoteManager.getSysManagerService();
    // Returns the service's flag directly; no proxy is involved.
    return sms.deleteRole(authorization, roleId);
  }

  public List getRoles(User user) throws UnauthorizedException {
    SysManagerLogicalService sms = RemoteManager.getSysManagerService();
    // Each element is cast to Role and wrapped in a new RemoteRoleProxy, keeping order: three
    // roles from the service give three proxies in the same positions, and an empty list gives an
    // empty ArrayList.
    List ll_Roles = sms.getRolesByUser(authorization, user);
    List ll_ReturnRoles = new ArrayList();
    for (int i = 0; i < ll_Roles.size(); i++) {
      ll_ReturnRoles.add(new RemoteRoleProxy(((Role) ll_Roles.get(i)),
          this.authorization));
    }
    return ll_ReturnRoles;
  }

}
