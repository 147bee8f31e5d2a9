/*
 * Runs SQL over JDBC connections supplied by a ConnectionCreator. Every write is checked against a
 * Permission first. Queries collect bind values in a DbParameters and run as a plain Statement or
 * a PreparedStatement. The rows are wrapped in a DbResultSet, which can be kept in a
 * DataCacheManager under a key built from the SQL, the row window and the parameters. Updates and
 * callable calls run as one transaction per call: they commit at the end and roll back on
 * SQLException. With autoClose on, each call opens and releases its own connection; with it off,
 * one connection is held across calls until close().
 */
package soja.database.impl;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import soja.base.DateUtils;
import soja.base.LoggerManager;
import soja.base.Permission;
import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.base.StringUtils;
import soja.base.UnauthorizedException;
import soja.database.CannotGetConnectionException;
import soja.database.ConnectionCreator;
import soja.database.DbParameters;
import soja.database.DbProvider;
import soja.database.DbResultSet;
import soja.database.DbSQLExceptionTranslator;
import soja.database.DbStatement;
import soja.database.NoSuchColumnException;
import soja.database.Row;
import soja.lang.cache.DataBuilder;
import soja.lang.cache.DataCacheManager;
import soja.lang.cache.DataEntry;
import soja.lang.cache.impl.DataEntryImpl;
import soja.search.SearchFilter;

public class DbStatementImpl implements DbStatement {
  /**
   * Clone of the bind values used by the last executeDbQuery run. executeDbQuery() restores it for
   * pages after the first, because the live parameters have been cleared by then. setSql drops it.
   */
  private DbParameters parametersForDbQuery;
  private String processId;
  private String sql;
  private String systemId;

  private DbProvider dbProvider = null;
  private Permission permission = null;
  private ConnectionCreator connectionCreator = null;
  private DataCacheManager dataCacheManager = null;
  

  /**
   * Set only by setAutoClose(false), or by createConnection while autoClose is false.
   * setAutoCommit, commit and rollback act only on this connection and do nothing while it is
   * null.
   */
  protected Connection connection = null;
  /**
   * User name read from the metadata of the most recently created connection; used only in log
   * lines.
   */
  private String dbUserId = null;
  private boolean autoClose = true;

  protected LoggerManager loggerManager = SojaLog.getLoggerManager();
  protected SojaLevel logLevel = SojaLevel.FINEST;

  // 记录数量控制
  private int maxRow = 2000;
  /**
   * Row window of the last query. After setSql, endRow is 0, so the next executeDbQuery() starts
   * at row 1.
   */
  private int startRow = 1, endRow = 0;

  /**
   * Used for queries and for the PreparedStatements of executeUpdate; callable statements get the
   * driver defaults instead.
   */
  private int resultSetType = ResultSet.TYPE_SCROLL_INSENSITIVE;
  private int resultSetConcurrency = ResultSet.CONCUR_READ_ONLY;

  // PreparedStatment实例的参数集
  private DbParameters parameters = new DbParameters();
  /**
   * One-shot cache settings from enableDataCache; a life time of 0 disables caching. Both are
   * reset in the finally block of executeDbQuery and in clearParameters.
   */
  private String preDataName = null;
  private long dataLifeTime = 0;
  /**
   * Maps a column name to a Map. The map object itself is handed to each new DbResultSet, and
   * entries accumulate until clearShifts.
   */
  private Map lm_Shifts = new HashMap();
  /**
   * Passed to every DbResultSet built afterwards, until it is replaced.
   */
  private SearchFilter searchFilter = null;
  

  /**
   * The collaborators come in through setters. connectionCreator must be set before any connection
   * is needed, and permission before any write method.
   */
  public DbStatementImpl() {}

  public LoggerManager getLoggerManager() {
    return loggerManager;
  }

  public void setLoggerManager(LoggerManager loggerManager) {
    this.loggerManager = loggerManager;
  }

  public SojaLevel getLogLevel() {
    return logLevel;
  }

  public void setLogLevel(SojaLevel logLevel) {
    this.logLevel = logLevel;
    // The level is also pushed into the current bind-value set, so its own logging follows this
    // statement's level.
    if (parameters != null) {
      parameters.setLogLevel(getLogLevel());
    }
  }

  public String getSystemId() {
    return systemId;
  }

  public void setSystemId(String systemId) {
    this.systemId = systemId;
  }

  public String getProcessId() {
    return processId;
  }

  public void setProcessId(String processId) {
    this.processId = processId;
  }
  
  public void setConnectionCreator(ConnectionCreator connectionCreator) {
    this.connectionCreator = connectionCreator;
  }
  
  public void setDataCacheManager(DataCacheManager dataCacheManager) {
    this.dataCacheManager = dataCacheManager;
  }
  
  public void setPermission(Permission permission) {
    this.permission = permission;
  }
  
  /**
   * Example: with autoClose true, three queries use three separate connections; after
   * setAutoClose(false), all three share the one held connection.
   */
  protected Connection createConnection() throws SQLException {
    Connection connection;

    // With autoClose true, a new connection is made on every call. With it false and nothing held,
    // one is made and kept. With it false and one held, the held one is reused.
    if (autoClose || this.connection == null) {
      final String ds_ErrorMsg = "数据库连结未能建立!";
      
      try {
        connection = connectionCreator.createConnection();
        if (connection != null) {
          // The user name is captured at once, so every later log line and error message can show
          // it.
          dbUserId = connection.getMetaData().getUserName();
        }
      } catch (SQLException sqlEx) {
        // A driver failure and a null connection both surface as CannotGetConnectionException;
        // only the null case is logged here.
        throw new CannotGetConnectionException("createConnection",
            sqlEx, null);
      }
      
      if (connection == null) {
        log(SojaLevel.WARNING, ds_ErrorMsg);
        throw new CannotGetConnectionException("createConnection",
            new SQLException(ds_ErrorMsg), null);
      }

      if (autoClose == false && this.connection == null) {
        this.connection = connection;
      }
    } else {
      connection = this.connection;
    }

    return connection;
  }

