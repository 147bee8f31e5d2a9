/*
 * Identifies a database vendor from a driver name and adapts SQL for it. parse maps a name to one
 * of the shared constants, equals compares providers by name ignoring case, and refreshSql and the
 * type getters branch on that comparison to rewrite function names and pick column types.
 */
package soja.database;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import soja.base.StringUtils;

public class DbProvider implements Serializable
{
	private static final long serialVersionUID = 5550255516661070646L;
	public static final DbProvider ORACLE = new DbProvider("Oracle");
	public static final DbProvider SQLSERVER = new DbProvider("Microsoft");
	public static final DbProvider DB2 = new DbProvider("IBM");
	public static final DbProvider MYSQL = new DbProvider("MYSQL");
	/**
	 * Its name is null, so equals treats it as matching only other null-named providers.
	 */
	public static final DbProvider UNKNOWN = new DbProvider(null);
	
	private String dbProviderName;
	public DbProvider()
	{
		this.dbProviderName = null;
	}
	private DbProvider(String dbProviderName)
	{
		this.dbProviderName = dbProviderName;
	}
	public String getName()
	{
		return dbProviderName;
	}
	/**
	 * Checks run in order, so the first match wins: "oracle.jdbc.OracleDriver" gives ORACLE, a
	 * name containing "Microsoft", "SQLSERVER" or "SQL SERVER" gives SQLSERVER, then "IBM", then
	 * "MYSQL", otherwise UNKNOWN.
	 */
	public static DbProvider parse(String driverName)
	{
		return StringUtils.indexOfIgnoreCase(driverName, ORACLE.getName()) >= 0 ? ORACLE :
			(StringUtils.indexOfIgnoreCase(driverName, SQLSERVER.getName()) >= 0 ||
				 StringUtils.indexOfIgnoreCase(driverName, "SQLSERVER") >= 0 ||
				 StringUtils.indexOfIgnoreCase(driverName, "SQL SERVER") >= 0 ? SQLSERVER :
					(StringUtils.indexOfIgnoreCase(driverName, DB2.getName()) >= 0 ? DB2 : 
						(StringUtils.indexOfIgnoreCase(driverName, MYSQL.getName()) >= 0 ? MYSQL : UNKNOWN)));
	}
	/**
	 * Overloads rather than overrides Object.equals, so hash-based collections still compare
	 * DbProvider instances by identity.
	 */
	public boolean equals(DbProvider compareName)
	{
		return getName() == null && (compareName == null || compareName.getName() == null) ? true :
			StringUtils.equalsIgnoreCase(getName(), compareName.getName());
	}
	public String toString()
	{
		return getName();
	}
	public String refreshSql(String sql)
	{
		// Old and new schema ids are the same, so only function rewriting changes the SQL.
		return refreshSql(sql, "systemUser", "systemUser");
	}
	public String refreshSql(String sql, String userId, String newUserId)
	{
		String newSql = sql;
		if (equals(SQLSERVER))
		{
			// Schema rewriting is skipped whenever the SQL already contains newUserId.
			if (newSql != null && StringUtils.indexOfIgnoreCase(newSql, newUserId) < 0)
			{
				// The lookbehind stops a match inside a longer name. With userId "dbo" and
				// newUserId "app", "from dbo.T, xdbo.U" becomes "from app.T, xdbo.U". The match
				// ignores case, and quoting keeps both ids literal.
				newSql = Pattern.compile(
					"(?<![\\p{L}\\p{N}_@#$])" + Pattern.quote(new StringBuffer(String.valueOf(userId))
						.append(".")
						.toString()), 
					Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE)
					.matcher(newSql)
					.replaceAll(Matcher.quoteReplacement(new StringBuffer(String.valueOf(newUserId))
						.append(".")
						.toString()));
			}
			// Rewrites Oracle forms to SQL Server ones, starting with concatenation "||" becoming
			// "+".
			newSql = StringUtils.replaceIgnoreCase(
				StringUtils.replaceIgnoreCase(
					StringUtils.replaceIgnoreCase(
						StringUtils.replaceIgnoreCase(
							StringUtils.replaceIgnoreCase(newSql, "||", "+"), 
							"substr(", "substring("),
						"instr(", "charindex("),
					"length(", "len("),
				"varchar2(", "varchar(");
		} 
		else if (equals(ORACLE))
		{
			newSql = StringUtils.replaceIgnoreCase(
				StringUtils.replaceIgnoreCase(
					StringUtils.replaceIgnoreCase(
						StringUtils.replaceIgnoreCase(newSql, 
							"substring(", "substr("),
						"charindex(", "instr("),
					"len(", "length("),
				"varchar(", "varchar2(");
		}	
		return newSql;
	}
	public String getVarCharType()
	{
		return equals(SQLSERVER) ? "VarChar" : (equals(ORACLE) ? "VarChar2" : "VarChar");
	}
	public String getNumberType()
	{
		return equals(SQLSERVER) ? "Numeric" : (equals(ORACLE) ? "Number" : "Number");
	}
	public String getDateType()
	{
		return equals(SQLSERVER) ? "DateTime" : (equals(ORACLE) ? "Date" : "Date");
	}
	public String getDefaultDate()
	{
		// Every provider except ORACLE, including UNKNOWN, gets the SQL Server default expression.
		return equals(SQLSERVER) ? "(getdate())" : (equals(ORACLE) ? "SysDate" : "(getdate())");
	}
}
