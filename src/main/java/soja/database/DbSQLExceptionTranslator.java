package soja.database;

import java.sql.SQLException;

/**
 * 按数据库的错误代码把 SQLException 翻译为 DbSQLException 的子类
 */
public interface DbSQLExceptionTranslator {

	/**
	 * @param task  执行的任务
	 * @param sqlEx 数据库返回的异常
	 * @param sql   执行的语句 (String, String[] 或 Collection)
	 * @return 翻译后的异常, 无法翻译时返回原异常
	 */
	public SQLException buildDbSQLException(String task, SQLException sqlEx, Object sql);
}
