/*
 * Holds the settings of one logical database connection (ids, caller, provider, connection
 * creator, cache manager and logging) and hands them to each DbStatement it creates. No physical
 * connection is kept here: every statement gets the same ConnectionCreator and opens connections
 * through it. setConnectionCreator, and setDataCacheManager where caching is wanted, should be
 * called before createDbStatement, because statements receive the values current at creation. Pool
 * counts are read from the creator only when it is a ConnectionPool.
 */
package soja.database.impl;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Date;

import soja.base.LoggerManager;
import soja.base.Permission;
import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.base.UnauthorizedException;
import soja.database.ConnectionCreator;
import soja.database.ConnectionPool;
import soja.database.DbConnection;
import soja.database.DbProvider;
import soja.database.DbStatement;
import soja.lang.cache.DataCacheManager;

/**
 * DbConnectionImpl
 */
public class DbConnectionImpl implements DbConnection {
	
	/**
	 * Class used by the no-argument createDbStatement, loaded on first use and then shared by
	 * every instance.
	 */
	static Class dbStatementImplClass = null; 
	
	/**
     * 调用者名称
     */
	private String caller=null;
	
	/**
     * ConnectionCreator
     */
	protected ConnectionCreator connectionCreator;

	/**
     * connectionId 连接标志
     */
	private String connectionId;

	/**
     * processId 进程标志
     */
	private String processId;

	/**
     * systemId 系统标志
     */
	private String systemId;
	
	/**
	 * 生成时间
	 */
	private Date buildDate=null;
	
	/**
	 * 数据库供应商
	 */
	private DbProvider dbProvider=DbProvider.UNKNOWN;
	
	
	/**
     * DataCacheManager
     */
	private DataCacheManager dataCacheManager=null;
		
	/**
	 * logger 日志管理器
	 */
	protected LoggerManager loggerManager=SojaLog.getLoggerManager();
	
	/**
	 * logLevel 日志输出级别
	 */
	protected SojaLevel logLevel=SojaLevel.FINEST;
	
	/* (non-Javadoc)
	 * @see soja.database.DbConnection#getSystemId()
	 */
	public String getSystemId() {
		return this.systemId;
	}

	/* (non-Javadoc)
	 * @see soja.database.DbConnection#setSystemId(java.lang.String)
	 */
	public void setSystemId(String signature) {
		this.systemId=signature;
	}


	/**
	 * 获得进程标志
	 * @return processId
	 */
	public String getProcessId() {
		return processId;
	}

	/**
	 * 设置进程标志
	 * @param processId 进程标志 processId
	 */
	public void setProcessId(String processId) {
		this.processId = processId;
	}

	/**
	 * 获得连接标志
	 * @return connectionId
	 */
	public String getConnectionId() {
		return connectionId;
	}

	/**
	 * 设置连接标志
	 * @param connectionId The connectionId.
	 */
	public void setConnectionId(String connectionId) {
		this.connectionId = connectionId;
	}

	/**
	 * 获得调用者名称regName
     * @return caller
     */
    public String getCaller() {
        return caller;
    }

    /**
     * 设置调用者名称regName
     * @param caller caller
     */
    public void setCaller(String caller) {
        this.caller = caller;
    }

	/**
	 * 获得生成时间
	 * @return buildDate
	 */
	public Date getBuildDate() {
		return buildDate;
	}

	/**
	 * 设置生成时间
	 * @param buildDate buildDate
	 */
	public void setBuildDate(Date buildDate) {
		this.buildDate = buildDate;
	}

	/* (non-Javadoc)
	 * @see soja.database.DbConnection#getDbProvider()
	 */
	public DbProvider getDbProvider() {
		return dbProvider;
	}
	
	/**
	 * 设置数据库供应商
	 * @param dbProvider
	 */
	public void setDbProvider(DbProvider dbProvider) {
		this.dbProvider = dbProvider;
	}
	
	/**
	 * 设置连接类
	 * @param connectionCreator 连接构造器
	 */
	public void setConnectionCreator(ConnectionCreator connectionCreator) {
		// buildDate records when a creator was last assigned; setBuildDate can still override it
		// afterward.
		this.buildDate=new Date();
		this.connectionCreator = connectionCreator; 
	}

	
	/* (non-Javadoc)
	 * @see soja.database.DbConnection#setDataCacheManager(soja.lang.cache.DataCacheManager)
	 */
	public void setDataCacheManager(DataCacheManager dataCacheManager) {
		this.dataCacheManager =dataCacheManager;
	}	
	
