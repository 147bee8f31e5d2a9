package soja.sysmanager.webservice;

import soja.base.UnauthorizedException;
import soja.sysmanager.Authorization;
import soja.sysmanager.Passport;
import soja.sysmanager.SystemInfo;

/**
 * Exchanges a passport for an authorization for one system; the other services expect that
 * authorization as their first argument.
 */
public interface LogicalAuthorizationService 
{        
    /**
     * 认证指定的系统的证书
     * @param systemInfo 系统
     * @param Passport 通行证
     * @return 认证
     */
    Authorization getAuthorization(SystemInfo systemInfo, Passport Passport) throws UnauthorizedException;
}
