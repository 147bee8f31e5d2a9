/*
 * Caches the two-column value and name result for a code table in a static map shared by all
 * callers. The cache key combines system id, table, value column, name column and the optional
 * condition. The first request for a key runs the query, and later requests reuse the stored
 * result until clear is called.
 */
package soja.dataview;

import java.sql.SQLException;
import java.util.Properties;

import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.base.StringUtils;
import soja.database.DbResultSet;
import soja.database.DbStatement;

/**
 * 代码为有效代码，可以直接作为DbResultSet给前端显示或者DbStatement查询
 * 
 * 查询结果按系统、表、列和条件缓存
 */
public class DfcCode
{
	/**
	 * Static and process-wide, and grows by one entry for every distinct key until clear.
	 */
	private static Properties prop = new Properties();

	private DfcCode()
	{
	}

	public static DbResultSet get(DbStatement dbs, String ls_SystemId, String ls_TableName, String ls_ValueColumn, String ls_NameColumn, String ls_Tj)
			throws SQLException
	{
		// Example: "S1", "DEPT", "CODE", "NAME" with condition "ACTIVE = 1" gives
		// "S1::DEPT::CODE::NAME::ACTIVE = 1". A null system id becomes "null".
		String ls_Key = new StringBuffer(String.valueOf(ls_SystemId)).append("::").append(ls_TableName).append("::").append(ls_ValueColumn).append("::").append(
				ls_NameColumn).toString();
		if (!StringUtils.isEmpty(ls_Tj))
			ls_Key = new StringBuffer(ls_Key).append("::").append(ls_Tj).toString();

		// Any key containing "@" is neither queried nor cached; the method returns null at once.
		if (StringUtils.indexOf(ls_Key, "@") >= 0)
			return null;

		DbResultSet ldrs_Return = (DbResultSet) prop.get(ls_Key);
		if (ldrs_Return == null)
		{
			SojaLog.log(SojaLevel.FINEST, new StringBuffer("新建一个 DfcCode 数据(").append(ls_Key).append(")").toString());
			String ls_Sql = new StringBuffer("Select ").append(ls_ValueColumn).append(", ").append(ls_NameColumn).append(" From ").append(ls_TableName)
					.toString();
			if (!StringUtils.isEmpty(ls_Tj))
			{
				ls_Sql = new StringBuffer(ls_Sql).append(" Where ").append(ls_Tj).toString();
			}
			ldrs_Return = dbs.executeDbQuery(ls_Sql);
			prop.put(ls_Key, ldrs_Return);
		}
		else
		{
			SojaLog.log(SojaLevel.FINEST, new StringBuffer("从 DfcCode 池中获得数据(").append(ls_Key).append(")").toString());
		}
		// Each call returns a new DbResultSet built from the cached one, not the cached object
		// itself.
		return new DbResultSet(ldrs_Return);
	}

	public static void clear()
	{
		prop.clear();
	}
}
