/*
 * Obtains connections from a DataSource looked up by JNDI name in the Context passed to init. The
 * lookup happens once, and createConnection delegates to the found source. The database provider
 * is taken from the first connection's product name, or from the "provider" config key if it is
 * asked for before any connection exists.
 */
package soja.database.pool;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.sql.DataSource;

import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.database.ConnectionPool;
import soja.database.DbProvider;
import soja.tools.ReflectUtils;

/**
 * 通过 JNDI 获得服务器的连接池
 * properties: provider, jndiName
 * 
 */
public class JNDIDataSource implements ConnectionPool {
	
	/**
	 * resinDataSource
	 */
	private DataSource resinDataSource=null;
	
	/**
	 * config
	 */
	private Properties config=null;
	
	/**
	 * 数据库提供者
	 */
	private DbProvider dbProvider=null;
	
	/**
	 * JNDIDataSource 构造器
	 */
	public JNDIDataSource() {
	}

	/**
	 * 获取数据库URL
	 * @return 数据库URL
	 */
	public String getUrl() {
		// Always null, because URL and user are held by the looked-up data source rather than this
		// config.
		return null;
	}
	
	/**
	 * 获取数据库用户名
	 * @return 数据库用户名
	 */
	public String getUser() {
		return null;
	}
	
	/* (non-Javadoc)
	 * @see soja.database.ConnectionPool#init(javax.naming.Context, java.util.Properties)
	 */
	public void init(Context context, Properties config) throws SQLException {
		this.config=config;
		try {
			if (resinDataSource== null) {
				// Done only once; the name comes from the jndiName key, and the context must not
				// be null.
				resinDataSource = (DataSource)context.lookup(ReflectUtils.getValueForString(config, "jndiName"));
			}
		} catch (NamingException e) {
			// Only the message of the naming failure is kept.
			throw new SQLException(e.getMessage());
		}
		SojaLog.log(SojaLevel.FINER,"初始化一个 Resin2DS 连接池");
	}
	/* (non-Javadoc)
	 * @see soja.database.ConnectionPool#createConnection()
	 */
	public Connection createConnection() throws SQLException{
		SojaLog.log(SojaLevel.FINEST,"获得一个 Resin2DS 连接");
		try {
			if (resinDataSource==null) {
				throw new SQLException("dbPool Null");
			}
			Connection connection=resinDataSource.getConnection();
			// Re-detects while the provider is unknown, so a failed match is retried on each
			// connection.
			if(dbProvider==null || DbProvider.UNKNOWN.equals(dbProvider)){
				dbProvider=DbProvider.parse(connection.getMetaData().getDatabaseProductName());
			}
			return connection;
		} catch (SQLException e) {
			SojaLog.log(SojaLevel.WARNING, "获得 Resin2DS 连接失败",e);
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
	}
	
	/* (non-Javadoc)
	 * @see soja.database.ConnectionPool#getDbProvider()
	 */
	public DbProvider getDbProvider() {
		if(dbProvider==null){
			// Used only before any connection set the provider; a missing key yields an empty
			// string to parse.
			dbProvider=DbProvider.parse(ReflectUtils.getValueForString(config,"provider",""));
		}
		return dbProvider;
	}
	
	/* (non-Javadoc)
	 * @see soja.database.ConnectionPool#getNumActive()
	 */
	public int getNumActive(){
		// The looked-up source exposes no counts here, so both counters report 0.
		return 0;
	}
	
	/* (non-Javadoc)
	 * @see soja.database.ConnectionPool#getNumIdle()
	 */
	public int getNumIdle(){
		return 0;
	}
}