  protected void closeConnection(Connection connection) {
    // Does nothing when autoClose is false, so a held connection outlives the call. Otherwise
    // auto-commit is restored to true, because the update methods switch it off. Pending work is
    // committed, errors are ignored, and the connection is always handed back.
    if (autoClose && connection != null) {
      try {
        connection.setAutoCommit(true);
        connection.commit();
      } catch (Exception e) {
      }

      connectionCreator.closeConnection(connection);
    }
  }

  /**
   * Rolls back a batch that failed with a runtime error, so closeConnection does not commit its
   * earlier statements. A failing rollback is ignored, so the original error is the one thrown.
   */
  private void rollbackQuietly(Connection conn) {
    if (conn != null) {
      try {
        conn.rollback();
      } catch (SQLException e) {
      }
    }
  }

  // ---------------------------JDBC standard API--
  public void setStmt() throws SQLException {

  }

  // sets SQL
  public void setSql(String sql) throws SQLException {
    // Resetting to 1 and 0 makes the next executeDbQuery() compute page one. Dropping the saved
    // bind values stops an earlier query's values from being reused for new SQL.
    startRow = 1;
    endRow = 0;

    this.sql = sql;
    parametersForDbQuery = null;
  }

  // sets SQL, keeping the current result set type and concurrency
  public void setPstmt(String sql) throws SQLException {
    setSql(sql);
    // The three-argument form calls setSql again with the same text, which changes nothing
    // further.
    setPstmt(this.sql, resultSetType, resultSetConcurrency);
  }

  // sets SQL with the given result set type and concurrency
  public void setPstmt(String sql, int resultSetType,
      int resultSetConcurrency) throws SQLException {
    setSql(sql);

    // These settings stay in force for all later queries and PreparedStatements until changed
    // again.
    this.resultSetType = resultSetType;
    this.resultSetConcurrency = resultSetConcurrency;
  }

  // sets max number of rows for resultset
  public void setMaxRow(int maxRow) {
    this.maxRow = maxRow;
  }

  // gets max number of rows for resultset
  public int getMaxRow() {
    // Zero or a negative value means no limit. For example, setMaxRow(0) makes
    // executeDbQuery(String) request rows 1 to Integer.MAX_VALUE.
    return (maxRow > 0 ? maxRow : Integer.MAX_VALUE);
  }

  public void setAutoCommit(boolean autoCommit) throws SQLException {
    // Only a held connection is affected. In autoClose mode each update method sets auto-commit on
    // its own connection.
    if (connection != null) {
      connection.setAutoCommit(autoCommit);
    }
  }

  public void commit() throws SQLException {
    if (connection != null) {
      connection.commit();
    }
  }

  public void rollback() throws SQLException {
    if (connection != null) {
      connection.rollback();
    }
  }

  // sets autoClose
  public void setAutoClose(boolean autoClose) throws SQLException {
    this.autoClose = autoClose;
    // Turning autoClose off opens the held connection at once, so commit and rollback have a
    // target before the first query. Turning it back on leaves a held connection open until
    // close().
    if (!autoClose && connection == null) {
      connection = createConnection();
    }
  }

  // ---------------------------extended API--
  public void enableDataCache(String preDataName, long dataLifeTime) {
    // Applies to the next executeDbQuery call only, whose finally block resets both values.
    this.preDataName = preDataName;
    this.dataLifeTime = dataLifeTime;
  }

  public void enableDataCache(String preDataName, String dataLifeTime) {
    this.preDataName = preDataName;
    // DateUtils.parseMilliSecond converts the text form into milliseconds.
    this.dataLifeTime = DateUtils.parseMilliSecond(dataLifeTime);
  }
  
  public void clearDataCache(String preDataName) {
    if (dataCacheManager != null) {
      // Keys written by executeDbQuery start with the preDataName followed by "_". Passing the
      // same name here therefore targets that query's entries, as matched by clearLike.
      dataCacheManager.getDataCache().clearLike(preDataName);
    }
  }

  public Map getDataCacheStatus() {
    // Returns null when no cache manager has been set.
    return (dataCacheManager != null ? dataCacheManager.getDataCache().getStatus() : null);
  }

  public void setShifts(Map shifts) {
    if (shifts != null) {
      // Merges: same-named columns are replaced and other existing entries are kept.
      lm_Shifts.putAll(shifts);
    }
  }

  public void setShift(String columnName, Map shift) {
      lm_Shifts.put(columnName, shift);
  }
  
  public void clearShifts() {
    lm_Shifts.clear();
  }
  
  /**
   * clears parameters
   */
  public void clearParameters() throws SQLException {
    // clears dataLifeTime after sql executed
    dataLifeTime = 0;
    // Also cancels a pending enableDataCache, so calling this before a query turns caching off for
    // it.
    preDataName = null;

    // clears parameters
    parameters.clear();
  }

  // ---------------------------setXX method--
  public void setString(int index, String value) throws SQLException {
    // The setX methods only record values in parameters. Binding to a real statement happens
    // later, when an execute method calls DbParameters.bind.
    parameters.setString(index, value);
  }

