/*
 * Declares the storage operations for alerts: reading them per user, setting a user's show state,
 * listing them as raw result sets for all systems or for one system, and inserting, updating and
 * deleting them by alert id.
 */
package soja.sysmanager;

import java.sql.SQLException;
import java.util.List;

import soja.base.UnauthorizedException;
import soja.database.DbResultSet;

/**
 * 提示管理接口.
 *
 */
public interface AlertManager {


    /**
     * 获取指定用户可以查看的提示
     *
     * @param user 系统用户
     * @return 指定系统用户的提示, 每个元素为一个 Alert 对象
     * @exception UnauthorizedException 当前系统未授权返回该异常
     * @exception SQLException 数据库访问错误
     * @see Alert
     */
    List getAlerts(User user) throws UnauthorizedException, SQLException;

    /**
     * Returns alerts as a database result set instead of Alert objects.
     */
    DbResultSet getDbAlerts() throws UnauthorizedException, SQLException;

    /**
     * Same as getDbAlerts() but limited to the given system id.
     */
    DbResultSet getDbAlerts(String systemId) throws UnauthorizedException, SQLException;

    /**
     * 删除指定提示
     *
     * @param alertId 提示ID
     * @exception UnauthorizedException 当前系统未授权返回该异常
     * @exception SQLException 数据库访问错误
     */
    void deleteAlert(String alertId) throws UnauthorizedException, SQLException;


    /**
     * 设置指定用户的提示显示状态
     *
     * @param user 系统用户
     * @param systemId 系统ID
     * @param isShow 显示状态
     * @exception UnauthorizedException 当前系统未授权返回该异常
     * @exception SQLException 数据库访问错误
     */
    void setAlert(User user, String systemId, int isShow) throws UnauthorizedException, SQLException;

    /**
     * Insert and update take the same field list; isShow is an int flag here, while Alert exposes
     * it as a boolean.
     */
    void insertAlert(String alertId, int isShow, String alertText, String alertUrl, String alertTarget, String alertName, String systemId) throws UnauthorizedException, SQLException;

    /**
     * Updates the alert identified by alertId with the given values.
     */
    void updateAlert(String alertId, int isShow, String alertText, String alertUrl, String alertTarget, String alertName, String systemId) throws UnauthorizedException, SQLException;
}
