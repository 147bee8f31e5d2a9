/*
 * Wraps a Role so that its getters pass straight through, while set() is allowed only for a user
 * with SYSTEM_RIGHTS in a top-level office. This is the same rule LocalRoleManagerProxy applies to
 * creating and deleting roles.
 */
package soja.sysmanager.proxy.local;

import soja.base.Permission;
import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.base.UnauthorizedException;
import soja.sysmanager.Authorization;
import soja.sysmanager.OfficeNotFoundException;
import soja.sysmanager.Role;

public class LocalRoleProxy implements Role {
 
    private static final long serialVersionUID = -264626018811930729L;
    private Role role = null;
    private Authorization authorization = null;

    public LocalRoleProxy(Role role, Authorization authorization) {
        this.role = role;
        this.authorization = authorization;
    }

    public String getRoleId() throws UnauthorizedException {
        return role.getRoleId();
    }

    public String getRoleName() throws UnauthorizedException {
        return role.getRoleName();
    }

    public String getRoleNote() throws UnauthorizedException {
        return role.getRoleNote();
    }

    public String getOrderId() throws UnauthorizedException {
        return role.getOrderId();
    }

    public void set(String roleName, String roleNote, String orderId)
        throws UnauthorizedException {
        
        try {
          // The check runs before role.set, so a refused caller leaves the role's name, note and
          // order id unchanged.
          if ((!authorization.getUser().getPermission().hasAdvanced(Permission.SYSTEM_RIGHTS))
             || (authorization.getUser().getOffice().getOfficeParent() != null))
             throw new UnauthorizedException("只有顶级单位的系统管理员才能管理菜单的信息");
        }
        catch (OfficeNotFoundException onfe) {
          // An office lookup failure during the check is logged and reported to the caller only as
          // a generic UnauthorizedException.
          SojaLog.log(SojaLevel.WARNING,onfe);
          
          throw new UnauthorizedException("系统内部错误!");
        }  
        role.set(roleName, roleNote, orderId);
    }

}