  public void setInt(int index, int value) throws SQLException {
    parameters.setInt(index, value);
  }

  public void setByte(int index, byte value) throws SQLException {
    parameters.setByte(index, value);
  }

  public void setShort(int index, short value) throws SQLException {
    parameters.setShort(index, value);
  }

  public void setBoolean(int index, boolean value) throws SQLException {
    parameters.setBoolean(index, value);
  }

  public void setDate(int index, Date value) throws SQLException {
    parameters.setDate(index, value);
  }

  public void setTime(int index, Time value) throws SQLException {
    parameters.setTime(index, value);
  }

  public void setTimestamp(int index, Timestamp value) throws SQLException {
    parameters.setTimestamp(index, value);
  }

  public void setLong(int index, long value) throws SQLException {
    parameters.setLong(index, value);
  }

  public void setFloat(int index, float value) throws SQLException {
    parameters.setFloat(index, value);
  }

  public void setDouble(int index, double value) throws SQLException {
    parameters.setDouble(index, value);
  }

  public void setBytes(int index, byte[] value) throws SQLException {
    parameters.setBytes(index, value);
  }

  public void setArray(int index, Array value) throws SQLException {
    parameters.setArray(index, value);
  }

  public void setBigDecimal(int index, BigDecimal value) throws SQLException {
    parameters.setBigDecimal(index, value);
  }

  public void setBlob(int index, Blob value) throws SQLException {
    parameters.setBlob(index, value);
  }

  public void setClob(int index, Clob value) throws SQLException {
    parameters.setClob(index, value);
  }

  public void setAsciiStream(int index, InputStream input, int length)
      throws SQLException {
    parameters.setAsciiStream(index, input, length);
  }

  public void setCharacterStream(int index, Reader input, int length)
      throws SQLException {
    parameters.setCharacterStream(index, input, length);
  }

  public void setBinaryStream(int index, InputStream input, int length)
      throws SQLException {
    parameters.setBinaryStream(index, input, length);
  }

  public void setObject(int index, Object value) throws SQLException {
    parameters.setObject(index, value);
  }

  // ---------------------------Data update methods--
  public boolean execute(String sql) throws SQLException,
      UnauthorizedException {
    // The DATA_RIGHTS check runs before any connection is opened, so a refused call never touches
    // the database.
    if (!permission.hasAdvanced(Permission.DATA_RIGHTS)) {
      throw new UnauthorizedException("没有更新数据库的权限!");
    }
    
    Statement stmt = null;
    boolean db_Return;
    Connection connection = null;

    try {
      connection = createConnection();
      stmt = connection.createStatement();

      // The provider's refreshSql result is the text that is executed, logged and passed to the
      // translator on error.
      sql = getDbProvider().refreshSql(sql);

      log(SojaLevel.FINEST, "语句: " + sql);
      // JDBC returns true when the first result is a ResultSet, and false for an update count or
      // no result.
      db_Return = stmt.execute(sql);
    } catch (SQLException sqle) {
      log(SojaLevel.WARNING, "错误:" + sqle.getMessage() + "\n" +
          "UserId: " + dbUserId + ", " +
          "语句: " + sql);

      throw getDbSQLExceptionTranslator().buildDbSQLException("execute",
          sqle, sql);
    } finally {
      if (stmt != null) {
        try {
          stmt.close();
        } catch (Exception e) {
        }
      }

      // There is no explicit commit; closeConnection commits when autoClose is on.
      closeConnection(connection);
    }

    return db_Return;
  }

  public boolean execute(String[] sql) throws SQLException,
      UnauthorizedException {
    if (!permission.hasAdvanced(Permission.DATA_RIGHTS)) {
      throw new UnauthorizedException("没有更新数据库的权限!");
    }
    boolean db_Return = false;
    Statement stmt = null;
    String ls_Sql = null;
    Connection connection = null;

    try {
      connection = createConnection();
      stmt = connection.createStatement();

      // One Statement is shared by all entries, and the returned flag is the last entry's. An
      // empty array returns false.
      for (int i = 0; i < sql.length; i++) {
        ls_Sql = getDbProvider().refreshSql(sql[i]);

        log(SojaLevel.FINEST, "语句: " + ls_Sql);
        db_Return = stmt.execute(ls_Sql);
      }

      return db_Return;
    } catch (SQLException sqle) {
      // ls_Sql holds the failing entry. Entries that ran before it are not rolled back here, and
      // in autoClose mode closeConnection then commits.
      log(SojaLevel.WARNING, "错误:" + sqle.getMessage() + "\n" +
          "UserId: " + dbUserId + ", " +
          "语句: " + ls_Sql);

      throw getDbSQLExceptionTranslator().buildDbSQLException("execute String[]",
          sqle, sql);
    } finally {
      if (stmt != null) {
        try {
          stmt.close();
        } catch (Exception e) {
        }
      }

      closeConnection(connection);
    }
  }

