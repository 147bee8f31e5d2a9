/*
 * An SQLException whose message joins the task, the original message and the statement. SQLState,
 * vendor code and cause are copied from the wrapped exception.
 */
package soja.database;

import java.sql.SQLException;

/**
 * 数据库操作异常, 保留原异常的 SQLState 和错误代码, 以及执行的任务和语句
 */
public class DbSQLException extends SQLException {

	private static final long serialVersionUID = 4426315640254181735L;

	public DbSQLException(String task, SQLException sqlEx, String sql) {
		// A null task prints as "null" and a null sql drops the statement part, so task query with
		// message bad gives "query: bad".
		super(new StringBuffer(String.valueOf(task)).append(": ").append(sqlEx.getMessage())
				.append(sql == null ? "" : new StringBuffer(", 语句: ").append(sql).toString()).toString(),
				sqlEx.getSQLState(), sqlEx.getErrorCode(), sqlEx);
	}
}
