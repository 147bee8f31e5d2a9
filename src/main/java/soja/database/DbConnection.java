/*
 * Declares a connection handle that creates DbStatement objects, optionally recording a calling
 * class. It exposes bookkeeping values that its creator sets: build date, caller, connection,
 * process and system ids, log level, logger, DbProvider, ConnectionCreator and data cache manager.
 * Its metadata and active or idle counts come from the implementation.
 */
package soja.database;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Date;

import soja.base.LoggerManager;
import soja.base.SojaLevel;
import soja.base.UnauthorizedException;
import soja.lang.cache.DataCacheManager;

/**
 * <p>
 * 数据库连接Connection封装接口，提供创建DbStatement式SQL语句操作
 * </p>
 * 
 */
public interface DbConnection {

	/**
	 * 创建执行类
	 */
	public DbStatement createDbStatement() throws SQLException, UnauthorizedException;

	/**
	 * 创建执行类，并指定调用Class
	 * 
	 * @param caller
	 *            调用Class
	 */
	public DbStatement createDbStatement(Class caller) throws SQLException, UnauthorizedException;

	public Date getBuildDate();

	public String getCaller();

	public String getConnectionId();

	public DbProvider getDbProvider();

	public SojaLevel getLogLevel();

	public LoggerManager getLoggerManager();

	public DatabaseMetaData getMetaData() throws SQLException;

	/**
	 * These counts carry the same names as the ones ConnectionPool declares. This interface does
	 * not say where they come from.
	 */
	public int getNumActive();

	public int getNumIdle();

	public String getProcessId();

	public String getSystemId();

	public void setBuildDate(Date build_date);

	public void setCaller(String caller);

	public void setConnectionCreator(ConnectionCreator connectionCreator);

	public void setConnectionId(String connection_id);

	public void setDataCacheManager(DataCacheManager dataCacheManager);

	public void setDbProvider(DbProvider dbProvider);

	public void setLogLevel(SojaLevel logLevel);

	public void setLoggerManager(LoggerManager loggerManager);

	public void setProcessId(String process_id);

	public void setSystemId(String system_id);

}
