/*
 * Supplies connections from an OracleDataSource built in init from the URL, user and password in
 * config. Each createConnection asks that data source for a connection and closeConnection closes
 * it. The provider is always reported as Oracle, and pool counts are not tracked.
 */
package soja.database.pool;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.naming.Context;

import oracle.jdbc.pool.OracleDataSource;

import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.database.ConnectionPool;
import soja.database.DbProvider;
import soja.tools.ReflectUtils;

/**
 * properties: serverURL, username, password
 */
public class OracleDS implements ConnectionPool {
	/**
	 * Set by init; null until then, which makes createConnection fail.
	 */
	private OracleDataSource oracleDataSource = null;
	private Properties config=null;
	
	public OracleDS() {}

	/**
	 * 获取数据库URL
	 * @return 数据库URL
	 */
	public String getUrl() {
		// URL keys are tried in the order serverURL, url, serverUrl; the value is not passed
		// through getELValueForString.
		String url=ReflectUtils.getValueForString(config, "serverURL");
		if(url==null) url=ReflectUtils.getValueForString(config, "url");
		if(url==null) url=ReflectUtils.getValueForString(config, "serverUrl");
		return url;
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
		return ReflectUtils.getELValueForString(config, user);
	}	
	
	/* (non-Javadoc)
	 * @see soja.database.ConnectionPool#init(javax.naming.Context, java.util.Properties)
	 */
	public void init(Context context, Properties config) throws SQLException{
		this.config=config;
		try {
			// A missing password defaults to the user name, then is resolved by
			// getELValueForString.
			String password=ReflectUtils.getValueForString(config, "password",getUser());
			password=ReflectUtils.getELValueForString(config,password);
			// Every init call builds a new data source, replacing any earlier one.
			oracleDataSource = new OracleDataSource();
			oracleDataSource.setURL(getUrl());
			oracleDataSource.setUser(getUser());
			oracleDataSource.setPassword(password);
		}catch (Exception ex) {
			// Setup errors are printed to standard error, not thrown, so init returns normally and
			// still logs the message below.
			System.err.println("Error in PooledSQL-construct : ");
			ex.printStackTrace(System.err);
		}		
		SojaLog.log(SojaLevel.FINER,"初始化一个 OracleDS 连接池");
	}

	/* (non-Javadoc)
	 * @see soja.database.ConnectionPool#createConnection()
	 */
	public Connection createConnection() throws SQLException{

		SojaLog.log(SojaLevel.FINEST,"获得一个 OracleDS 连接");
		try {
			// Covers init not having run, or the data source never having been created.
			if (oracleDataSource==null) {
				throw new SQLException("dbPool Null");
			}
			return oracleDataSource.getConnection();
		} catch (SQLException e) {
			SojaLog.log(SojaLevel.WARNING, "获得 OracleDS 连接失败",e);
			throw e;
		}
	}
	
	/* (non-Javadoc)
	 * @see soja.database.ConnectionPool#closeConnection(java.sql.Connection)
	 */
	public void closeConnection(Connection conn) {
		// Logged even when the connection is null.
		SojaLog.log(SojaLevel.FINEST,"释放一个连接");
		if (conn != null) {
			try {
				conn.close();
			} catch (Exception e) {
			}
		}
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
		// Fixed value; the driver in config is not consulted.
		return DbProvider.ORACLE;
	}
	
	/* (non-Javadoc)
	 * @see soja.database.ConnectionPool#getNumActive()
	 */
	public int getNumActive(){
		// No counts are tracked, so both methods return 0.
		return 0;
	}
	
	/* (non-Javadoc)
	 * @see soja.database.ConnectionPool#getNumIdle()
	 */
	public int getNumIdle(){
		return 0;
	}	
}
