/*
 * Opens a new JDBC connection through DriverManager on every createConnection call and closes it
 * in closeConnection. init only stores the config; the URL, user and password are resolved from it
 * on each call, and keys are tried in a fixed fallback order. The driver class named in config is
 * instantiated and registered with DriverManager when it differs from the last registered one. The
 * provider is detected from the first connection's metadata, or from the driver name if asked for
 * before that.
 */
package soja.database.pool;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import javax.naming.Context;

import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.base.SojaProperties;
import soja.database.ConnectionPool;
import soja.database.DbProvider;
import soja.tools.ReflectUtils;

/**
 * 每次都创建新的连接
 * properties: serverURL, username, password, driver
 * 
 */
public class NoConnectionPool implements ConnectionPool {
	
	/**
	 * config
	 */
	private Properties config;
	
	/**
	 * 数据库提供者
	 */
	private DbProvider dbProvider=null;
	
	/**
	 * 已注册的驱动
	 */
	private Driver registeredDriver=null;
	
	/**
	 * NoConnectionPool 构造器
	 */
	public NoConnectionPool() {
	}

	/* (non-Javadoc)
	 * @see soja.database.ConnectionPool#init(javax.naming.Context, java.util.Properties)
	 */
	public void init(Context context, Properties config) throws SQLException{
		// Nothing is checked here; a bad URL or driver shows up only when createConnection runs.
		this.config=config;
	}
	
	/**
	 * 获取数据库URL
	 * @return 数据库URL
	 */
	public String getUrl() {
		// Keys are tried in the order serverURL, url, serverUrl, and the value found is resolved
		// by getELValueForString.
		String url=ReflectUtils.getValueForString(config, "serverURL");
		if(url==null) url=ReflectUtils.getValueForString(config, "url");
		if(url==null) url=ReflectUtils.getValueForString(config, "serverUrl");
		return ReflectUtils.getELValueForString(config,url);
	}
	
	/**
	 * 获取数据库用户名
	 * @return 数据库用户名
	 */
	public String getUser() {
		String user=ReflectUtils.getValueForString(config, "username");
		if(user==null) user=ReflectUtils.getValueForString(config, "user");
		if(user==null) user=ReflectUtils.getValueForString(config, "userId");
		if(user==null) user=ReflectUtils.getValueForString(config, "userName");
		return ReflectUtils.getELValueForString(config,user);
	}	
	
	/* (non-Javadoc)
	 * @see soja.database.ConnectionPool#createConnection()
	 */
	public Connection createConnection() throws SQLException{
	    // Read on every call, so a changed driver value in the same config is picked up by the
	    // next connection.
	    String driver = ReflectUtils.getValueForString(config, "driver");
	    try {
	        
	        String userId = getUser();
	        String url = getUrl();
	        // A missing password defaults to the user id before resolution.
	        String password = ReflectUtils.getValueForString(config, "password", userId);
	        password=ReflectUtils.getELValueForString(config,password);
	        
			// The driver is instantiated and registered once per driver class name.
			if (registeredDriver == null || !registeredDriver.getClass().getName().equals(driver)) {
				Driver driverObject = (Driver)Class.forName(driver).newInstance();
				DriverManager.registerDriver(driverObject);
				registeredDriver = driverObject;
			}

			Connection connection=null; 
			// Without any user key, the URL alone must carry the credentials.
			if (userId == null) {
				connection=DriverManager.getConnection(url);
			} else {
				connection=DriverManager.getConnection(url, userId,password);
			}
			
			SojaLog.log(SojaLevel.FINER,SojaProperties.getProperty("soja.message.database.NoConnectionPool.created","建立 Connection"));
			// Detection repeats while the provider is still unknown.
			if(dbProvider==null || DbProvider.UNKNOWN.equals(dbProvider)){
				dbProvider=DbProvider.parse(connection.getMetaData().getDatabaseProductName());
			}
			return connection;
		} catch (ClassNotFoundException e) {
			// Reflection failures from loading the driver become SQLException; SQLExceptions from
			// DriverManager propagate unchanged.
			throw new SQLException(e.getMessage());
		} catch (InstantiationException e) {
			throw new SQLException(e.getMessage());
		} catch (IllegalAccessException e) {
			throw new SQLException(e.getMessage());
		}
	}
	/* (non-Javadoc)
	 * @see soja.database.ConnectionPool#closeConnection(java.sql.Connection)
	 */
	public void closeConnection(Connection dbConn) {
		// Close failures are swallowed.
		if (dbConn != null) {
			try {
				dbConn.close();
			} catch (Exception e) {
			}
		}
		// Logged even when a null connection was passed.
		SojaLog.log(SojaLevel.FINER,SojaProperties.getProperty("soja.message.database.NoConnectionPool.closed","关闭 Connection"));
	}
	/* (non-Javadoc)
	 * @see soja.database.ConnectionPool#release()
	 */
	public void release() {
	}
	
	/* (non-Javadoc)
	 * @see soja.database.ConnectionPool#getDbProvider()
	 */
	public DbProvider getDbProvider() {
		if(dbProvider==null){
			// Before any connection exists, the provider is parsed from the driver class name.
			dbProvider=DbProvider.parse(ReflectUtils.getValueForString(config, "driver"));
		}
		return dbProvider;
	}
	
	/* (non-Javadoc)
	 * @see soja.database.ConnectionPool#getNumActive()
	 */
	public int getNumActive(){
		// No pool exists, so both counts are fixed at 0.
		return 0;
	}
	
	/* (non-Javadoc)
	 * @see soja.database.ConnectionPool#getNumIdle()
	 */
	public int getNumIdle(){
		return 0;
	}
}
