/*
 * Keeps one DbConnection per pool name in a static map, built lazily the first time a name is
 * asked for. Building reads the pool's attributes from SojaProperties and creates the
 * ConnectionPool class by reflection. It then initialises the pool with the JNDI Context and wires
 * the pool, its DbProvider, the data cache manager and the logger manager into a new connection
 * object. setSystemId and setContext affect only connections built after they are called, because
 * built entries stay cached.
 */
package soja.database;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.naming.Context;

import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.base.SojaManagerFactory;
import soja.base.SojaProperties;
import soja.base.StackTrace;
import soja.base.StringUtils;
import soja.base.UnauthorizedException;
import soja.database.impl.DbConnectionImpl;
import soja.lang.cache.DataCacheManager;
import soja.lang.cache.impl.DataCacheManagerImpl;

/**
 * 数据库连接的登记处: 按名称从配置文件的 database 节点建立连接池, 包装为 DbConnection 并保存.
 * 
 * <pre>
 * &lt;database&gt;
 *   &lt;sys className="soja.database.pool.ApacheBasicDS" driver="..." serverURL="..." username="..." password="..."/&gt;
 *   &lt;app jndiName="jdbc/app"/&gt;
 * &lt;/database&gt;
 * </pre>
 * 
 * 先找 &lt;SYSTEMID&gt;_CONFIG.XML, 再找 SOJA_CONFIG.XML; sys 为系统库, app 为应用库 (缺省用 sys), 流程名的连接缺省用 app.
 * 没有 className 时, 有 jndiName 的用 JNDIDataSource, 否则用 ApacheBasicDS.
 */
public class DbResource {

	/**
	 * When set, this replaces SojaProperties.getSystemId; when null, that value is used instead.
	 */
	private static String systemId = null;

	private static Context context = null;

	// 名称 -> DbConnection
	private static Map dbConnections = new HashMap();

	private DbResource() {
	}

	public static void setSystemId(String systemId) {
		DbResource.systemId = systemId;
	}

	/**
	 * 容器的 JNDI Context, JNDIDataSource 在其中查找数据源
	 */
	public static void setContext(Context context) {
		DbResource.context = context;
	}

	/**
	 * Returns the live registry map itself. An entry removed through it is rebuilt the next time
	 * its name is requested.
	 */
	public static Map getDbConnections() {
		return dbConnections;
	}

	public static DbConnection createSysDbConnection() throws SQLException, UnauthorizedException {
		// Always uses the name sys with the default connection class.
		return createDbConnectionByName("sys", DbConnectionImpl.class);
	}

	public static DbConnection createDbConnection() throws SQLException, UnauthorizedException {
		return createDbConnection(null);
	}

	/**
	 * 流程的连接; 流程没有配置时用 app, app 也没有时用 sys
	 */
	public static DbConnection createDbConnection(String processId) throws SQLException, UnauthorizedException {
		String ls_Name = processId;
		// Example: processId p1 with neither p1 nor app configured resolves to sys. A name already
		// in the map counts as configured, whatever its config says.
		if (StringUtils.isEmpty(ls_Name) || !isConfigured(ls_Name)) {
			ls_Name = isConfigured("app") ? "app" : "sys";
		}
		return createDbConnectionByName(ls_Name, DbConnectionImpl.class);
	}

	/**
	 * 同一名称总是得到同一个连接对象
	 */
	public static synchronized DbConnection createDbConnectionByName(String poolName, Class dbConnectionImplClass)
			throws SQLException, UnauthorizedException {
		// The method is synchronized on the class, so two threads asking for the same new name
		// cannot build two pools.
		DbConnection dbConnection = (DbConnection) dbConnections.get(poolName);
		if (dbConnection == null) {
			Properties config = getConfig(poolName);
			if (config == null) {
				throw new SQLException(new StringBuffer("没有数据库连接池(").append(poolName).append(")的配置").toString());
			}
			String ls_ClassName = config.getProperty("className", config.containsKey("jndiName") ? "soja.database.pool.JNDIDataSource"
					: "soja.database.pool.ApacheBasicDS");
			SojaLog.log(SojaLevel.FINE, new StringBuffer("建立数据库连接池 ").append(poolName).append(": ").append(ls_ClassName).toString());
			ConnectionPool pool;
			try {
				// The pool and the connection are made through their no-argument constructors. Any
				// reflection failure is rethrown as an SQLException naming the pool.
				pool = (ConnectionPool) Class.forName(ls_ClassName).newInstance();
				dbConnection = (DbConnection) dbConnectionImplClass.newInstance();
			} catch (Exception e) {
				throw new SQLException(new StringBuffer("无法建立数据库连接池(").append(poolName).append("): ").append(e).toString());
			}
			// Exceptions from pool.init propagate as they are. Because the map put comes last, a
			// failure here caches nothing and a later call tries again.
			pool.init(context, config);
			dbConnection.setSystemId(getSystemId());
			dbConnection.setConnectionId(poolName);
			dbConnection.setCaller(StackTrace.getCaller());
			dbConnection.setConnectionCreator(pool);
			dbConnection.setDbProvider(pool.getDbProvider());
			dbConnection.setDataCacheManager((DataCacheManager) SojaManagerFactory.getInstance().getSojaManager(DataCacheManagerImpl.class));
			dbConnection.setLoggerManager(SojaLog.getLoggerManager());
			dbConnections.put(poolName, dbConnection);
		}
		return dbConnection;
	}

	private static String getSystemId() {
		// This is evaluated on every call, so a systemId set later applies to pools built later.
		return systemId != null ? systemId : SojaProperties.getSystemId();
	}

	private static boolean isConfigured(String name) {
		// The cache is checked before the config, so built pools count without re-reading it.
		return dbConnections.containsKey(name) || getConfig(name) != null;
	}

	// 连接池的配置: 系统的配置文件优先, 然后是 soja 的
	private static Properties getConfig(String name) {
		Map lm_Config = null;
		// Example: with system id ABC, name app first reads ABC.database.app and, if that is
		// missing or empty, soja.database.app. An empty attribute map counts as no configuration.
		if (!StringUtils.isEmpty(getSystemId())) {
			lm_Config = SojaProperties.getAttributes(new StringBuffer(getSystemId()).append(".database.").append(name).toString());
		}
		if (lm_Config == null || lm_Config.isEmpty()) {
			lm_Config = SojaProperties.getAttributes(new StringBuffer("soja.database.").append(name).toString());
		}
		if (lm_Config == null || lm_Config.isEmpty()) {
			return null;
		}
		Properties config = new Properties();
		config.putAll(lm_Config);
		return config;
	}
}
