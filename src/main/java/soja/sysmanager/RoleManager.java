/*
 * Declares role administration: creating a role from id, name, note and order id, looking one up
 * by id, listing the roles for a given User, and deleting by id. Creation can throw
 * RoleAlreadyExistsException, lookup and deletion can throw RoleNotFoundException, and every call
 * can throw UnauthorizedException.
 */
package soja.sysmanager;

import java.util.List;

import soja.base.UnauthorizedException;

public interface RoleManager
{
	/**
	 添加职务
	 @param psRoleId 职务Id
	 @param psRoleName 职务名称
	 @param psRoleNote 职务备注说明
	 @param psOrderId 职务排列顺序Id
	 @return 指定的职务对象
	*/
	Role createRole(
		String psRoleId
		, String psRoleName
		, String psRoleNote
		, String psOrderId)
		throws RoleAlreadyExistsException
					, UnauthorizedException;
	
	/**
	 获取职务对象
	 @param psRoleId 职务Id
	 @return 指定的职务对象
	*/
	Role getRole(String psRoleId)
		throws RoleNotFoundException
					, UnauthorizedException;
	
	/**
	 获取职务对象列表
	 */
	List getRoles(User cp_User)
		throws UnauthorizedException;
	
	/**
	 删除职务
	 @param psRoleId 职务Id
	 @return 是否删除
	*/
	boolean deleteRole(
		String psRoleId)
		throws RoleNotFoundException
					, UnauthorizedException;
}
