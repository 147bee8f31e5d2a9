package soja.sysmanager.webservice;

import java.sql.SQLException;
import java.util.List;

import soja.base.UnauthorizedException;
import soja.database.DbResultSet;
import soja.sysmanager.Authorization;
import soja.sysmanager.User;

/**
 * Alert operations. Each call takes the caller's authorization and may throw UnauthorizedException
 * or SQLException.
 */
public interface LogicalAlertService 
{
    /**
     * 取得系统的所有提醒
     * @param authorization 认证
     * 
     */
    DbResultSet getDbAlerts(Authorization authorization) throws UnauthorizedException, SQLException;

    /**
     * 用提醒ID取得系统的某个提醒
     * @param authorization 认证
     * @param alertId 提醒Id
     * 
     */
    DbResultSet getDbAlertsByName(Authorization authorization, String alertId) throws UnauthorizedException, SQLException;

    /**
     * 在系统中存储某个新提醒
     * 
     * @param authorization 认证
     * @param alertId 提醒Id
     * @param alertLevel 提醒级别
     * @param alertTitle 提醒标题
     * @param alertInfo 提醒信息
     * @param createById 创建者Id
     * @param createByName 创建者名称
     * @param systemId 系统Id
     */
    void insertAlert(Authorization authorization, String alertId, int alertLevel, String alertTitle,
                     String alertInfo, String createById, String createByName, String systemId) 
                     throws UnauthorizedException, SQLException;    

    /**
     * 删除提醒
     * @param authorization 认证信息
     * @param alertId 提醒Id
     */
    void deleteAlert(Authorization authorization, String alertId) throws UnauthorizedException, SQLException;
    
    /**
     * 更新系统的某个提醒
     * 
     * @param authorization 认证
     * @param alertId 提醒Id
     * @param alertLevel 提醒级别
     * @param alertTitle 提醒标题
     * @param alertInfo 提醒信息
     * @param createById 创建者Id
     * @param createByName 创建者名称
     * @param systemId 系统Id
     */
    void updateAlert(Authorization authorization, String alertId, int alertLevel, String alertTitle,
                     String alertInfo, String createById, String createByName, String systemId) 
                     throws UnauthorizedException, SQLException;


    /**
     * 设置用户的某个提醒
     * 
     * @param authorization 认证
     * @param user 用户
     * @param alertId 提醒Id
     * @param level 级别
     */
    void setAlert(Authorization authorization, User user, String alertId, int level) throws UnauthorizedException, SQLException;
    
    /**
     * 取得某个用户的所有提醒
     * @param authorization 认证
     * @param user 用户
     * 
     */
    List getAlerts(Authorization authorization, User user) throws UnauthorizedException, SQLException;    
}
