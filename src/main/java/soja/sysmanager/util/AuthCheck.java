/*
 * Static rights checks that return normally when allowed and throw UnauthorizedException
 * otherwise, each first rejecting a null authorization. Acting on oneself or one's own office
 * needs SYSTEM_RIGHTS only when authType is AUTH_SETRIGHT. Acting on another user or office always
 * needs SYSTEM_RIGHTS, and the target must be contained in the caller's office. The two-argument
 * overloads default to AUTH_SETRIGHT.
 */
package soja.sysmanager.util;

import soja.base.Permission;
import soja.base.UnauthorizedException;
import soja.sysmanager.Authorization;
import soja.sysmanager.Office;
import soja.sysmanager.User;

public class AuthCheck 
{

    /**
     * Only AUTH_SETRIGHT is compared against; any other authType, such as AUTH_OTHER (99), lets a
     * caller act on itself or its own office without SYSTEM_RIGHTS.
     */
    public static int AUTH_SETRIGHT = 0;
    public static int AUTH_OTHER    = 99;

    public static void checkNotNull(Authorization authorization) throws UnauthorizedException
    {
        if(authorization == null) throw new UnauthorizedException("没有认证信息");
    }

    public static void checkTopSystemRight(Authorization authorization) throws UnauthorizedException 
    { 
         if(authorization == null) throw new UnauthorizedException("没有认证信息");
         // Both conditions must hold: SYSTEM_RIGHTS and an office level of at most 1. A caller in
         // a level-2 office fails even with SYSTEM_RIGHTS.
         if(!authorization.getUser().getPermission().getAdvanced().hasAdvanced(Permission.SYSTEM_RIGHTS) ||
             authorization.getUser().getOffice().getOfficeLevel() > 1) 
           throw new UnauthorizedException("没有顶级单位的系统管理员权限");
    }
    
    public static void checkUserSetting(Authorization authorization, User user) throws UnauthorizedException  
    {
        checkUserSetting(authorization, user, AUTH_SETRIGHT);
    }
    
    public static void checkUserSetting(Authorization authorization, User user, int authType) throws UnauthorizedException  
    {
        if(authorization == null) throw new UnauthorizedException("没有认证信息"); 
        
        // The self case is decided by User.equals against the caller's own user.
        if (authorization.getUser().equals(user)) 
        {
           if(authType==AUTH_SETRIGHT && 
              !authorization.getUser().getPermission().getAdvanced().hasAdvanced(Permission.SYSTEM_RIGHTS)) 
                 throw new UnauthorizedException("没有足够的权限");
            
        } else 
        {
            if(!authorization.getUser().getPermission().getAdvanced().hasAdvanced(Permission.SYSTEM_RIGHTS))
                 throw new UnauthorizedException("没有足够的权限");

            // A target user with no office skips the containment test, so SYSTEM_RIGHTS alone is
            // enough.
            if(user.getOffice() != null) 
            {
               if (!authorization.getUser().getOffice().contains(user.getOffice()))
                   throw new UnauthorizedException("没有足够的权限, 不能操作非直属单位用户");
            }               
        }
    }

    public static void checkOfficeSetting(Authorization authorization, Office office) throws UnauthorizedException  
    {
        checkOfficeSetting(authorization, office, AUTH_SETRIGHT);
    }

    public static void checkOfficeSetting(Authorization authorization, Office office, int authType) throws UnauthorizedException  
    {
        if(authorization == null) throw new UnauthorizedException("没有认证信息");
        
        // Acting on the caller's own office is the self case; every other office takes the
        // stricter branch below.
        if (authorization.getUser().getOffice().equals(office))
        {
        	if ( authType == AUTH_SETRIGHT && !authorization.getUser().getPermission().getAdvanced().hasAdvanced(Permission.SYSTEM_RIGHTS))
        	{
        		throw new UnauthorizedException("没有足够的权限");
        	}
        } else
        {
            if(!authorization.getUser().getPermission().getAdvanced().hasAdvanced(Permission.SYSTEM_RIGHTS))
                throw new UnauthorizedException("没有足够的权限");
           
            if(!authorization.getUser().getOffice().contains(office))
              throw new UnauthorizedException("没有足够的权限, 不能操作非直属单位");
        } 
    }
}
