/*
 * Keeps a pool of JDBC connections for one url and user. init registers the configured driver and
 * opens a first batch of connections into freeConnections, createConnection hands one out, and
 * closeConnection puts it back. Handing out and returning are both synchronized on the pool
 * instance, so a caller who finds no free connection and no room under maxConns waits on that
 * monitor until a return calls notifyAll or its timeout runs out. checkedOut counts the
 * connections currently handed out, and with the free list it gives the totals in getStats.
 * release closes only the free connections and deregisters the driver.
 */
package soja.database.pool;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.naming.Context;

import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.base.SojaProperties;
import soja.database.ConnectionPool;
import soja.database.DbProvider;
import soja.tools.MapUtils;
import soja.tools.ReflectUtils;

/**
 * 简单的 JDBC 连接池（Java Bean 模式）。
 * 
 * 实现 ConnectionPool 接口
 * 
 */
public class SimpleConnectionPool implements ConnectionPool {
    /* 用于跟踪连接 */
    private int checkedOut;

    /**
     * Kept from init because newConnection reads the password from it each time a connection is
     * opened later.
     */
    private Properties config;

    /**
     * Passed as the session tag to every SojaLog call.
     */
    private String sessionId;

    // 存放已用的连接
    protected Vector usedConnections = new Vector();

    // 存放未用的连接
    protected Vector freeConnections = new Vector();

    // 连接超时(秒)
    private int timeOut = 60;

    // 初始化连接数
    private int initConns = 5;

    // 最大连接数
    private int maxConns = 100;

    // 连接数据库所用的 url
    private String url = null;

    // 数据库用户名
    private String user = null;

    // 连接数据库的驱动类名
    private String driverClassName = null;

    // 存放驱动的列表
    private Vector drivers = new Vector();

    /* 数据库名称 */
    private DbProvider dbProvider = null;

    /**
     * 初始化一个简单连接池。
     * 
     * 参数含义：
     * <ul>
     * <li>driver JDBC 驱动
     * <li>url JDBC 连接
     * <li>user 用户名
     * <li>password 密码
     * <li>initConns 初始化连接数
     * <li>timeOut 连接超时(秒)
     * </ul>
     * 
     * @param config
     *            配置参数。
     * @exception SQLException
     */
    @Override
    public void init(Context context, Properties config) throws SQLException {
        // The url comes from the first of serverURL, url and serverUrl that gives a non-null
        // value, and the user likewise from username, user, userId and userName.
        url = ReflectUtils.getValueForString(config, "serverURL");
        if (url == null) {
            url = ReflectUtils.getValueForString(config, "url");
        }
        if (url == null) {
            url = ReflectUtils.getValueForString(config, "serverUrl");
        }
        user = ReflectUtils.getValueForString(config, "username");
        if (user == null) {
            user = ReflectUtils.getValueForString(config, "user");
        }
        if (user == null) {
            user = ReflectUtils.getValueForString(config, "userId");
        }
        if (user == null) {
            user = ReflectUtils.getValueForString(config, "userName");
        }
        // The chosen user is run through getELValueForString and the result replaces it, so that
        // result is what newConnection connects with and getUser returns.
        user = ReflectUtils.getELValueForString(config, user);
        // Missing settings fall back to 60 seconds, 100 connections and 5 initial connections;
        // maxConns 0 lets getPooledConnection open connections without any limit.
        timeOut = MapUtils.getInt(config, "timeOut", 60);
        maxConns = MapUtils.getInt(config, "maxConns", 100);
        initConns = MapUtils.getInt(config, "initConns", 5);
        
        // Stored before any connection is opened, so later calls from getPooledConnection use the
        // same settings as the first batch below.
        this.config = config;

        driverClassName = (String) config.get("driver");
        // A driver that can't be loaded or registered is only logged, and init goes on, so the
        // connection attempts below depend on whatever drivers DriverManager already has.
        try {
            Driver driver = (Driver) Class.forName(driverClassName)
                    .newInstance();
            DriverManager.registerDriver(driver);
            // Remembered so that release can deregister exactly this driver instance.
            drivers.addElement(driver);
            SojaLog.log(SojaLevel.FINER, new StringBuffer(
                    "Registered JDBC driver ").append(driverClassName)
                    .toString(), sessionId);
        } catch (Exception e) {
            SojaLog.log(SojaLevel.WARNING, new StringBuffer(
                    "Can't register JDBC driver: ").append(driverClassName)
                    .toString(), e, sessionId);
        }

        /* 初始化一组连接 */
        for (int i = 0; i < initConns; i++) {
            // Each failed first connection is silently skipped, so the free list can start with
            // fewer than initConns entries, or none; the pool then opens connections on demand.
            try {
                Connection pc = newConnection(config);
                freeConnections.addElement(pc);
            } catch (SQLException e) {
            }
        }
        SojaLog.log(SojaLevel.FINER, new StringBuffer(String.valueOf(
                SojaProperties.getProperty(
                        "soja.message.database.SimpleConnectionPool.created",
                        "初始化一个 SimpleConnectionPool 连接池"))).toString(), sessionId);
    }
    
