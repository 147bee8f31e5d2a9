/*
 * Wraps a Role with an Authorization: the four getters read the wrapped role directly, and set
 * sends new name, note and order values for that role to the remote system manager service.
 */
package soja.sysmanager.proxy.remote;

import soja.base.UnauthorizedException;
import soja.sysmanager.Authorization;
import soja.sysmanager.Role;
import soja.sysmanager.webservice.RemoteManager;
import soja.sysmanager.webservice.SysManagerLogicalService;

public class RemoteRoleProxy implements Role {
  private static final long serialVersionUID = -264626018811930729L;
  private Role role;
  private Authorization authorization;

  @SuppressWarnings("static-access")
  public RemoteRoleProxy(Role role, Authorization authorization) {
    this.role = role;
    this.authorization = authorization;
  }

  public String getRoleId() throws UnauthorizedException {
    return this.role.getRoleId();
  }

  public String getRoleName() throws UnauthorizedException {
    return this.role.getRoleName();
  }

  public String getRoleNote() throws UnauthorizedException {
    return this.role.getRoleNote();
  }

  public String getOrderId() throws UnauthorizedException {
    return this.role.getOrderId();
  }

  /**
   * Nothing here assigns to the wrapped role, so the getters show the new values only if that
   * object is changed by the service or elsewhere.
   */
  public void set(String roleName, String roleNote, String orderId)
      throws UnauthorizedException {
    SysManagerLogicalService sms = RemoteManager.getSysManagerService();
    sms.setRole(authorization, this.role, roleName, roleNote, orderId);
  }

}
