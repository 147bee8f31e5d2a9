/*
 * Reads column metadata for one table from the AllData table and turns it into SQL. getAllData
 * runs two queries: the first finds the table's Id row, and the second reads its column rows
 * ordered by fOrder. The result is held in a field until setTableName clears it. getViewSql and
 * getPrimaryKey both walk that held result set, which getAllData rewinds before returning. A
 * statement must be supplied through the two-argument constructor, and enableDataCache should be
 * called before the first getAllData call, because the lifetime is applied only when the queries
 * run.
 */
package soja.dataview;

import soja.base.DateUtils;
import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.base.StringUtils;
import soja.database.DbResultSet;
import soja.database.DbStatement;
import soja.database.NoSuchColumnException;
import soja.database.Row;

public class AllData
{
	private String tableName = null;

	/**
	 * Reused for both metadata queries; its SQL is replaced by each setPstmt call.
	 */
	private DbStatement dbs = null;

	/**
	 * Column metadata from the last successful load. Null means not loaded yet, or the last
	 * attempt failed, so the next getAllData call tries again.
	 */
	private DbResultSet dbrs = null;

	/**
	 * Cache lifetime in milliseconds, passed to enableDataCache for both queries. Changing it does
	 * not reload rows already held in dbrs.
	 */
	private long dataLifeTime = 0;

	public AllData()
	{
	}

	public AllData(DbStatement dbs, String tableName)
	{
		this.dbs = dbs;
		// Upper-cased here and in setTableName, so the literal compared with oTrueName is always
		// upper case.
		this.tableName = StringUtils.toUpperCase(tableName);
	}

	public void setTableName(String tableName)
	{
		this.tableName = StringUtils.toUpperCase(tableName);
		// Drops the held metadata so the next getAllData reloads it for the new table.
		dbrs = null;
	}

	/**
	 * If want to get data from cache, you should call this function first. The value is in milliseconds.
	 * 
	 * @see DbStatement#enableDataCache(String, long)
	 */
	public void enableDataCache(long dataLifeTime)
	{
		this.dataLifeTime = dataLifeTime;
	}

	/**
	 * If want to get data from cache, you should call this function first. The format: "999d 999h 999m 999s"
	 * 
	 * @see DbStatement#enableDataCache(String, long)
	 */
	public void enableDataCache(String dataLifeTime)
	{
		this.dataLifeTime = DateUtils.parseMilliSecond(dataLifeTime);
	}

	public DbResultSet getAllData()
	{
		if (dbrs == null && tableName != null)
		{
			try
			{
				SojaLog.log(SojaLevel.FINEST, new StringBuffer("从 AllData 表中查找 ").append(tableName).append(" 的信息").toString());
				String ls_Sql = new StringBuffer("Select Id From AllData Where ").append("oTrueName = '").append(tableName).append("' And ")
						.append("oType = 'table'").toString();
				dbs.setPstmt(ls_Sql);
				dbs.enableDataCache("ALLDATA", dataLifeTime);

				DbResultSet dbrsId = dbs.executeDbQuery();

				// No matching table row: returns null and leaves dbrs null.
				if (!dbrsId.next())
					return null;

				int li_TableId;
				try
				{
					// The table Id is read from the first column of the first matching row; any
					// further matches are ignored.
					li_TableId = dbrsId.getRow().getInt(1);
				} catch (NoSuchColumnException e)
				{
					SojaLog.log(SojaLevel.WARNING, e);
					return null;
				}

				String ls_Sql1 = new StringBuffer("Select * From AllData Where ").append("pid = ").append(li_TableId).append(" And ")
						.append("otype = 'column'").append(" Order By fOrder ").toString();
				dbs.setPstmt(ls_Sql1);
				// Set again after setPstmt, with the same cache name and lifetime as the first
				// query.
				dbs.enableDataCache("ALLDATA", dataLifeTime);

				dbrs = dbs.executeDbQuery();

			} catch (Exception e)
			{
				SojaLog.log(SojaLevel.WARNING, e);
			}
		}
		if (dbrs != null)
			dbrs.beforeFirst();
		return dbrs;
	}

	/**
	 * Return ORACLE view table name
	 */
	public String getTableName()
	{
		return tableName;
	}

	/**
	 * Return ORACLE view sql, and use the user code
	 */
	public String getViewSql()
	{
		return getViewSql(true);
	}

