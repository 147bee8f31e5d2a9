/*
 * Signals SQL that failed because of bad grammar, passing the task, driver exception and SQL text
 * to DbSQLException.
 */
package soja.database;

import java.sql.SQLException;

/**
 * 错误的SQL语句格式
 *
 */
public class BadSqlGrammarException extends DbSQLException {

	private static final long serialVersionUID = 58554008146760687L;

	public BadSqlGrammarException(String task, SQLException sqlEx, String sql) {
		super(task, sqlEx, sql);
	}

	public String getName() {
		return "SQL语句格式错误";
	}

}