  public boolean execute(Collection sql) throws SQLException,
      UnauthorizedException {
    if (!permission.hasAdvanced(Permission.DATA_RIGHTS)) {
      throw new UnauthorizedException("没有更新数据库的权限!");
    }
    boolean db_Return = false;
    Statement stmt = null;
    String ls_Sql = null;
    Connection connection = null;

    try {
      connection = createConnection();
      stmt = connection.createStatement();

      Iterator iSql = sql.iterator();
      while (iSql.hasNext()) {
        Object lo_Sql = iSql.next();

        // A null element stops the batch with an SQLException, which is handled like a driver
        // error below.
        if (lo_Sql == null) {
          throw new SQLException("SQL语句为NULL");
        } else {
          if (lo_Sql instanceof String) {
            ls_Sql = getDbProvider().refreshSql((String) lo_Sql);
          } else if (lo_Sql instanceof StringBuffer) {
            ls_Sql = getDbProvider().refreshSql(
                ((StringBuffer) lo_Sql).toString());
          } else {
            // Any other object is turned into text through StringBuffer.append, which uses its
            // string value.
            ls_Sql = getDbProvider().refreshSql(
                (new StringBuffer()).append(lo_Sql).toString());
          }

          log(SojaLevel.FINEST, "语句: " + ls_Sql);
          db_Return = stmt.execute(ls_Sql);
        }
      }

      return db_Return;
    } catch (SQLException sqle) {
      log(SojaLevel.WARNING, "错误:" + sqle.getMessage() + "\n" +
          "UserId: " + dbUserId + ", " +
          "语句: " + ls_Sql);

      throw getDbSQLExceptionTranslator().buildDbSQLException("execute collection",
          sqle, sql);
    } finally {
      if (stmt != null) {
        try {
          stmt.close();
        } catch (Exception e) {
        }
      }

      closeConnection(connection);
    }
  }

  /**
   * A PreparedStatement runs with its bound values and ignores sql, which then serves only for
   * logging; a plain Statement runs the text itself. With a null statement nothing runs and null
   * is returned.
   */
  private ResultSet executeQuery(Statement pstmt, String sql) throws SQLException {
    ResultSet rs = null;

    try {
      if (pstmt != null) {
        if (pstmt instanceof PreparedStatement) {
          rs = ((PreparedStatement) pstmt).executeQuery();
        } else {
          rs = pstmt.executeQuery(sql);
        }

        if (rs == null) {
          log(SojaLevel.FINEST, "executeQuery: Result is null!");
        }

        // JDBC's isBeforeFirst is false for a result with no rows, so this line logs empty
        // results.
        if (!rs.isBeforeFirst()) {
          log(SojaLevel.FINEST, "executeQuery: ResultSet is blank!");
        }
      } else {
        log(SojaLevel.WARNING, "executeQuery: pstmt is null!");
      }
    } catch (SQLException sqle) {
      log(SojaLevel.WARNING, "systemId=" + systemId + ", " +
          "UserId: " + dbUserId + ", " +
          "错误: " + sqle.getMessage() + "\n" +
          "语句: " + sql);

      throw getDbSQLExceptionTranslator().buildDbSQLException("executeDbQuery",
          sqle, sql);
    }

    return rs;
  }
  
  // ---------------------------Data query methods--
  // 指定拦截器
  public void setQueryFilter(SearchFilter searchFilter) {
    this.searchFilter = searchFilter;
  }
  
  public DbResultSet executeDbQuery() throws SQLException {
    // Pages forward. Example: with maxRow 2000 after setSql, the first call reads rows 1-2000 and
    // the second reads 2001-4000.
    startRow = endRow + 1;

    // 需要再做设置，尤其是分布查询要套入变量
    if (startRow > 1 && parametersForDbQuery != null) {
      // On later pages the live parameters were emptied by the previous call, so the saved clone
      // is bound again and becomes the live set.
      parameters = parametersForDbQuery;
    }
    
    endRow = startRow + getMaxRow() - 1;

    // sql is the text from setSql, or from the last executeDbQuery call with a sql argument, since
    // that call overwrites it.
    DbResultSet dbrs = executeDbQuery(sql, startRow, endRow, parameters);
    return dbrs;
  }
  
  public DbResultSet executeDbQuery(String sql) throws SQLException {
    // Always reads page one. The four-argument method stores this window, so a following
    // executeDbQuery() continues at row maxRow + 1.
    return executeDbQuery(sql, 1, getMaxRow(), parameters);
  }

  public DbResultSet executeDbQuery(String sql, DbParameters dbParameters)
      throws SQLException {
    return executeDbQuery(sql, 1, getMaxRow(), dbParameters);
  }

  public DbResultSet executeDbQuery(String sql, int startRow,
      int endRow) throws SQLException {
    return executeDbQuery(sql, startRow, endRow, parameters);
  }

