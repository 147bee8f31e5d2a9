/*
 * Offers static entry points for getting a Passport in three ways: by user id and password, as an
 * anonymous user, or from an existing passport key. Each entry point resolves the configured
 * factory subclass from SysManagerConfig and calls one of three abstract create methods. The
 * caller's naming context is passed through, or null when none is given. Verification and any
 * UnauthorizedException come from the subclass; this class adds no checks of its own.
 */
package soja.sysmanager;

import soja.base.UnauthorizedException;

/**
 * PassportFactory关联处理基于给定UserInfo和SystemInfo对象生成
 * 进入 System Manager 的 Passport 对象.
 *
 * <p>PassportFactory 是一个虚拟基类，子类负责实现具体的 Passport 对象生产工作. PassportFactory 隔离并确保用户证书通过认证后的安全性.
 *
 * @see Passport
 */
public abstract class PassportFactory {

    /**
     * 使用默认配置生成一个 Passport 对象.
     *
     * <p>该方法会在当前系统中存储用以避免重复认证的账户和密码信息, 即这些信息将被自动记录到客户端上并在一段时间内可以防止重复登录.
     *
     * @param systemInfo 需要生成Passport对象的系统信息
     * @param userId 需要生成Passport对象的用户ID
     * @param password 需要生成Passport对象的用户密码
     * @param processId 请求 Passport 处理的程序唯一标识
     * @param sessionId 请求 Passport 处理的会话唯一标识
     * @return 返回一个与传入参数对应的被验证的 Passport 对象
     * @exception UnauthorizedException 当前系统未授权返回该异常
     */
    public static Passport getPassport(SystemInfo systemInfo, String userId, String password,String processId,String sessionId) throws UnauthorizedException {
        // The factory is fetched from SysManagerConfig on every call; no instance is kept here.
        PassportFactory passportFactory=SysManagerConfig.getPassportFactory();
        // Passes a null context; the six-argument call selects the user-id-and-password create
        // method.
        return passportFactory.createPassport((javax.naming.Context)null, systemInfo, userId, password, processId, sessionId);
    }

    /**
     * 感知EJB的使用默认配置生成一个 Passport 对象.
     *
     * <p>该方法会在当前系统中存储用以避免重复认证的账户和密码信息, 即这些信息将被自动记录到客户端上并在一段时间内可以防止重复登录.
     *
     * @param ctx EJB容器的上下文对象
     * @param systemInfo 需要生成Passport对象的系统信息
     * @param userId 需要生成Passport对象的用户ID
     * @param password 需要生成Passport对象的用户密码
     * @param processId 请求 Passport 处理的程序唯一标识
     * @param sessionId 请求 Passport 处理的会话唯一标识
     * @return 返回一个与传入参数对应的被验证的 Passport 对象
     * @exception UnauthorizedException 当前系统未授权返回该异常
     */
    public static Passport getPassport(javax.naming.Context ctx, SystemInfo systemInfo, String userId, String password,String processId,String sessionId) throws UnauthorizedException {
        // Same lookup as the context-free variant; ctx is forwarded unchanged and may itself be
        // null.
        PassportFactory passportFactory=SysManagerConfig.getPassportFactory();
        // Argument order is systemInfo, userId, password, processId, sessionId; because all but
        // the first are String, a swapped userId and password compiles without error.
        return passportFactory.createPassport(ctx, systemInfo, userId, password, processId, sessionId);
    }

    /**
     * 生成一个匿名用户 Passport 对象.
     *
     * <p>当系统需要访问 System Manager 中与用户授权无关的功能或安全级别较低的功能时可以生成一个匿名用户 Passport 对象. 匿名用户在系统中没有任何
     * 有效的用户录帐号和密码信息，其主要功能是为了使 System Manager 获得当前系统或程序的一些基本标识信息他在系统预先设置的管理权限过程中起到很重要的作用.
     *
     * @param systemInfo 需要生成Passport对象的系统信息
     * @param processId 请求 Passport 处理的程序唯一标识
     * @param sessionId 请求 Passport 处理的会话唯一标识
     * @return 返回一个与传入参数对应的被验证的匿名用户 Passport 对象
     * @exception UnauthorizedException 当前系统未授权返回该异常
     */
    public static Passport getAnonymousPassport(SystemInfo systemInfo, String processId,String sessionId) throws UnauthorizedException {
        // Delegates to the context-aware overload with a null Context, so both anonymous paths
        // share one lookup.
        return getAnonymousPassport((javax.naming.Context)null, systemInfo, processId, sessionId);
    }

    /**
     * 感知EJB的生成一个匿名用户 Passport 对象.
     *
     * <p>当系统需要访问 System Manager 中与用户授权无关的功能或安全级别较低的功能时可以生成一个匿名用户 Passport 对象. 匿名用户在系统中没有任何
     * 有效的用户录帐号和密码信息，其主要功能是为了使 System Manager 获得当前系统或程序的一些基本标识信息他在系统预先设置的管理权限过程中起到很重要的作用.
     *
     * @param ctx EJB容器的上下文对象
     * @param systemInfo 需要生成Passport对象的系统信息
     * @param processId 请求 Passport 处理的程序唯一标识
     * @param sessionId 请求 Passport 处理的会话唯一标识
     * @return 返回一个与传入参数对应的被验证的匿名用户 Passport 对象
     * @exception UnauthorizedException 当前系统未授权返回该异常
     */
    public static Passport getAnonymousPassport(javax.naming.Context ctx, SystemInfo systemInfo, String processId,String sessionId)throws UnauthorizedException {
        PassportFactory passportFactory=SysManagerConfig.getPassportFactory();
        // Calls createAnonymousPassport, which receives no user id or password; what user the
        // resulting Passport carries is decided by the subclass.
        return passportFactory.createAnonymousPassport(ctx, systemInfo, processId, sessionId);
    }

