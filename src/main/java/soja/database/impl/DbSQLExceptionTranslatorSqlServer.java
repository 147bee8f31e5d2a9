package soja.database.impl;

import java.sql.SQLException;

import soja.database.BadSqlGrammarException;
import soja.database.DataIntegrityException;
import soja.database.DbSQLExceptionTranslator;

/**
 * 实现 DbSQLExceptionTranslator 接口类, 翻译 Sql Server 的 SQLException
 */
public class DbSQLExceptionTranslatorSqlServer implements DbSQLExceptionTranslator {


	/* (non-Javadoc)
	 * @see soja.database.DbSQLExceptionTranslator#buildDbSQLException(java.lang.String, java.sql.SQLException, java.lang.Object)
	 */
	public SQLException buildDbSQLException(String task, SQLException sqlEx, Object sql){
		// The SQL text is null when no statement object was supplied.
		String ls_Sql = null;
		if (sql != null) {
			ls_Sql = sql.toString();
		}
		
		/* Microsoft SQL Server:
		 * 207 -- Invalid column name
		 * 208 -- Invalid object name
		 */
		if (
		sqlEx.getErrorCode() == 207 ||
		sqlEx.getErrorCode() == 208
		) {
			// Only these two codes map to grammar errors; syntax errors with other codes pass
			// through untranslated.
			return new BadSqlGrammarException(task, sqlEx, ls_Sql);
		}
		
		/* Microsoft SQL Server:
		 * 2627 -- PK or UQ violation
		 * 8114 -- Invalid data conversion
		 * 8115 -- Arithmetic overflow error
		 */
		if (
		sqlEx.getErrorCode() == 2627 ||
		sqlEx.getErrorCode() == 8114 ||
		sqlEx.getErrorCode() == 8115
		) {
			return new DataIntegrityException(task, sqlEx, ls_Sql);
		}
		
		// Unmatched codes return the original exception unchanged.
		return sqlEx;
	}	
}