  /**
   * Steps: store sql and the window in fields, try the cache, otherwise query and wrap the rows,
   * store them if caching is on, save a clone of the bind values, then clear them. A null
   * dbParameters fails at isEmpty unless the cache answers first.
   */
  public DbResultSet executeDbQuery(String sql, int startRow,
      int endRow, DbParameters dbParameters) throws SQLException {
    ResultSet rs = null;
    Statement stmt = null;
    PreparedStatement pstmt = null;
    String hashCode;
    DbResultSet dbrs;
    Connection connection = null;
    
    try {
      this.sql = sql;
      this.startRow = startRow;
      this.endRow = endRow;

      dbrs = null;
      hashCode = null;
      if (dataLifeTime > 0) {
        // The key is preDataName, then "_", then the int sum of two hashes: one of the SQL and one
        // of a text holding the window and the parameters. Example: preDataName "orders", SQL hash
        // 10 and descriptor hash 5 give "orders_15". The int sum wraps on overflow.
        hashCode = String.valueOf(
            StringUtils.nullToString(preDataName)).concat("_"
            + String.valueOf(sql.hashCode()
            + (new StringBuffer("startRow=").append(startRow).
            append(", endRow=").append(endRow).append(",").
            append("parameters=").append(dbParameters.toString()))
              .toString().hashCode()));

        if (dataCacheManager != null) {
          dbrs = (DbResultSet) dataCacheManager.getDataCache().get(hashCode);
        }
      }

      // A cached DbResultSet may already have been read by an earlier caller, so it is rewound
      // before being returned.
      if (dbrs != null) {
        log(SojaLevel.FINEST, "从缓冲池中获取数据! 数据数量="
            + dbrs.getRowCount() + ", key=" + hashCode + ", 语句: " + sql);
        dbrs.beforeFirst();
      } else {
        connection = createConnection();

        log(SojaLevel.FINER, "语句: " + sql + ", 过滤器(searchFilter): "
            + searchFilter);
        
        // No bind values means a plain Statement. Otherwise a PreparedStatement is made with the
        // same type and concurrency, and the values are bound first.
        if (dbParameters.isEmpty()) {
          stmt = connection.createStatement(resultSetType,
              resultSetConcurrency);
          rs = executeQuery(stmt, sql);
        } else {
          // 有绑变量
          pstmt = connection.prepareStatement(sql, resultSetType,
              resultSetConcurrency);

          dbParameters.setLoggerManager(loggerManager);
          dbParameters.bind(pstmt);
          rs = executeQuery(pstmt, sql);
        }

        if (rs == null) {
          log(SojaLevel.FINER, "executeDbQuery: Result is null!");
        }

        // The result set, statements and connection are closed in finally before this method
        // returns. The DbResultSet can therefore serve only what it holds once constructed.
        dbrs = new DbResultSet(getLogLevel(), getDbProvider(), lm_Shifts, rs,
            searchFilter, startRow, endRow);

        // 数据池处理
        if (dataLifeTime > 0 && dataCacheManager != null) {
          // assign registers the entry, and the get that follows makes the builder run, so the
          // data enters the pool now instead of on first use.
          DataBuilder dataBuilder = new DataBuilderForDbResultSet(dbrs);

          DataEntry dataEntry = new DataEntryImpl();
          dataEntry.setKey("");
          dataEntry.setDbType("");
          dataEntry.setDataBuilder(dataBuilder);
          dataEntry.setLifeTime(dataLifeTime);

          dataCacheManager.getDataCache().assign(hashCode, dataEntry);
          dataCacheManager.getDataCache().get(hashCode); // loads the data into the data pool

          log(SojaLevel.FINER, "数据写入缓冲池(" + dataCacheManager.getCacheName() +
              ") " +
              ", 记录数: " + dbrs.getRowCount() + ", key: " + hashCode + ", " +
              "dataLifeTime: " + (dataLifeTime / 1000) + "s");
        }
      }

      if (dbParameters != null) {
        // The clone must be taken before clearParameters: dbParameters may be this.parameters
        // itself, which clearParameters empties.
        parametersForDbQuery = (DbParameters) dbParameters.clone();
      } else {
        parametersForDbQuery = null;
      }
      
      // 释放PreparedStatement实例参数
      clearParameters();
    } finally {
      // Reset in finally as well, so a failed query does not leave caching switched on for the
      // next one.
      dataLifeTime = 0;
      preDataName = null;

      if (rs != null) {
        try {
          rs.close();
        } catch (Exception e) {
        }
      }

      if (stmt != null) {
        try {
          stmt.close();
        } catch (Exception e) {
        }
      }

      if (pstmt != null) {
        try {
          pstmt.close();
        } catch (Exception e) {
        }
      }

      // In autoClose mode the connection is committed and released; a held connection stays open.
      closeConnection(connection);
    }

    return dbrs;
  }

  // ---------------------------executeUpdate-----------------------
  public int executeUpdate(String sql) throws SQLException,
      UnauthorizedException {
    // Binds the values collected through the setX methods.
    return executeUpdate(sql, parameters);
  }

  public int executeUpdate(String sql, DbParameters dbParameters)
      throws SQLException, UnauthorizedException {
    Vector vector = new Vector();

    // A single set is wrapped in a Vector so that the collection form handles both cases.
    dbParameters.setLoggerManager(loggerManager);
    vector.add(dbParameters);

    return executeUpdate(sql, vector);
  }

  public int executeUpdate(String sql, Collection cParameters)
      throws SQLException, UnauthorizedException {
    if (!permission.hasAdvanced(Permission.DATA_RIGHTS)) {
      throw new UnauthorizedException("没有更新数据库的权限!");
    }
    int li_return = 0;
    Connection conn = null, connection = null;
    PreparedStatement pstmt = null;

    try {
      connection = createConnection();
      conn = connection;
      // Auto-commit is turned off so all parameter sets commit or roll back together.
      // closeConnection turns it back on in autoClose mode, but a held connection is left with it
      // off.
      conn.setAutoCommit(false);

      String ls_Sql = getDbProvider().refreshSql(sql);

      log(SojaLevel.FINE, "语句: " + ls_Sql + ", 参数个数: " + cParameters.size());
      // The statement is prepared once and re-bound for each set; the counts are summed. Example:
      // sets updating 1, 0 and 2 rows return 3, and an empty collection returns 0.
      pstmt = createPreparedStatement(connection, ls_Sql);

      Iterator iParameters = cParameters.iterator();
      while (iParameters.hasNext()) {
        DbParameters dbParameters = (DbParameters) iParameters.next();

        dbParameters.setLoggerManager(loggerManager);
        dbParameters.bind(pstmt);
        int li_Update = pstmt.executeUpdate();
        log(SojaLevel.FINE, "执行Update成功, 返回值: " + li_Update);

        li_return += li_Update;
      }

      conn.commit();
      // 释放PreparedStatement实例参数
      clearParameters();

      return li_return;
    } catch (SQLException sqle) {
      if (conn != null) {
        // Rollback comes first, so nothing from the partial batch survives the commit in
        // closeConnection.
        conn.rollback();
      }

      log(SojaLevel.WARNING, "错误: " + sqle.getMessage() + "\n" +
          "UserId: " + dbUserId + ", " +
          "语句: " + sql);

      throw getDbSQLExceptionTranslator().buildDbSQLException("executeDbQuery with collection parameters",
          sqle, sql);
    } finally {
      if (pstmt != null) {
        try {
          pstmt.close();
        } catch (Exception e) {
        }
      }

      closeConnection(connection);
    }
  }

