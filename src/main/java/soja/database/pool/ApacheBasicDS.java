/*
 * Wraps a commons-dbcp BasicDataSource as a ConnectionPool configured from a Properties map. init
 * builds the data source only once, reading the driver, URL, user, password, pool sizes and log
 * level from the config. createConnection borrows connections and closeConnection returns them by
 * closing. release and finalize close the pool and clear the field, so a later init can build a
 * new one. getDbProvider is derived from the driver class name and cached.
 */
package soja.database.pool;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.naming.Context;

import org.apache.commons.dbcp.BasicDataSource;

import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.base.StringUtils;
import soja.database.ConnectionPool;
import soja.database.DbProvider;
import soja.tools.MapUtils;
import soja.tools.ReflectUtils;

/**
 * 使用 Apache BasicDataSource 连接池
 * 
 * properties: serverURL, username, password, driver
 * 						initialSize, maxActive, maxIdle, _logLevel
 */
public class ApacheBasicDS implements ConnectionPool {
	
	/**
	 * dbcpDataSource
	 */
	private BasicDataSource dbcpDataSource=null;
	
	/**
	 * config
	 */
	private Properties config=null;
	
	/**
	 * 数据库提供者
	 */
	private DbProvider dbProvider=null;
	
	/**
	 * 日志输出级别
	 */
	private SojaLevel logLevel=SojaLevel.FINEST;
	
	/**
	 * ApacheBasicDS 构造器
	 */
	public ApacheBasicDS() {}
	
	/**
	 * 获取数据库URL
	 * @return 数据库URL
	 */
	private String getUrl() {
		// Keys are tried in the order serverURL, url, serverUrl; unlike the user name, the URL is
		// not passed through getELValueForString.
		String url=ReflectUtils.getValueForString(config, "serverURL");
		if(url==null) url=ReflectUtils.getValueForString(config, "url");
		if(url==null) url=ReflectUtils.getValueForString(config, "serverUrl");
		return url;
	}
	
	/**
	 * 获取数据库用户名
	 * @return 数据库用户名
	 */
	private String getUser() {
		// Keys are tried in the order username, user, userId, userName, and the first value found
		// is then resolved by getELValueForString.
		String user=ReflectUtils.getValueForString(config, "username");
		if(user==null) user=ReflectUtils.getValueForString(config, "user");
		if(user==null) user=ReflectUtils.getValueForString(config, "userId");
		if(user==null) user=ReflectUtils.getValueForString(config, "userName");
		return ReflectUtils.getELValueForString(config, user);
	}	
	
	/* (non-Javadoc)
	 * @see soja.database.ConnectionPool#init(javax.naming.Context, java.util.Properties)
	 */
	public void init(Context context, Properties config) throws SQLException {
		this.config=config;
		// Only the first init builds the pool; a later init replaces config, which getDbProvider
		// reads, but keeps the existing pool settings.
		if (dbcpDataSource== null) {
			
			dbcpDataSource = new BasicDataSource();
			dbcpDataSource.setDriverClassName((String)config.get("driver"));
			dbcpDataSource.setUrl(getUrl());
			String ls_User=getUser();
			dbcpDataSource.setUsername(ls_User);
			String ls_Password= (String)config.get("password");
			ls_Password=ReflectUtils.getELValueForString(config,ls_Password);
			
			// An empty or missing password falls back to the user name.
			if(StringUtils.isEmpty(ls_Password)) ls_Password=ls_User;
			dbcpDataSource.setPassword(ls_Password);
			
			// Defaults when keys are absent: initial size 20, at most 50 active and 20 idle
			// connections.
			dbcpDataSource.setInitialSize(MapUtils.getInt(config, "initialSize",20));
			dbcpDataSource.setMaxActive(MapUtils.getInt(config, "maxActive",50));
			dbcpDataSource.setMaxIdle(MapUtils.getInt(config, "maxIdle",20));
			
			Object lo_LogLevel = config.get("_logLevel");
			// Only a SojaLevel object is taken; any other value, such as a level name stored as
			// text, leaves the FINEST default.
			if (lo_LogLevel != null && lo_LogLevel instanceof SojaLevel) {
				this.logLevel=(SojaLevel)lo_LogLevel;
			}
		}	
		log(SojaLevel.FINER,new StringBuffer("初始化一个 Apache BasicDataSource 连接池, maxActive: ").append(dbcpDataSource.getMaxActive()).toString());
	}

	/* (non-Javadoc)
	 * @see soja.database.ConnectionPool#createConnection()
	 */
	public Connection createConnection() throws SQLException{

		try {
			// Before init, or after release, this throws instead of building a pool.
			if (dbcpDataSource==null) {
				throw new SQLException("dbPool Null");
			}
			return dbcpDataSource.getConnection();
		} catch (SQLException e) {
			SojaLog.log(SojaLevel.WARNING, "获得 Apache BasicDataSource 连接失败",e);
			throw e;
		}
	}

	/* (non-Javadoc)
	 * @see soja.database.ConnectionPool#closeConnection(java.sql.Connection)
	 */
	public void closeConnection(Connection conn) {
		if (conn != null) {
			try {
				conn.close();
			} catch (Exception e) {
				// Close failures are logged but not rethrown, so callers can call this in finally
				// blocks.
				SojaLog.log(SojaLevel.WARNING, e);
			}
		}
	}

	/* (non-Javadoc)
	 * @see soja.database.ConnectionPool#release()
	 */
	public void release() {
		if (dbcpDataSource != null) {
			try {
				dbcpDataSource.close();
			} catch (SQLException e) {
			}
			// Clearing the field lets a later init build a fresh pool.
			dbcpDataSource=null;
		}
	}
	
	/* (non-Javadoc)
	 * @see soja.database.ConnectionPool#getDbProvider()
	 */
	public DbProvider getDbProvider() {
		// Reads config, so init must have run first; the parsed result is cached for later calls.
		if(dbProvider==null){
			dbProvider=DbProvider.parse((String)config.get("driver"));
		}
		return dbProvider;
	}
	
	/* (non-Javadoc)
	 * @see soja.database.ConnectionPool#getNumActive()
	 */
	public int getNumActive(){
		// Returns -1 without a pool, unlike the 0 other pools report.
		return dbcpDataSource!=null?dbcpDataSource.getNumActive():-1;
	}
	
	/* (non-Javadoc)
	 * @see soja.database.ConnectionPool#getNumIdle()
	 */
	public int getNumIdle(){
		return dbcpDataSource!=null?dbcpDataSource.getNumIdle():-1;
	}	
	
	/* (non-Javadoc)
	 * @see java.lang.Object#finalize()
	 */
	public void finalize() {
		if (dbcpDataSource != null) {
			try {
				dbcpDataSource.close();
			} catch (SQLException e) {
			}
			dbcpDataSource=null;
		}
	}
	
	/**
	 * 记录数据库操作的执行情况
	 */
	private void log(SojaLevel logLevel,String information) {
		// Logs only when the configured level compares less than or equal to the message level.
		if (this.logLevel.compareTo(logLevel)<=0) {
			SojaLog.log(logLevel,information);
		}
    }
}