    public String getUrl() {
        return url;
    }
    
    public String getUser() {
        return user;
    }

    /**
     * 生成一个连接。
     * 
     * 由配置参数 timeOut( 连接超时 ), maxConns( 最大连接 ), 来确定是重用连接还是建立一个新连接。
     * 
     * @return Connection 数据库连接。
     */
    @Override
    public Connection createConnection() throws SQLException {
        SojaLog.log(SojaLevel.FINEST, new StringBuffer(String.valueOf(
                SojaProperties
                        .getProperty(
                                "soja.message.database.SimpleConnectionPool.received",
                                "获得一个 SimpleConnectionPool 连接池"))).toString(), sessionId);
        try {
            // timeOut is in seconds and getConnection takes milliseconds, so the default 60
            // becomes 60000.
            Connection connection = getConnection(timeOut * 1000);
            // The provider is read from the product name of the first connection handed out, and
            // read again only while it is still UNKNOWN; if getDbProvider already set it from the
            // driver class name to any other value, that value stays.
            if(dbProvider == null || DbProvider.UNKNOWN.equals(dbProvider)) {
                dbProvider = DbProvider.parse(connection.getMetaData().getDatabaseProductName());
            }
            return connection;
        } catch (SQLException e) {
            SojaLog
                    .log(
                            SojaLevel.WARNING,
                            new StringBuffer(String.valueOf(
                                    SojaProperties
                                            .getProperty(
                                                    "soja.message.database.SimpleConnectionPool.receivedFailure",
                                                    "获得 SimpleConnectionPool 连接池失败")))
                                    .toString(), e, sessionId);
            // Rethrown after logging, so callers still see the timeout or the connection failure.
            throw e;
        }
    }

    // 从连接池中获得连接
    private synchronized Connection getConnection(long timeout) throws SQLException {
        // Takes a free connection, or opens a new one while under maxConns, or else waits. Because
        // this method is synchronized, wait releases the pool monitor, so closeConnection can run
        // and call notifyAll. Example: with a timeout of 60000, a wake-up after 20000 ms leaves
        // remaining at 40000 and the loop tries again; if nothing is free and there is no room
        // once the full time has passed, SQLException is thrown.
        long startTime = System.currentTimeMillis();
        Connection dbConn;
        long remaining = timeout;
        do {
            dbConn = getPooledConnection();
            if (dbConn != null) {
                // A connection that fails the probe goes into neither list nor the count, and a
                // nested call tries again with the time still left; that call's result is what
                // gets returned.
                if (!isConnectionOK(dbConn)) {
                    SojaLog
                            .log(
                                    SojaLevel.WARNING,
                                    SojaProperties
                                            .getProperty(
                                                    "soja.message.database.SimpleConnectionPool.removed",
                                                    "返回一个 SimpleConnectionPool 连接池"),
                                    sessionId);
                    /* 不应该再存在这个连接，获取同一连接池中的其它连接来试 */
                    dbConn = getConnection(remaining);
                } else {
                    // Counted only here, after the probe, so checkedOut matches the connections
                    // actually handed out; closeConnection undoes both steps.
                    checkedOut++;
                    usedConnections.add(dbConn);
                    SojaLog.log(SojaLevel.FINEST, getStats(), sessionId);
                }
                return dbConn;
            }
            // 没有可用的连接
            else {
                try {
                    SojaLog.log(SojaLevel.FINEST,
                            new StringBuffer("Waiting for connection Timeout=")
                                    .append(remaining).toString(), sessionId);
                    // Interruptions are swallowed and only cut a wait short, because remaining is
                    // always recomputed from the start time. With a timeout of 0, wait(0) blocks
                    // until notified, and then the loop ends.
                    wait(remaining);
                } catch (InterruptedException e) {
                }
                remaining = timeout - (System.currentTimeMillis() - startTime);
            }
        } while (remaining > 0);
        SojaLog.log(SojaLevel.FINEST, "Time-out while waiting for connection",
                sessionId);
        throw new SQLException("getConnection() timed-out");
    }

