/*
 * Provides static entry points that fetch the configured factory subclass from SysManagerConfig
 * and hand creation of an Authorization to its createAuthorization. The two-argument form passes a
 * null naming context, so subclasses must accept a null ctx. Any UnauthorizedException thrown by
 * the subclass reaches the caller unchanged.
 */
package soja.sysmanager;

import soja.base.UnauthorizedException;

/**
 * AuthorizationFactory生产基于给定准入信息的 Authorization 对象.
 *
 * <p>AuthorizationFactory 是一个虚拟基类，子类负责实现具体的 Authorization 对象生产工作. AuthorizationFactory 通过产生 Authorization 对象建立用户系统与
 * System Manager 之间的安全访问通道，负责对访问的初步合法检查. Authorization 对象中包含了准入系统对象Passport的信息和安全访问通道对象, 准入系统可以直接访问
 * System Manager 提供的所有服务功能.
 *
 *
 * @see Authorization, Passport
 */
public abstract class AuthorizationFactory {

    /**
     * 生成一个 Authorization 对象.
     *
     * @param systemInfo 安全访问要求的系统信息对象
     * @param passport 安全访问要求的准入凭证
     * @return 返回一个与传入准入信息对应的 Authorization 对象
     * @exception UnauthorizedException 访问未被授权或验证失败返回该异常
     * @see Authorization, Passport
     */
    public static Authorization getAuthorization(SystemInfo systemInfo, Passport passport) throws UnauthorizedException {
        // The cast types the null so the call goes to the three-argument overload as a call
        // without container context.
        return getAuthorization((javax.naming.Context)null, systemInfo, passport);
    }

    /**
     * 感知EJB的生成一个 Authorization 对象.
     *
     * @param ctx EJB容器的上下文对象
     * @param systemInfo 安全访问要求的系统信息对象
     * @param passport 安全访问要求的准入凭证
     * @return 返回一个与传入准入信息对应的 Authorization 对象
     * @exception UnauthorizedException 访问未被授权或验证失败返回该异常
     * @see Authorization, Passport, javax.naming.Context
     */
    public static Authorization getAuthorization(javax.naming.Context ctx, SystemInfo systemInfo, Passport passport) throws UnauthorizedException {
        // Resolved through SysManagerConfig on each call rather than held in a field.
        AuthorizationFactory authorizationFactory=SysManagerConfig.getAuthorizationFactory();
        // Validation of systemInfo and passport is left entirely to the subclass.
        return authorizationFactory.createAuthorization(ctx, systemInfo, passport);
    }

    /**
     * 创建虚拟的 Authorization 对象.
     *
     * <p>  该子类应该实现创建可靠的 Authorization 对象的功能
     * @see Authorization
     */
    protected abstract Authorization createAuthorization(javax.naming.Context ctx, SystemInfo sysInfo, Passport passport) throws UnauthorizedException;

}
