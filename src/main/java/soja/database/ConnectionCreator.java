package soja.database;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * 数据库连接创建者
 *
 */
public interface ConnectionCreator {
	
	/**
	 * 关闭连接
	 * 
	 * @param con
	 */
	public void closeConnection(Connection con);
	
	/**
	 * 创建连接
	 */
	public Connection createConnection() throws SQLException;
	
	/**
	 * 获得数据库提供者
	 */
	public DbProvider getDbProvider();

}
