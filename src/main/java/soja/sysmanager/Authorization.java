package soja.sysmanager;

import java.io.Serializable;
import java.sql.SQLException;

import soja.base.Permission;
import soja.base.UnauthorizedException;
import soja.database.DbStatement;

/**
 * 代表一个实现授权访问的对象.
 *
 * <p>实现该接口的类将实现对客户端访问的授权拦截, 确保系统资源能够被安全访问.
 *
 * @see AuthorizationFactory , Passport
 */
public interface Authorization extends Serializable {

    /**
     * 返回当前程序和会话的通钥
     */
    public Passport getPassport();

    /**
     * 返回当前程序ID
     */
    public String getProcessId();

    /**
     * 返回当前会话ID
     */
    public String getSessionId();

    /**
     * 返回当前所属的系统的ID
     */
    public String getSystemId();

    /**
     * 返回当前所属的系统的终端名称
     */
    public String getSystemName();

    /**
     * 返回当前所属的系统信息
     */
    public SystemInfo getSystemInfo();

    /**
     * 返回当前用户信息
     *
     * <p>当前用户信息为调用 System Manager 系列组件(如Service等)时当前系统中登录的用户信息, 一般只代表用户逻辑上的ID.
     * 实现该接口的类可能存在使用当前用户信息的忽略.
     */
    public User getUser();

    /**
     * 创建一个未被授权的数据访问层 DbStatement 对象.
     *
     * @return 返回一个数据访问层的 DbStatement 对象
     * @exception  SQLException 数据库访问错误
     * @exception UnauthorizedException 当前系统未授权返回该异常
     */
    public DbStatement createDbStatement() throws SQLException, UnauthorizedException;

    /**
     * 创建一个指定权限类别的数据访问层 DbStatement 对象.
     *
     * <p>如果传入的permission is null, 则返回一个被授权权限空间限制的数据访问层 DbStatement 对象.
     *
     * @param permission 权限类别
     * @return 返回一个数据访问层的 DbStatement 对象
     * @exception  SQLException 数据库访问错误
     * @exception UnauthorizedException 当前系统未授权返回该异常
     */
    public DbStatement createSysDbStatement(Permission permission) throws SQLException, UnauthorizedException;

    /**
     * 创建一个被授权访问的数据访问层 DbStatement 对象.
     *
     * @return 返回一个数据访问层的 DbStatement 对象
     * @exception  SQLException 数据库访问错误
     * @exception UnauthorizedException 当前系统未授权返回该异常
     */
    public DbStatement createSysDbStatement() throws SQLException, UnauthorizedException;


}