    /**
     * 使用静默方式生成一个 Passport 对象.
     *
     * <p>该方法已静默形式在当前系统中使用已存在的帐号和密码信息，而不会在系统中留下用以避免重复认证的账户和密码信息, 即这些信息将不会被记录在任何客户端上.
     *
     * @param passportKey 需要生成Passport对象的系统通钥
     * @param processId 请求 Passport 处理的程序唯一标识
     * @param sessionId 请求 Passport 处理的会话唯一标识
     * @return 返回一个与传入参数对应的被验证的 Passport 对象
     * @exception UnauthorizedException 当前系统未授权返回该异常
     */
    public static Passport getPassport(SystemInfo systemInfo, String passportKey,String processId,String sessionId) throws UnauthorizedException {
        // Unlike the anonymous pair, this variant does not delegate to its context-aware sibling;
        // it repeats the lookup and passes null for ctx directly.
        PassportFactory passportFactory=SysManagerConfig.getPassportFactory();
        // With five arguments this call resolves to the passportKey form of createPassport, not
        // the password form; both have a String third parameter, so only the argument count
        // decides which one runs.
        return passportFactory.createPassport((javax.naming.Context)null, systemInfo, passportKey, processId, sessionId);
    }

    /**
     * 感知EJB的使用静默方式生成一个 Passport 对象.
     *
     * <p>该方法已静默形式在当前系统中使用已存在的帐号和密码信息，而不会在系统中留下用以避免重复认证的账户和密码信息, 即这些信息将不会被记录在任何客户端上.
     *
     * @param ctx EJB容器的上下文对象
     * @param systemInfo 需要生成Passport对象的系统信息
     * @param passportKey 需要生成Passport对象的系统通钥
     * @param processId 请求 Passport 处理的程序唯一标识
     * @param sessionId 请求 Passport 处理的会话唯一标识
     * @return 返回一个与传入参数对应的被验证的 Passport 对象
     * @exception UnauthorizedException 当前系统未授权返回该异常
     */
    public static Passport getPassport(javax.naming.Context ctx, SystemInfo systemInfo, String passportKey,String processId,String sessionId) throws UnauthorizedException {
        // Forwards the caller's ctx, which may be null, to the key-based create method.
        PassportFactory passportFactory=SysManagerConfig.getPassportFactory();
        // The key is passed on as given; parsing and checking it is left to the subclass.
        return passportFactory.createPassport(ctx, systemInfo, passportKey, processId, sessionId);
    }

    /**
     * 根据用户ID和密码生成一个 Passport 对象.
     *
     * @param ctx 上下文对象, 可以为 null
     * @param systemInfo 需要生成Passport对象的系统信息
     * @param userId 需要生成Passport对象的用户ID
     * @param password 需要生成Passport对象的用户密码
     * @param processId 请求 Passport 处理的程序唯一标识
     * @param sessionId 请求 Passport 处理的会话唯一标识
     * @return 返回一个与传入参数对应的被验证的 Passport 对象
     * @exception UnauthorizedException 当前系统未授权返回该异常
     * @see Passport
     */
    protected abstract Passport createPassport(javax.naming.Context ctx, SystemInfo systemInfo, String userId, String password,String processId,String sessionId) throws UnauthorizedException;

    /**
     * 生成一个匿名用户 Passport 对象.
     *
     * @param ctx 上下文对象, 可以为 null
     * @param systemInfo 需要生成Passport对象的系统信息
     * @param processId 请求 Passport 处理的程序唯一标识
     * @param sessionId 请求 Passport 处理的会话唯一标识
     * @return 返回一个匿名用户 Passport 对象
     * @exception UnauthorizedException 当前系统未授权返回该异常
     * @see Passport
     */
    protected abstract Passport createAnonymousPassport(javax.naming.Context ctx, SystemInfo systemInfo,String processId,String sessionId) throws UnauthorizedException;

    /**
     * 根据已存在的用户通钥生成一个 Passport 对象.
     *
     * @param ctx 上下文对象, 可以为 null
     * @param systemInfo 需要生成Passport对象的系统信息
     * @param passportKey 需要生成Passport对象的系统通钥
     * @param processId 请求 Passport 处理的程序唯一标识
     * @param sessionId 请求 Passport 处理的会话唯一标识
     * @return 返回一个与传入参数对应的被验证的 Passport 对象
     * @exception UnauthorizedException 当前系统未授权返回该异常
     */
    protected abstract Passport createPassport(javax.naming.Context ctx, SystemInfo systemInfo, String passportKey,String processId,String sessionId) throws UnauthorizedException;

}
