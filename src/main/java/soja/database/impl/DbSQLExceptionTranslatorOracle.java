package soja.database.impl;

import java.sql.SQLException;

import soja.database.BadSqlGrammarException;
import soja.database.DataIntegrityException;
import soja.database.DbSQLExceptionTranslator;

/**
 * 实现 DbSQLExceptionTranslator 接口类, 翻译 Oracle的 SQLException
 */
public class DbSQLExceptionTranslatorOracle implements DbSQLExceptionTranslator {


	/* (non-Javadoc)
	 * @see soja.database.DbSQLExceptionTranslator#buildDbSQLException(java.lang.String, java.sql.SQLException, java.lang.Object)
	 */
	public SQLException buildDbSQLException(String task, SQLException sqlEx, Object sql){

		// The SQL is converted to text only when present, so the translated exception may carry a
		// null statement.
		String ls_Sql = null;
		if (sql != null) {
			ls_Sql = sql.toString();
		}
		
		/* Oracle:
		 * 900 -- invalid SQL statement
		 * 903 -- invalid table name
		 * 904 -- invalid column name
		 * 917 -- Missing comma
		 * 926 -- unable to parse values
		 * 936 -- missing expression
		 * 942 -- table or view does not exist
		 * 17006 -- Invalid column name
		 */
		if (
		sqlEx.getErrorCode() == 900 ||
		sqlEx.getErrorCode() == 903 ||
		sqlEx.getErrorCode() == 904 ||
		sqlEx.getErrorCode() == 917 ||
		sqlEx.getErrorCode() == 926 ||
		sqlEx.getErrorCode() == 936 ||
		sqlEx.getErrorCode() == 942 ||
		sqlEx.getErrorCode() == 17006
		) {
			// These vendor codes are reported as grammar errors; the original exception is passed
			// along as the cause.
			return new BadSqlGrammarException(task, sqlEx, ls_Sql);
		}
		
		/* Oracle:
		 * 1 -- unique index violated
		 * 1400 -- cannot update column to NULL
		 * 1722 -- invalid number
		 * 2291 -- integrity constraint violated -- parent key not found	 */
		if (
		sqlEx.getErrorCode() == 1 ||
		sqlEx.getErrorCode() == 1400 ||
		sqlEx.getErrorCode() == 1722 ||
		sqlEx.getErrorCode() == 2291
		) {
			// Note that 1722 (invalid number) is grouped with constraint errors here.
			return new DataIntegrityException(task, sqlEx, ls_Sql);
		}
		// Any other code is returned unchanged, so callers always get a non-null SQLException.
		return sqlEx;
	}	
}
