/*
 * Signals failure to obtain a database connection, passing the task, driver exception and SQL text
 * to DbSQLException.
 */
package soja.database;

import java.sql.SQLException;

/**
 * 无法获得数据库连接
 *
 */
public class CannotGetConnectionException extends DbSQLException {

	private static final long serialVersionUID = 636326311283577817L;

	public CannotGetConnectionException(String task, SQLException sqlEx, String sql) {
		super(task, sqlEx, sql);
	}

	public String getName() {
		return "无法获得数据库连接";
	}

}
