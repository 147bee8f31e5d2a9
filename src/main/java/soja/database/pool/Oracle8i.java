package soja.database.pool;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.naming.Context;
import javax.sql.PooledConnection;

import oracle.jdbc.pool.OracleConnectionPoolDataSource;

import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.database.ConnectionPool;
import soja.database.DbProvider;
import soja.tools.ReflectUtils;

/**
 * properties: serverURL, username, password
 */
public class Oracle8i implements ConnectionPool {
	private PooledConnection dbOraclePool = null;
	private OracleConnectionPoolDataSource dbDataSource = null;
	private Properties config=null;
	public Oracle8i() {}
	
	/**
	 * 获取数据库URL
	 * @return 数据库URL
	 */
	public String getUrl() {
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
		if (dbOraclePool == null) {
			OracleConnectionPoolDataSource ocpds = new OracleConnectionPoolDataSource();
			// The password defaults to the user name when no password key exists.
			String password=ReflectUtils.getValueForString(config, "password",getUser());
			password=ReflectUtils.getELValueForString(config,password);
			
			ocpds.setURL(getUrl());
			ocpds.setUser(getUser());
			ocpds.setPassword(password);
			// A single PooledConnection is obtained; createConnection draws its connections from
			// the data source kept alongside it.
			dbOraclePool = ocpds.getPooledConnection();
			dbDataSource = ocpds;
			SojaLog.log(SojaLevel.FINER,"初始化一个 ConnectionPoolOracle8i 连接池");
		}
	}
	/* (non-Javadoc)
	 * @see soja.database.ConnectionPool#createConnection()
	 */
	public Connection createConnection() throws SQLException{
		SojaLog.log(SojaLevel.FINEST,"获得一个 ConnectionPoolOracle8i 连接");
		try {
			if (dbOraclePool == null) {
				throw new SQLException("dbPool Null");
			}
			// Each call returns its own connection from the data source, so earlier
			// connections stay open until their callers close them.
			return dbDataSource.getConnection();
		} catch (SQLException e) {
			SojaLog.log(SojaLevel.WARNING, "获得 ConnectionPoolOracle8i 连接失败",e);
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
			}
		}
	}
	/* (non-Javadoc)
	 * @see soja.database.ConnectionPool#release()
	 */
	public void release() {
		try {
			if (dbOraclePool != null) {
				// The field is not cleared, so later createConnection calls pass the null check
				// and still open connections from the data source.
				dbOraclePool.close();
			}
		} catch (SQLException e) {
		}
	}
	
	/* (non-Javadoc)
	 * @see soja.database.ConnectionPool#getDbProvider()
	 */
	public DbProvider getDbProvider() {
		// The provider is fixed as Oracle regardless of configuration.
		return DbProvider.ORACLE;
	}
	
	/* (non-Javadoc)
	 * @see soja.database.ConnectionPool#getNumActive()
	 */
	public int getNumActive(){
		return 0;
	}
	
	/* (non-Javadoc)
	 * @see soja.database.ConnectionPool#getNumIdle()
	 */
	public int getNumIdle(){
		return 0;
	}	
}
