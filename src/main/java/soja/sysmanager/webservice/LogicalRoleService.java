package soja.sysmanager.webservice;

import java.util.List;

import soja.base.UnauthorizedException;
import soja.sysmanager.Authorization;
import soja.sysmanager.Role;
import soja.sysmanager.RoleAlreadyExistsException;
import soja.sysmanager.RoleNotFoundException;
import soja.sysmanager.User;

/**
 * Role operations. highLevel is passed as a String. Deleting works by roleId and may throw
 * RoleNotFoundException.
 */
public interface LogicalRoleService 
{
    
    /**
     * 列出用户所有角色
     * 
     * @param authorization 认证
     * @param user 用户
     * 
     */
    List getRolesByUser(Authorization authorization, User user) throws UnauthorizedException;

    /**
     * 取得指定的角色
     * @param authorization 认证
     * @param roleId 角色Id
     * 
     */
    Role getRole(Authorization authorization, String roleId) 
             throws RoleNotFoundException, UnauthorizedException;


    /**
     * 建立角色
     * @param authorization 认证
     * @param roleId 角色Id
     * @param roleName 角色名
     * @param highLevel 角色级别
     * @param roleInfo 角色说明
     * 
     */
    Role createRole(Authorization authorization, String roleId, String roleName, 
                    String highLevel, String roleInfo) 
            throws RoleAlreadyExistsException, UnauthorizedException;
                       

    /**
     * 修改角色
     * @param authorization 认证
     * @param role 角色
     * @param roleName 角色名
     * @param highLevel 角色级别
     * @param roleInfo 角色说明
     * 
     */
    void setRole(Authorization authorization, Role role, String roleName, String highLevel, String roleInfo) 
             throws UnauthorizedException;


    /**
     * 删除角色
     * @param authorization 认证
     * @param roleId 角色Id
     * 
     */
    boolean deleteRole(Authorization authorization, String roleId) 
             throws RoleNotFoundException, UnauthorizedException;    
}