    // 看连接是否可用
    private boolean isConnectionOK(Connection dbConn) {
        // Tests a connection by asking isClosed and then opening and closing a statement; any
        // SQLException marks it unusable instead of propagating.
        Statement testStmt = null;
        boolean conn_OK;
        try {
            if (dbConn.isClosed()) {
                conn_OK = false;
            } else {
                testStmt = dbConn.createStatement();
                testStmt.close();
                conn_OK = true;
            }
        } catch (SQLException e) {
            if (testStmt != null) {
                try {
                    testStmt.close();
                } catch (SQLException e1) {
                }
            }
            conn_OK = false;
        }
        return conn_OK;
    }

    // 从连接池中取一个连接
    private Connection getPooledConnection() throws SQLException {
        Connection dbConn = null;
        // Takes the oldest free connection at index 0, since closeConnection appends at the end. A
        // new one is opened only when none is free and checkedOut is below maxConns; otherwise
        // null tells getConnection to wait.
        if (freeConnections.size() > 0) {
            dbConn = (Connection) freeConnections.firstElement();
            freeConnections.removeElementAt(0);
            SojaLog.log(SojaLevel.FINER, "从连接池中获得一个连接", sessionId);
        } else if ((maxConns == 0) || (checkedOut < maxConns)) {
            dbConn = newConnection(config);
        }
        return dbConn;
    }

    // 建立一个连接
    private Connection newConnection(Properties config) throws SQLException {
        Connection conn;
        // With no user configured, only the url is passed to DriverManager.
        if (user == null) {
            conn = DriverManager.getConnection(url);
        } else {
            // The password is read from config on every call, through the same two ReflectUtils
            // steps used for the user in init, and is never kept in a field.
            String password = ReflectUtils.getValueForString(config, "password", user);
            password = ReflectUtils.getELValueForString(config, password);
            conn = DriverManager.getConnection(url, user, password);
        }
        SojaLog.log(SojaLevel.FINER, new StringBuffer("userId=")
                .append(user)
                .append(", ").append( SojaProperties.getProperty(
                                        "soja.message.database.SimpleConnectionPool.new",
                                        "建立一个 SimpleConnectionPool 连接池")).toString(), sessionId);
        return conn;
    }

    /**
     * 把使用后的连接还给连接池。
     * 
     * @param conn
     *            Returned
     */
    @Override
    public synchronized void closeConnection(Connection conn) {
        // Each connection must be returned exactly once: every call appends it to the free list
        // and lowers the count by one, whatever its origin.
        freeConnections.addElement(conn);
        checkedOut--;
        usedConnections.remove(conn);
        SojaLog
                .log(
                        SojaLevel.FINER,
                        SojaProperties
                                .getProperty(
                                        "soja.message.database.SimpleConnectionPool.returned",
                                        "返回一个 SimpleConnectionPool 连接池"),
                        sessionId);
        // 唤醒等待连接的线程
        notifyAll();
    }

    /** 关闭连接池中的所有连接 */
    @Override
    public void release() {
        // Only free connections are closed; connections still handed out stay in usedConnections,
        // and checkedOut is left unchanged.
        Enumeration allConnections = freeConnections.elements();
        while (allConnections.hasMoreElements()) {
            Connection dbConn = (Connection) allConnections.nextElement();
            if (dbConn != null) {
                try {
                    dbConn.close();
                } catch (Exception e) {
                }
            }
        }
        Enumeration allDrivers = drivers.elements();
        while (allDrivers.hasMoreElements()) {
            Driver driver = (Driver) allDrivers.nextElement();
            try {
                // Failures here are ignored, so the free list is still cleared afterwards.
                DriverManager.deregisterDriver(driver);
            } catch (SQLException e) {
            }
        }
        freeConnections.removeAllElements();
    }

    // 返回数据库提供商
    @Override
    public DbProvider getDbProvider() {
        // Before any connection has been handed out, the provider can only be parsed from the
        // driver class name; createConnection replaces it later if that result is UNKNOWN.
        if(dbProvider == null) {
            dbProvider = DbProvider.parse(driverClassName);
        }
        return dbProvider;
    }
    
    /**
     * 有效连接数
     * 
     * @return int 当前持有的连接数
     */
    @Override
    public int getNumActive() {
        // The number of connections handed out and not yet returned through closeConnection.
        return checkedOut;
    }

    /**
     * 闲置连接数
     * 
     * @return int 始终返回 0
     */
    @Override
    public int getNumIdle() {
        return 0;
    }

    // 跟踪连接
    private String getStats() {
        // Total is free plus handed-out connections; for example, 3 free and 2 out gives Total
        // connections: 5 Available: 3 Checked-out: 2.
        return ("Total connections: " + (freeConnections.size() + checkedOut))
                + " Available: " + freeConnections.size() + " Checked-out: "
                + checkedOut;
    }
}
