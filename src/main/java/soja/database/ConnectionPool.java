package soja.database;

import java.sql.SQLException;
import java.util.Properties;

import javax.naming.Context;

/**
 * 数据库连接池
 *
 */
public interface ConnectionPool extends ConnectionCreator {
	
	/**
	 * 获得数据库提供者
	 */
	public DbProvider getDbProvider();
	
	/**
	 * 获得活动数目
	 */
	public int getNumActive();
	
	/**
	 * 获得空闲数目
	 */
	public int getNumIdle();
	
	/**
	 * 初始化
	 * 
	 * @param env
	 */
	public void init(Context env, Properties properties) throws SQLException;
	
	/**
	 * 释放
	 */
	public void release();
	
}