  public int executeUpdate(String[] sql) throws SQLException,
      UnauthorizedException {
    if (!permission.hasAdvanced(Permission.DATA_RIGHTS)) {
      throw new UnauthorizedException("没有更新数据库的权限!");
    }
    int li_return = 0;
    Connection conn = null;
    Connection connection = null;
    PreparedStatement pstmt = null;
    String ls_Sql = null;

    try {
      connection = createConnection();
      conn = connection;
      conn.setAutoCommit(false);

      log(SojaLevel.FINE, "开始执行 " + sql.length + " 个语句");

      for (int i = 0; i < sql.length; i++) {
        ls_Sql = getDbProvider().refreshSql(sql[i]);

        log(SojaLevel.FINEST, "语句: " + ls_Sql);

        // Each entry gets its own PreparedStatement, closed right after use. If an entry fails,
        // finally closes the statement that was open at the time.
        pstmt = createPreparedStatement(connection, ls_Sql);
        // Counts are summed across entries. Example: two statements updating 4 and 1 rows return
        // 5.
        li_return += pstmt.executeUpdate();
        pstmt.close();
      }

      conn.commit();

      // 释放PreparedStatement实例参数
      clearParameters();
      return li_return;
    } catch (SQLException sqle) {
      if (conn != null) {
        conn.rollback();
      }

      log(SojaLevel.WARNING, "错误: " + sqle.getMessage() + "\n" +
          "UserId: " + dbUserId + ", " +
          "语句: " + ls_Sql);

      throw getDbSQLExceptionTranslator().buildDbSQLException("executeUpdate String[]",
          sqle, sql);
    } finally {
      if (pstmt != null) {
        try {
          pstmt.close();
        } catch (Exception e) {
        }
      }

      closeConnection(connection);
    }
  }

  public int executeUpdate(String[] sql, DbParameters[] dbParameters)
      throws SQLException, UnauthorizedException {
    if (!permission.hasAdvanced(Permission.DATA_RIGHTS)) {
      throw new UnauthorizedException("没有更新数据库的权限!");
    }

    // Checked before any connection is opened. A null array or unequal lengths raise
    // UnauthorizedException with this message.
    if (sql == null || dbParameters == null || sql.length != dbParameters.length) {
      throw new UnauthorizedException("语句(SQL)的个数和参数(DbParemeter)的个数必须相同");
    }

    int li_return = 0;
    Connection conn = null;
    Connection connection = null;
    PreparedStatement pstmt = null;
    String ls_Sql = null;

    try {
      connection = createConnection();
      conn = connection;
      conn.setAutoCommit(false);

      log(SojaLevel.FINE, "开始执行 " + sql.length + " 个语句");

      for (int i = 0; i < sql.length; i++) {
        ls_Sql = getDbProvider().refreshSql(sql[i]);

        log(SojaLevel.FINEST, "语句: " + ls_Sql);

        pstmt = createPreparedStatement(connection, ls_Sql);

        // 绑定参数
        if (dbParameters[i] != null) {
          // A null entry runs its statement without any bound values.
          dbParameters[i].bind(pstmt);
        }

        li_return += pstmt.executeUpdate();
        pstmt.close();
      }

      conn.commit();
      // 释放PreparedStatement实例参数
      clearParameters();

      return li_return;
    } catch (SQLException sqle) {
      if (conn != null) {
        conn.rollback();
      }

      log(SojaLevel.WARNING, "错误: " + sqle.getMessage() + "\n" +
          "UserId: " + dbUserId + ", " +
          "语句: " + ls_Sql);

      throw getDbSQLExceptionTranslator().buildDbSQLException("executeUpdate String[]",
          sqle, sql);
    } finally {
      if (pstmt != null) {
        try {
          pstmt.close();
        } catch (Exception e) {
        }
      }

      closeConnection(connection);
    }
  }

  public int executeUpdate(Collection sql) throws SQLException,
      UnauthorizedException {
    if (!permission.hasAdvanced(Permission.DATA_RIGHTS)) {
      throw new UnauthorizedException("没有更新数据库的权限!");
    }
    int li_return = 0;
    Connection conn = null;
    Connection connection = null;
    PreparedStatement pstmt = null;
    String ls_Sql = null;

    try {
      connection = createConnection();
      conn = connection;
      // Unlike the array forms, a successful run here does not call clearParameters, so collected
      // setX values remain.
      conn.setAutoCommit(false);

      log(SojaLevel.FINE, "开始执行 " + sql.size() + " 个语句");

      Iterator iSql = sql.iterator();
      while (iSql.hasNext()) {
        // Each element is cast to String, so any other element type fails with ClassCastException
        // rather than SQLException. The batch is rolled back for that as well.
        ls_Sql = getDbProvider().refreshSql((String) iSql.next());

        log(SojaLevel.FINEST, "语句: " + ls_Sql);

        // Each element gets its own PreparedStatement with the configured type and concurrency,
        // closed after it runs.
        pstmt = createPreparedStatement(connection, ls_Sql);
        li_return += pstmt.executeUpdate();
        pstmt.close();
      }

      conn.commit();
      return li_return;
    } catch (SQLException sqle) {
      if (conn != null) {
        conn.rollback();
      }

      log(SojaLevel.WARNING, "错误: " + sqle.getMessage() + "\n" +
          "UserId: " + dbUserId + ", " +
          "语句: " + ls_Sql);

      // The translator receives the failing statement, not the whole collection.
      throw getDbSQLExceptionTranslator().buildDbSQLException("executeUpdate collection",
          sqle, ls_Sql);
    } catch (RuntimeException re) {
      rollbackQuietly(conn);
      throw re;
    } finally {
      if (pstmt != null) {
        try {
          pstmt.close();
        } catch (Exception e) {
        }
      }

      closeConnection(connection);
    }
  }

