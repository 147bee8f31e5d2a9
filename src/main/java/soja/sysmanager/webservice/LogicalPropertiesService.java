package soja.sysmanager.webservice;

import java.util.Properties;

import soja.base.UnauthorizedException;
import soja.sysmanager.Authorization;
import soja.sysmanager.Office;
import soja.sysmanager.User;

/**
 * Key/value properties kept per office and per user. The setProperties methods take keys and
 * values as single strings.
 */
public interface LogicalPropertiesService 
{    
    /**
     * 取得所有属性
     * @param authorization 认证
     * @param office 单位
     */    
    Properties getOfficeProperties(Authorization authorization, Office office) throws UnauthorizedException;
    
    /**
     * 取得指定属性
     * @param authorization 认证
     * @param office 单位
     * @param key 键名
     */    
    String getOfficeProperty(Authorization authorization, Office office, String key) throws UnauthorizedException;
    
    /**
     * 设置指定属性
     * @param authorization 认证
     * @param office 单位
     * @param key 键名
     * @param value 键值
     */    
    void setOfficeProperty(Authorization authorization, Office office, String key, String value) throws UnauthorizedException;
    
    /**
     * 设置属性
     * @param authorization 认证
     * @param office 单位
     * @param properties 键名
     * @param values 键值
     */
    void setOfficeProperties(Authorization authorization, Office office, String properties, String values) throws UnauthorizedException;
    
    /**
     * Removes every property of the office.
     */
    void deleteOfficeProperties(Authorization authorization, Office office) throws UnauthorizedException;
    
    
    /**
     * 取得所有属性
     * @param authorization 认证
     * @param user 用户
     */
    Properties getUserProperties(Authorization authorization, User user) throws UnauthorizedException;
   
    /**
     * 取得指定属性
     * @param authorization 认证
     * @param user 用户
     * @param key 键名
     */
    String getUserProperty(Authorization authorization, User user, String key) throws UnauthorizedException;
    
    /**
     * 设置指定属性
     * @param authorization 认证
     * @param user 用户
     * @param key 键名
     * @param value 键值
     */
    void setUserProperty(Authorization authorization, User user, String key, String value) throws UnauthorizedException;
    
    /**
     * 设置属性
     * @param authorization 认证
     * @param user 用户
     * @param properties 键名
     * @param values 键值
     */
    void setUserProperties(Authorization authorization, User user, String properties, String values) throws UnauthorizedException;
    
    /**
     * Removes every property of the user.
     */
    void deleteUserProperties(Authorization authorization, User user) throws UnauthorizedException;    

}