	/**
	 * Return ORACLE view sql
	 */
	public String getViewSql(boolean pb_UserCode)
	{
		String ls_ViewSql = null;
		DbResultSet dbrs = getAllData();
		// The From list starts with the table itself; lookup tables are appended after it.
		String ls_ColumnList = "", ls_FromList = this.tableName, ls_WhereList = "", ls_OrderByList = "";
		try
		{
			int i;
			// placeholders [1]..[29] for the sort positions, filled by fSort below
			for (i = 1; i < 30; i++)
				ls_OrderByList = new StringBuffer(ls_OrderByList).append("[").append(i).append("]").toString();
			if (dbrs != null)
			{
				while (dbrs.next())
				{
					Row r = dbrs.getRow();
					String ls_ColumnName = r.getString("oTrueName");
					String ls_FTable = r.getString("fTable");
					String ls_FBm = r.getString("fBm");
					String ls_FMc = r.getString("fMc");
					String ls_FTj = r.getString("fTj");
					String ls_FNotNull = r.getString("fNotNull");
					String ls_FSort = r.getString("fSort");

					// Example: fSort " 2 " on column NAME of table EMP replaces "[2]" with
					// "EMP.NAME,". Values outside 1 to 29 match no placeholder and add no sort.
					if (ls_FSort != null && !StringUtils.equals(ls_FSort, ""))
					{
						ls_FSort = ls_FSort.trim();
						ls_OrderByList = StringUtils.replace(ls_OrderByList, new StringBuffer("[").append(ls_FSort).append("]").toString(),
								new StringBuffer(this.tableName).append(".").append(ls_ColumnName).append(",").toString());
					}
					// Code-join branch. Example for table EMP, column DEPT, fTable DEPTS, fBm
					// "CODE", fMc "NAME": the select list gets "CODE || ' ' || NAME DEPT", From
					// becomes "EMP, DEPTS", and Where gets "EMP.DEPT = CODE", followed by " And
					// (fTj)" when fTj is set.
					if (pb_UserCode && ls_FTable != null && !StringUtils.equals(ls_FTable, "") && StringUtils.equals(ls_FNotNull, "1"))
					{
						if (StringUtils.equals(ls_FNotNull, "1"))
						{
							if (!ls_ColumnList.equals(""))
								ls_ColumnList = new StringBuffer(ls_ColumnList).append(", ").toString();
							// Only the text before the first "||" in fMc is used. A null fMc
							// throws, and the catch below then logs and returns null.
							if (ls_FMc.indexOf("||") >= 0)
								ls_FMc = ls_FMc.substring(0, ls_FMc.indexOf("||"));
							ls_FromList = new StringBuffer(ls_FromList).append(", ").append(ls_FTable).toString();
							ls_ColumnList = new StringBuffer(ls_ColumnList).append(ls_FBm).append(" || ' ' || ").append(ls_FMc).append(" ").append(
									ls_ColumnName).toString();
							if (!ls_WhereList.equals(""))
								ls_WhereList = new StringBuffer(ls_WhereList).append(" And ").toString();
							ls_WhereList = new StringBuffer(ls_WhereList).append(this.tableName).append(".").append(ls_ColumnName).append(" = ").append(
									ls_FBm).toString();
							if (ls_FTj != null && !StringUtils.equals(ls_FTj, ""))
							{
								ls_WhereList = new StringBuffer(ls_WhereList).append(" And (").append(ls_FTj).append(")").toString();
							}
						}
					}
					else
					{
						// Every other column, and every column when pb_UserCode is false, is
						// selected plainly as TABLE.COLUMN.
						if (!ls_ColumnList.equals(""))
							ls_ColumnList = new StringBuffer(ls_ColumnList).append(", ").toString();
						ls_ColumnList = new StringBuffer(ls_ColumnList).append(this.tableName).append(".").append(ls_ColumnName).toString();
					}
				}
			}
			// When no metadata rows exist, the view selects every column of the table.
			if (ls_ColumnList.equals(""))
				ls_ColumnList = "*";
			ls_ViewSql = new StringBuffer("Select ").append(ls_ColumnList).append(" From ").append(ls_FromList).toString();
			if (!ls_WhereList.equals(""))
				ls_ViewSql = new StringBuffer(ls_ViewSql).append(" Where ").append(ls_WhereList).toString();
			// Clears the placeholders no column claimed. Example: sorts 1 and 3 leave
			// "EMP.A,EMP.B,", which becomes "EMP.A,EMP.B" after the trailing comma is cut below.
			for (i = 1; i < 30; i++)
				ls_OrderByList = StringUtils.replace(ls_OrderByList, new StringBuffer("[").append(i).append("]").toString(), "");
			if (!ls_OrderByList.equals(""))
			{
				if (ls_OrderByList.endsWith(","))
					ls_OrderByList = ls_OrderByList.substring(0, ls_OrderByList.length() - 1);
				ls_ViewSql = new StringBuffer(ls_ViewSql).append(" Order By ").append(ls_OrderByList).toString();
			}
			return ls_ViewSql;
		} catch (Exception e)
		{
			SojaLog.log(SojaLevel.WARNING, e);
		}
		return ls_ViewSql;
	}

	/**
	 * Joins, in fOrder, the names of columns whose fPrimary is true, separated by commas. Example:
	 * ID and CODE give "ID,CODE". Returns an empty string when none match, when no metadata
	 * exists, or when reading fails.
	 */
	public String getPrimaryKey()
	{
		String ls_PrimaryKey = "";
		DbResultSet dbrs = getAllData();
		if (dbrs != null)
		{
			try
			{
				while (dbrs.next())
				{
					Row r = dbrs.getRow();
					String ls_ColumnName = r.getString("oTrueName");
					// A null or unrecognised fPrimary counts as false, because false is the
					// default passed to toBoolean.
					if (StringUtils.toBoolean(r.getString("fPrimary"), false))
					{
						if (!ls_PrimaryKey.equals(""))
							ls_PrimaryKey = new StringBuffer(ls_PrimaryKey).append(",").toString();
						ls_PrimaryKey = new StringBuffer(ls_PrimaryKey).append(ls_ColumnName).toString();
					}
				}
				return ls_PrimaryKey;
			} catch (Exception e)
			{
				SojaLog.log(SojaLevel.WARNING, e);
			}
		}
		return ls_PrimaryKey;
	}
}
