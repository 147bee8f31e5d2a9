package soja.sysmanager.webservice;

import soja.base.UnauthorizedException;
import soja.sysmanager.Passport;
import soja.sysmanager.SystemInfo;

/**
 * Turns a user name and password into a passport, which is then traded for an authorization
 * through LogicalAuthorizationService.
 */
public interface LogicalPassportService 
{
    /**
     * Soja 单点登录
     * 代理机制：用户输入用户名，密码 ==> 认证1 ==> 授权证书
     * 
     * @param systemInfo 系统
     * @param officeCode 单位代码
     * @param userId 用户名
     * @param password 密码
     * @param userIp 用户IP
     * @return 通行证
     */
    Passport getPassport(SystemInfo systemInfo, String officeCode, String userId, String password, String userIp) throws UnauthorizedException;
}
