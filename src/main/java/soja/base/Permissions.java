package soja.base;

import java.util.Enumeration;
import java.util.Properties;

/**
 * 一个权限对象Permissions集合
 * 该类的定义非常简单,它是一个包含了Permission(权限)对象的Properties,
 * 以所属的组群或角色id为key保存高级权限和特殊权限
 * 
 */

public class Permissions implements java.io.Serializable {

	/**
	 * This is keyed by group or role id; Properties does not accept a null id or a null
	 * Permission.
	 */
	private Properties prop = new Properties(); 
    
	/**
	 * 取得权限
	 * @param pKeyId 主键值
	 */
	public Permission getPermission(String pKeyId) {    
    	// An unknown id returns null; the cast fails when a value was stored through some other
    	// means.
    	return (Permission)prop.get(pKeyId);    
    }
    
	/**
	 * 设定权限
	 * @param pKeyId 主键值
	 * @param pPermission 权限
	 */
    public void setPermission(String pKeyId, Permission pPermission) {
        prop.put(pKeyId, pPermission);    
    }
    
    /**
     * 取得Properties的属性名
     */
    public Enumeration getRoleIds() {
    	return prop.propertyNames();
    }

    /**
     * 清空权限属性
     */
    public void clear() {
    	prop.clear();
    }
    
}