  public int executeUpdate() throws SQLException, UnauthorizedException {
    // Runs the setSql text through executeUpdate(String), with the values collected by the setX
    // methods.
    return executeUpdate(sql);
  }

  // ---------------------------executeCallable-----------------------
  public int executeCallable(String sql) throws SQLException,
      UnauthorizedException {
    return executeCallable(sql, parameters);
  }

  public int executeCallable(String sql, DbParameters dbParameters)
      throws SQLException, UnauthorizedException {
    Vector vector = new Vector();
    // The logger manager is not set here; the collection form sets it on each set before binding.
    vector.add(dbParameters);

    return executeCallable(sql, vector);
  }

  public int executeCallable(String sql, Collection cParameters)
      throws SQLException, UnauthorizedException {
    if (!permission.hasAdvanced(Permission.DATA_RIGHTS)) {
      throw new UnauthorizedException("没有更新数据库的权限!");
    }
    int li_return = 0;
    Connection conn = null;
    Connection connection = null;
    CallableStatement cstmt = null;

    try {
      connection = createConnection();
      conn = connection;
      conn.setAutoCommit(false);

      String ls_Sql = getDbProvider().refreshSql(sql);

      log(SojaLevel.FINEST, "语句: " + ls_Sql + ", 参数个数: " + cParameters.size());

      // The callable statement gets the driver's default type and concurrency. It is bound and
      // executed once per set, and the counts are summed.
      cstmt = createCallableStatement(connection, ls_Sql);

      Iterator iParameters = cParameters.iterator();
      while (iParameters.hasNext()) {
        DbParameters dbParameters = (DbParameters) iParameters.next();

        dbParameters.setLoggerManager(loggerManager);
        dbParameters.bind(cstmt);

        // executeUpdate's count is added, so a call that changes no rows contributes 0.
        li_return += cstmt.executeUpdate();
      }

      conn.commit();
      // 释放PreparedStatement实例参数
      clearParameters();
      return li_return;
    } catch (SQLException sqle) {
      if (conn != null) {
        conn.rollback();
      }

      log(SojaLevel.WARNING, "错误: " + sqle.getMessage() + "\n" +
          "语句: " + sql);

      throw getDbSQLExceptionTranslator().buildDbSQLException("executeCallable sql with collection parameter",
          sqle, sql);
    } finally {
      if (cstmt != null) {
        try {
          cstmt.close();
        } catch (Exception e) {
        }
      }

      closeConnection(connection);
    }
  }

  public int executeCallable(String[] sql) throws SQLException,
      UnauthorizedException {
    if (!permission.hasAdvanced(Permission.DATA_RIGHTS)) {
      throw new UnauthorizedException("没有更新数据库的权限!");
    }
    int li_return = 0;
    Connection conn = null;
    Connection connection = null;
    CallableStatement cstmt = null;
    String ls_Sql = null;

    try {
      connection = createConnection();
      conn = connection;
      conn.setAutoCommit(false);

      log(SojaLevel.FINE, "开始执行 " + sql.length + " 个语句");

      for (int i = 0; i < sql.length; i++) {
        ls_Sql = getDbProvider().refreshSql(sql[i]);

        log(SojaLevel.FINEST, "语句: " + ls_Sql);

        // Each entry is prepared as its own callable statement and closed after it runs.
        cstmt = createCallableStatement(connection, ls_Sql);
        li_return += cstmt.executeUpdate();
        cstmt.close();
      }

      conn.commit();

      // 释放PreparedStatement实例参数
      clearParameters();
      return li_return;
    } catch (SQLException sqle) {
      if (conn != null) {
        conn.rollback();
      }

      log(SojaLevel.WARNING, "错误: " + sqle.getMessage() + "\n" +
          "UserId: " + dbUserId + ", " +
          "语句: " + ls_Sql);

      throw getDbSQLExceptionTranslator().buildDbSQLException("executeCallable String[]",
          sqle, sql);
    } finally {
      if (cstmt != null) {
        try {
          cstmt.close();
        } catch (Exception e) {
        }
      }

      closeConnection(connection);
    }
  }

