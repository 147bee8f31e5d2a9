/*
 * Wraps another RoleManager together with an Authorization, checking the caller's rights before
 * delegating each call to it. Roles returned by the wrapped manager are handed back inside
 * LocalRoleProxy objects that carry the same authorization. Creating and deleting a role both need
 * advanced system rights and an office without a parent office.
 */
package soja.sysmanager.proxy.local;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import soja.base.Permission;
import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.base.UnauthorizedException;
import soja.sysmanager.Authorization;
import soja.sysmanager.OfficeNotFoundException;
import soja.sysmanager.Role;
import soja.sysmanager.RoleAlreadyExistsException;
import soja.sysmanager.RoleManager;
import soja.sysmanager.RoleNotFoundException;
import soja.sysmanager.User;
import soja.sysmanager.util.AuthCheck;

public class LocalRoleManagerProxy implements RoleManager {

    private RoleManager roleManager = null;
    private Authorization authorization = null;

    public LocalRoleManagerProxy(RoleManager roleManager, Authorization authorization) {
        this.roleManager = roleManager;
        this.authorization = authorization;
    }

    public Role getRole(String roleId) throws RoleNotFoundException, UnauthorizedException {
        // Makes no rights check of its own here; the wrapped role carries the authorization for
        // later calls.
        return new LocalRoleProxy(roleManager.getRole(roleId), authorization);
    }

    public Role createRole(String roleId, String roleName, String roleNote, String orderId)
        throws RoleAlreadyExistsException, UnauthorizedException {

        //只有顶级单位的系统管理员才能管理角色
        try {
          AuthCheck.checkNotNull(authorization);
          // Rejects the call when either test fails; for example, a system administrator whose
          // office has a parent office is refused.
          if ((!authorization.getUser().getPermission().hasAdvanced(Permission.SYSTEM_RIGHTS))
             || (authorization.getUser().getOffice().getOfficeParent() != null))
             throw new UnauthorizedException("只有顶级单位的系统管理员才能管理角色的信息");
        }
        catch (OfficeNotFoundException onfe) {
          SojaLog.log(SojaLevel.WARNING,onfe);
          
          // The lookup failure is logged above and turned into the declared exception type, so
          // callers see only an authorization failure.
          throw new UnauthorizedException("系统内部错误!");
        }
    
        return roleManager.createRole(roleId, roleName, roleNote, orderId);
    }

    public boolean deleteRole(String roleId) throws RoleNotFoundException, UnauthorizedException {
        try {
          AuthCheck.checkNotNull(authorization);
          // Same rule as in createRole; the wrapped manager is reached only once both tests pass.
          if ((!authorization.getUser().getPermission().hasAdvanced(Permission.SYSTEM_RIGHTS))
             || (authorization.getUser().getOffice().getOfficeParent() != null))
             throw new UnauthorizedException("只有顶级单位的系统管理员才能管理角色的信息");
        }
        catch (OfficeNotFoundException onfe) {
          SojaLog.log(SojaLevel.WARNING,onfe);
          
          throw new UnauthorizedException("系统内部错误!");
        }    
        return roleManager.deleteRole(roleId);
    }

    public List getRoles(User user) throws UnauthorizedException {
      // Needs only a non-null authorization, with no system-rights test, and each returned role is
      // wrapped.
      AuthCheck.checkNotNull(authorization);
      List lv_Roles = new ArrayList();
      for (Iterator it = roleManager.getRoles(user).iterator(); it.hasNext();)
        lv_Roles.add(new LocalRoleProxy((Role) it.next(), authorization));
      return lv_Roles;
    }

}
