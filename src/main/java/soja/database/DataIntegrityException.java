/*
 * Signals a data-integrity violation, passing the task, driver exception and SQL text to
 * DbSQLException.
 */
package soja.database;

import java.sql.SQLException;

/**
 * 数据完整性异常
 *
 */
public class DataIntegrityException extends DbSQLException {
	
	private static final long serialVersionUID = -2844968452657815752L;

	public DataIntegrityException(String task, SQLException sqlEx, String sql) {
		super(task, sqlEx, sql);
	}
	
	public String getName() {
		return "数据完整性";
	}

}