	/**
	 * 创建 DbStatement
	 */
	public DbStatement createDbStatement() throws SQLException,UnauthorizedException {
		// Reads the static cache once into a local, so the null check and the use below see the
		// same value.
		Class doClass=dbStatementImplClass;
		if (doClass == null) {
			try {
				doClass = Class.forName("soja.database.impl.DbStatementImpl");
			} catch (ClassNotFoundException e) {
				// The checked lookup failure becomes an Error, so callers are not forced to catch
				// it and it is not reported as an SQLException.
				throw new NoClassDefFoundError(e.getMessage());
			}
			// Later calls on any instance skip Class.forName.
			dbStatementImplClass = doClass; 		
		}
		return createDbStatement(doClass);
	}
	
	/**  
	 * 创建指定类型的 DbStatement
	 * @param className DbStatement类名
	 * @return DbStatement
	 */
	public DbStatement createDbStatement(Class className) throws SQLException,UnauthorizedException {
		// The given class needs an accessible no-argument constructor; instantiation failures
		// surface as SQLException carrying only the original message.
		DbStatement dbs ;
		try {
			dbs = (DbStatement)className.newInstance();
		} catch (InstantiationException e) {
			throw new SQLException(e.getMessage());
		} catch (IllegalAccessException e) {
			throw new SQLException(e.getMessage());
		}
		// Each setter receives this connection's current value, so a later setter call on this
		// connection does not change a statement already returned.
		dbs.setSystemId(systemId);
		dbs.setProcessId(processId);
		// Every statement made here gets DBA_RIGHTS; the connection keeps no permission of its
		// own.
		dbs.setPermission(Permission.DBA_RIGHTS);
		dbs.setConnectionCreator(connectionCreator);
		dbs.setDataCacheManager(dataCacheManager);
		dbs.setLoggerManager(loggerManager);
		dbs.setLogLevel(logLevel);
		return dbs;
	}	
	
	/**
	 * 获得激活的连接数量
	 * @return numActive 激活的连接数量
	 */
	public int getNumActive() {
		// Also 0 when no creator is set, since instanceof is false for null; only a ConnectionPool
		// reports real counts.
		return connectionCreator instanceof ConnectionPool ? 
				((ConnectionPool)connectionCreator).getNumActive() 
				: 0;
	}

	/**
	 * 获得闲置的连接数量
	 * @return numIdle 闲置的连接数量
	 */
	public int getNumIdle() {
		return connectionCreator instanceof ConnectionPool ? 
				((ConnectionPool)connectionCreator).getNumIdle()
				: 0;
	}	
	
	/* (non-Javadoc)
	 * @see soja.database.DbConnection#getMetaData()
	 */
	public DatabaseMetaData getMetaData() throws SQLException {
		// Returns null when no creator is set.
		DatabaseMetaData mdb=null;
		if(connectionCreator!=null){
			Connection conn=null;
			try{
				// A new connection is opened just to read metadata.
				conn=this.connectionCreator.createConnection();
				mdb=conn.getMetaData();
			}finally{
				// Runs even if createConnection threw, passing null in that case, so the opened
				// connection is handed back before the method returns.
				connectionCreator.closeConnection(conn);
			}
		}
		return mdb;
	}
	
	/* (non-Javadoc)
	 * @see soja.database.DbConnection#getLoggerManager()
	 */
	public LoggerManager getLoggerManager(){
		return loggerManager;
	}
	/* (non-Javadoc)
	 * @see soja.database.DbConnection#setLoggerManager(soja.base.LoggerManager)
	 */
	public void setLoggerManager(LoggerManager loggerManager){
		this.loggerManager=loggerManager;
	}

	/* (non-Javadoc)
	 * @see soja.database.DbConnection#getLogLevel()
	 */
	public SojaLevel getLogLevel(){
		return logLevel;
	}
	/* (non-Javadoc)
	 * @see soja.database.DbConnection#setLogLevel(soja.base.SojaLevel)
	 */
	public void setLogLevel(SojaLevel logLevel){
		this.logLevel=logLevel;
	}	
	
}
