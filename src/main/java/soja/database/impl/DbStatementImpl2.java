package soja.database.impl;

import java.sql.Connection;

/**
 * DbStatementImpl的扩展类, 开放了物理连接的 getConnection 方法
 */
public class DbStatementImpl2 extends DbStatementImpl {
	
	/**
	 * 返回数据库物理连接
	 * @return Connection
	 */
	public Connection getConnection() {
		// Exposes the protected physical connection field of the parent; it may be null when no
		// connection is currently open.
		return connection;
	}
}
