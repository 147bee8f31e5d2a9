/*
 * Answers Burlap remote calls with database rows described by a config map. getRow and getRows
 * both delegate to getRowResultSet. That method opens a statement on the named pool or on the
 * default connection, takes the SQL from the map or builds a select over a table, and runs it.
 * getRow keeps only the first row, or null when there is none.
 */
package soja.database.webservice;

import com.caucho.burlap.server.BurlapServlet;

import java.util.List;
import java.util.Map;

import soja.base.StringUtils;
import soja.database.DbConnection;
import soja.database.DbResource;
import soja.database.DbResultSet;
import soja.database.DbStatement;
import soja.database.Row;

/**
 * 采用由 Caucho 提供的 burlap.jar
 */
public class DbBurlapService extends BurlapServlet implements DbService
{

	public Row getRow(Map databaseConfig) throws Exception
	{
		DbResultSet dbrs = getRowResultSet(databaseConfig);
		return dbrs.next() ? dbrs.getRow() : null;
	}

	public List getRows(Map databaseConfig) throws Exception
	{
		DbResultSet dbrs = getRowResultSet(databaseConfig);
		return dbrs.getRows();
	}

	public Map update(Map databaseConfig, Object rows) throws Exception
	{
		return null;
	}

	/**
	 * Static, so it is shared by every instance. It stays null until Class.forName first succeeds,
	 * and after that the class is reused without another lookup.
	 */
	static Class connectionImplClass = null;

	private DbResultSet getRowResultSet(Map databaseConfig) throws Exception
	{
		DbStatement dbs = null;
		String ls_PoolName = (String) databaseConfig.get(POOLNAME);
		String ls_TableKey = (String) databaseConfig.get(TABLE_KEY);
		if (!StringUtils.isEmpty(ls_PoolName))
		{
			Class c = connectionImplClass;
			if (c == null)
			{
				try
				{
					c = Class.forName("soja.database.impl.DbConnectionImpl");
				} catch (ClassNotFoundException e)
				{
					// Rethrown as an Error rather than an Exception, so callers that catch
					// Exception do not see it.
					throw new NoClassDefFoundError(e.getMessage());
				}
				connectionImplClass = c;
			}
			DbConnection dc = DbResource.createDbConnectionByName(ls_PoolName, c);
			dbs = dc.createDbStatement();
		}
		else
		{
			dbs = DbResource.createDbConnection().createDbStatement();
		}
		String ls_Sql = (String) databaseConfig.get(SQL);
		String ls_TimeStampColumn = null;
		Object ls_TimeStampValue = null;
		if (StringUtils.isEmpty(ls_Sql))
		{
			String ls_TableName = (String) databaseConfig.get(TABLENAME);
			// Example: TABLE_KEY "ID" with TABLENAME "EMP" gives "Select ID TABLE_KEY, t.* From
			// EMP t ", so the key column is also returned under the alias TABLE_KEY.
			ls_Sql = new StringBuffer("Select ").append(ls_TableKey).append(" TABLE_KEY, t.* From ").append(ls_TableName).append(" t ").toString();
			String ls_Where = (String) databaseConfig.get(WHERE);
			ls_TimeStampColumn = (String) databaseConfig.get(TIMESTAMP_COLUMN);
			ls_TimeStampValue = databaseConfig.get(TIMESTAMP_VALUE);
			if (!StringUtils.isEmpty(ls_TimeStampColumn) && ls_TimeStampValue != null)
			{
				// Example: WHERE "DEPT = 1" with timestamp column "UPD" becomes "DEPT = 1 And UPD
				// > ?". With no WHERE it becomes just "UPD > ?".
				if (!StringUtils.isEmpty(ls_Where))
					ls_Where = new StringBuffer(ls_Where).append(" And ").toString();
				ls_Where = new StringBuffer(StringUtils.nullToString(ls_Where)).append(ls_TimeStampColumn).append(" > ?").toString();
			}
			if (!StringUtils.isEmpty(ls_Where))
			{
				ls_Sql = new StringBuffer(ls_Sql).append(" Where ").append(ls_Where).toString();
			}
		}
		dbs.setSql(ls_Sql);
		// ls_TimeStampColumn is set only when the SQL was built above, so SQL supplied under the
		// SQL key never has a parameter bound.
		if (!StringUtils.isEmpty(ls_TimeStampColumn) && ls_TimeStampValue != null)
		{
			// Binds parameter 1, the only placeholder the built query can contain.
			dbs.setObject(1, databaseConfig.get(TIMESTAMP_VALUE));
		}
		return dbs.executeDbQuery();
	}
}