  public int executeCallable(Collection sql) throws SQLException,
      UnauthorizedException {
    if (!permission.hasAdvanced(Permission.DATA_RIGHTS)) {
      throw new UnauthorizedException("没有更新数据库的权限!");
    }
    int li_return = 0;
    Connection conn = null;
    Connection connection = null;
    CallableStatement cstmt = null;
    String ls_Sql = null;

    try {
      connection = createConnection();
      conn = connection;
      conn.setAutoCommit(false);

      log(SojaLevel.FINE, "开始执行 " + sql.size() + " 个语句");

      Iterator iSql = sql.iterator();
      while (iSql.hasNext()) {
        // Elements are cast to String, as in executeUpdate(Collection); another element type
        // triggers the RuntimeException path with a rollback.
        ls_Sql = getDbProvider().refreshSql((String) iSql.next());

        log(SojaLevel.FINEST, "语句: " + ls_Sql);

        cstmt = createCallableStatement(connection, ls_Sql);
        li_return += cstmt.executeUpdate();
        cstmt.close();
      }

      conn.commit();
      return li_return;
    } catch (SQLException sqle) {
      if (conn != null) {
        conn.rollback();
      }

      log(SojaLevel.WARNING, "错误: " + sqle.getMessage() + "\n" +
          "UserId: " + dbUserId + ", " +
          "语句: " + ls_Sql);

      throw getDbSQLExceptionTranslator().buildDbSQLException("executeUpdate collection",
          sqle, sql);
    } catch (RuntimeException re) {
      rollbackQuietly(conn);
      throw re;
    } finally {
      if (cstmt != null) {
        try {
          cstmt.close();
        } catch (Exception e) {
        }
      }

      closeConnection(connection);
    }
  }

  public int executeCallable() throws SQLException, UnauthorizedException {
    // Runs the setSql text through executeCallable(String) with the collected bind values.
    return executeCallable(sql);
  }

  // ---------------------------executeQuery-----------------------
  public Row executeRowQuery(String ls_Sql) throws SQLException {
    // Reads page one through executeDbQuery(String) and returns its first row, or null when it is
    // empty. Like any query, it clears the collected bind values.
    DbResultSet dbrs = executeDbQuery(ls_Sql);
    return dbrs.next() ? dbrs.getRow() : null;
  }

  public String executeValueQuery(String ls_Sql) throws SQLException {
    // return the value of first column
    return executeValueQuery(ls_Sql, 1);
  }

  public String executeValueQuery(String ls_Sql, int i) throws SQLException {
    try {
      DbResultSet dbrs = executeDbQuery(ls_Sql);
      // A missing column becomes a plain SQLException, so callers deal with a single exception
      // type.
      return dbrs.next() ? dbrs.getRow().getString(i) : null;
    } catch (NoSuchColumnException e) {
      throw new SQLException("该字段不存在(NoSuchColumnException)!");
    }
  }

  public String executeValueQuery(String ls_Sql, String ls_ColumnName)
      throws SQLException {
    try {
      DbResultSet dbrs = executeDbQuery(ls_Sql);
      return dbrs.next() ? dbrs.getRow().getString(ls_ColumnName)
          : null;
    } catch (NoSuchColumnException e) {
      throw new SQLException("该字段(" + ls_ColumnName + ")" + "不存在(NoSuchColumnException)!");
    }
  }

  public void close() {
    // Commits and releases the held connection. Nulling the field lets a later call with autoClose
    // off create a fresh one. With no held connection this does nothing.
    if (connection != null) {
      try {
        connection.commit();
      } catch (Exception e) {
      }

      connectionCreator.closeConnection(connection);
      connection = null;
    }
    
  }

  public DbProvider getDbProvider() {
    // Asked again while the value is null or UNKNOWN, so the lookup repeats until the creator
    // reports a known provider.
    if (dbProvider == null || DbProvider.UNKNOWN.equals(dbProvider)) {
      dbProvider = connectionCreator.getDbProvider();
    }
    return dbProvider;
  }

  /**
   * Goes through createConnection and closeConnection like any other call, so it follows the
   * autoClose mode.
   */
  public DatabaseMetaData getMetaData() throws SQLException {
    Connection connection = null;
    try {
      connection = createConnection();
      return connection.getMetaData();
    } finally {
      closeConnection(connection);
    }
  }
  
  // -----private method-------------------------------------------
  private void log(SojaLevel sojaLevel, String info) {
    // A message is written when its level is at or after logLevel in SojaLevel's compareTo order.
    // With the default FINEST, every level is logged.
    if (logLevel.compareTo(sojaLevel) <= 0) {
        loggerManager.log(sojaLevel, "[DbStatementImpl] userId=" + dbUserId + ", " + info);
    }
  }

  protected void finalize() throws Throwable {
    super.finalize();
    // A statement dropped without close() still commits and releases its held connection once it
    // is finalized.
    close();
  }
  
  private PreparedStatement createPreparedStatement(Connection connection, String sql)
    throws SQLException {
    // Uses the type and concurrency from setPstmt, which default to scroll-insensitive and
    // read-only.
    return connection.prepareStatement(sql, resultSetType,
        resultSetConcurrency);
  }

  private CallableStatement createCallableStatement(Connection connection, String sql)
    throws SQLException {
    return connection.prepareCall(sql);
  }

  /**
   * A new translator is built on each call. SQLSERVER gets its own; ORACLE and every other
   * provider get the Oracle one.
   */
  private DbSQLExceptionTranslator getDbSQLExceptionTranslator() {
    DbSQLExceptionTranslator dbSQLExceptionTranslator = null;
    DbProvider dbProvider = getDbProvider();
    if (dbProvider.equals(DbProvider.ORACLE)) {
      dbSQLExceptionTranslator = new DbSQLExceptionTranslatorOracle();
    } else if (dbProvider.equals(DbProvider.SQLSERVER)) {
      dbSQLExceptionTranslator = new DbSQLExceptionTranslatorSqlServer();
    } else {
      dbSQLExceptionTranslator = new DbSQLExceptionTranslatorOracle();
    }
    return dbSQLExceptionTranslator;
  }
}
