/*
 * Abstract unit of request handling. Subclasses implement run, which gets the request, the
 * caller's Authorization and a process name and returns a String; SQL and authorization failures
 * propagate as checked exceptions.
 */
package soja.http;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import soja.base.UnauthorizedException;
import soja.sysmanager.Authorization;

public abstract class HttpProcess {

    /**
     * Http的抽象处理类
     * @param request Http请求
     * @param token 权限验证令牌
     * @param processName 处理过程名称(返回值)
     * @throws java.sql.SQLException 当进行数据库操作发生异常连接时抛出
     */
    public abstract String run(HttpServletRequest request, Authorization token, String processName)
            throws SQLException, UnauthorizedException;
}
