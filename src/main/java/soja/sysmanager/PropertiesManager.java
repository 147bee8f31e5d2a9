/*
 * Declares reading, writing and deleting of key/value properties kept per User and per Office. The
 * two halves mirror each other: each gives the whole Properties set, one value by key, two setters
 * taking one key and one value, and deletion of everything held for that owner. Every operation
 * may throw UnauthorizedException.
 */
package soja.sysmanager;

import java.util.Properties;

import soja.base.UnauthorizedException;

public interface PropertiesManager
{
	Properties getUserProperties(User cp_User)
		throws UnauthorizedException;
	
	void setUserProperty(
		User cp_User
		, String psKey
		, String psValue)
		throws UnauthorizedException;
	
	void setUserProperties(
		User cp_User
		, String psKey
		, String psValue)
		throws UnauthorizedException;

	String getUserProperty(
		User cp_User
		, String psKey)
		throws UnauthorizedException;

	void deleteUserProperties(
		User cp_User)
		throws UnauthorizedException;
	
	Properties getOfficeProperties(
		Office cp_Office)
		throws UnauthorizedException;
	
	void setOfficeProperty(
		Office cp_Office
		, String psKey
		, String psValue)
		throws UnauthorizedException;
	
	void setOfficeProperties(
		Office cp_Office
		, String psKey
		, String psValue)
		throws UnauthorizedException;

	String getOfficeProperty(
		Office cp_Office
		, String psKey)
		throws UnauthorizedException;

	void deleteOfficeProperties(
		Office cp_Office)
		throws UnauthorizedException;		
}
