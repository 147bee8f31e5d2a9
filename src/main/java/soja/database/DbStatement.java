/*
 * Declares the life cycle of one statement object. First it is given its logging, its system and
 * process ids, a connection creator, a data cache manager and a permission. Then SQL is prepared
 * with setSql or setPstmt, values are bound with the typed setters, and the statement is run with
 * executeDbQuery or executeUpdate. Transactions are driven by setAutoCommit, commit and rollback,
 * and close ends the object's use. Only the update methods declare UnauthorizedException besides
 * SQLException.
 */
package soja.database;

import java.io.InputStream;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Map;

import soja.base.LoggerManager;
import soja.base.Permission;
import soja.base.SojaLevel;
import soja.base.UnauthorizedException;
import soja.lang.cache.DataCacheManager;

/**
 * 数据库语句操作接口: 设置语句和参数, 查询 (结果为 DbResultSet), 更新, 事务和数据缓存
 * 
 * @see soja.database.impl.DbStatementImpl
 */
public interface DbStatement {

	public void setLoggerManager(LoggerManager loggerManager);

	public void setLogLevel(SojaLevel logLevel);

	public String getSystemId();

	public void setSystemId(String systemId);

	public void setProcessId(String processId);

	public void setConnectionCreator(ConnectionCreator connectionCreator);

	public void setDataCacheManager(DataCacheManager dataCacheManager);

	public void setPermission(Permission permission);

	public void setStmt() throws SQLException;

	public void setSql(String sql) throws SQLException;

	/**
	 * The SQL is given when preparing, so the typed setters below bind into it before the
	 * no-argument executeDbQuery or executeUpdate runs it.
	 */
	public void setPstmt(String sql) throws SQLException;

	public void setMaxRow(int maxRow);

	public void setAutoCommit(boolean autoCommit) throws SQLException;

	public void commit() throws SQLException;

	public void rollback() throws SQLException;

	/**
	 * 下一个查询的结果按 preDataName 缓存 dataLifeTime 毫秒
	 */
	public void enableDataCache(String preDataName, long dataLifeTime);

	/**
	 * 下一个查询的结果按 preDataName 缓存, 时长格式 "999d 999h 999m 999s"
	 */
	public void enableDataCache(String preDataName, String dataLifeTime);

	public void clearDataCache(String preDataName);

	public void setShifts(Map shifts);

	public void setString(int index, String value) throws SQLException;

	public void setInt(int index, int value) throws SQLException;

	public void setDate(int index, Date value) throws SQLException;

	public void setTimestamp(int index, Timestamp value) throws SQLException;

	public void setDouble(int index, double value) throws SQLException;

	public void setBytes(int index, byte[] value) throws SQLException;

	/**
	 * Following the JDBC setter of the same shape, length is the number of bytes to read from
	 * input.
	 */
	public void setBinaryStream(int index, InputStream input, int length) throws SQLException;

	public void setObject(int index, Object value) throws SQLException;

	/**
	 * 执行 setPstmt/setSql 的语句, 每次调用读下一页 (maxRow 行)
	 */
	public DbResultSet executeDbQuery() throws SQLException;

	public DbResultSet executeDbQuery(String sql) throws SQLException;

	/**
	 * Runs the statement prepared by setSql or setPstmt and returns the row count as an int.
	 */
	public int executeUpdate() throws SQLException, UnauthorizedException;

	public int executeUpdate(String sql) throws SQLException, UnauthorizedException;

	/**
	 * 同一语句按每组参数 (DbParameters) 各执行一次, 在一个事务中
	 */
	public int executeUpdate(String sql, Collection cParameters) throws SQLException, UnauthorizedException;

	/**
	 * 依次执行每个语句, 在一个事务中
	 */
	public int executeUpdate(Collection sql) throws SQLException, UnauthorizedException;

	public void close();

	public DbProvider getDbProvider();
}
