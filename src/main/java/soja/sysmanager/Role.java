/*
 * Declares a Serializable role record whose id, name, note and ordering id are read through
 * getters, each of which may throw UnauthorizedException.
 */
package soja.sysmanager;

import java.io.Serializable;

import soja.base.UnauthorizedException;

//角色对象
public interface Role extends Serializable
{
	/**
	 * Sets name, note and order id in one call; the id is not a parameter, so this interface has
	 * no way to change it.
	 */
	void set(
		String psRoleName
		, String psRoleNote
		, String psOrderId)
		throws UnauthorizedException;
	
	/**
	 职务Id
	*/
	String getRoleId()
		throws UnauthorizedException;
		
	/**
	 职务名称
	*/
	String getRoleName()
		throws UnauthorizedException;
		
	/**
	 职务备注说明
	*/
	String getRoleNote()
		throws UnauthorizedException;
		
	/**
	 职务排列顺序Id
	*/
	String getOrderId()
		throws UnauthorizedException;
}
