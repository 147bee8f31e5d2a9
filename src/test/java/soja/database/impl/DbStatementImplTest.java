/*
 * Runs DbStatement, as the sys pool's DbConnectionImpl creates it, against a DBS_TEST table that
 * is recreated before each test. It covers parameterized queries and updates, column lookup by
 * alias, name or position, paging with maxRow, batches that commit or roll back as a whole, a
 * one-shot data cache, and the Oracle and SQL Server translators that turn vendor error codes into
 * specific SQLException subclasses. The insert and count helpers reuse the shared statement, so
 * each call replaces whatever statement was prepared before.
 */
package soja.database.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Date;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import soja.database.BadSqlGrammarException;
import soja.database.DataIntegrityException;
import soja.database.DbParameters;
import soja.database.DbResource;
import soja.database.DbResultSet;
import soja.database.DbStatement;
import soja.database.NoSuchColumnException;
import soja.database.Row;

/**
 * Statements of the sys pool (H2 in Oracle mode) as DbConnectionImpl creates them.
 */
public class DbStatementImplTest {

	private DbStatement dbs;

	@Before
	public void createTable() throws Exception {
		dbs = DbResource.createSysDbConnection().createDbStatement();
		dbs.executeUpdate("Drop Table If Exists DBS_TEST");
		dbs.executeUpdate("Create Table DBS_TEST (ID Number(10) Primary Key, NAME VarChar2(20) Not Null, AMOUNT Number(10,2), BORN Date, NOTE Clob)");
	}

	/**
	 * Any failure, such as a duplicate ID, surfaces in the calling test.
	 */
	private void insert(int id, String name) throws Exception {
		dbs.setPstmt("Insert Into DBS_TEST (ID, NAME) Values (?, ?)");
		dbs.setInt(1, id);
		dbs.setString(2, name);
		assertEquals(1, dbs.executeUpdate());
	}

	/**
	 * Count(*) yields a single row; next must be called before getRow.
	 */
	private int count() throws Exception {
		DbResultSet dbrs = dbs.executeDbQuery("Select Count(*) From DBS_TEST");
		dbrs.next();
		return dbrs.getRow().getInt(1);
	}

	@Test
	public void queriesAndUpdatesWithParameters() throws Exception {
		dbs.setPstmt("Insert Into DBS_TEST (ID, NAME, AMOUNT, BORN, NOTE) Values (?, ?, ?, ?, ?)");
		dbs.setInt(1, 1);
		dbs.setString(2, "Ann");
		dbs.setDouble(3, 12.5);
		dbs.setDate(4, Date.valueOf("2001-02-03"));
		dbs.setString(5, "a long note");
		assertEquals(1, dbs.executeUpdate());
		insert(2, "Bob");

		dbs.setPstmt("Select ID 编号, name, amount, born, note From DBS_TEST Where ID > ? Order By ID");
		dbs.setInt(1, 0);
		DbResultSet dbrs = dbs.executeDbQuery();
		assertEquals(2, dbrs.getRowCount());
		assertTrue(dbrs.next());
		Row row = dbrs.getRow();
		// Columns are found by alias, by name in any case ("Name", "born") and by position from 1.
		assertEquals(1, row.getInt("编号"));
		assertEquals("Ann", row.getString("Name"));
		assertEquals("Ann", row.getString(2));
		assertEquals(12.5f, row.getFloat(3), 0);
		assertEquals(Date.valueOf("2001-02-03"), row.getDate("born"));
		assertEquals("a long note", row.getString("NOTE"));
		try {
			row.getString("missing");
			fail("unknown column");
		} catch (NoSuchColumnException e) {
		}
		try {
			// Only five columns are selected, so position 6 is out of range.
			row.getString(6);
			fail("unknown index");
		} catch (NoSuchColumnException e) {
		}
		assertTrue(dbrs.next());
		// Bob's amount was never set, so the NULL column reads back as null.
		assertNull(dbrs.getRow().getString("AMOUNT"));
		assertFalse(dbrs.next());
		// Looking up a row by value still works after next has returned false.
		assertEquals("2", dbrs.getRowByQuery("NAME", "Bob").getString(1));

		// each executeDbQuery() reads the next maxRow rows, with the same parameters
		dbs.setMaxRow(1);
		dbs.setPstmt("Select NAME From DBS_TEST Where ID > ? Order By ID");
		dbs.setInt(1, 0);
		assertEquals("Ann", ((Row) dbs.executeDbQuery().getRows().get(0)).getString(1));
		assertEquals("Bob", ((Row) dbs.executeDbQuery().getRows().get(0)).getString(1));
		assertEquals(0, dbs.executeDbQuery().getRowCount());

		dbs.setPstmt("Update DBS_TEST Set AMOUNT = ? Where NAME = ?");
		// The integer 3 is widened to the double 3.0.
		dbs.setDouble(1, 3);
		dbs.setString(2, "Bob");
		assertEquals(1, dbs.executeUpdate());
		dbs.setPstmt("Delete From DBS_TEST Where ID = ?");
		dbs.setInt(1, 1);
		assertEquals(1, dbs.executeUpdate());
		// Of Ann and Bob, Ann (ID 1) was deleted, which leaves 1 row.
		assertEquals(1, count());
	}

	@Test
	public void runsBatchesInOneTransaction() throws Exception {
		// A list of SQL texts runs as one batch and returns the total count of rows changed, 2
		// here.
		assertEquals(2, dbs.executeUpdate(Arrays.asList(new String[] { "Insert Into DBS_TEST (ID, NAME) Values (1, 'a')",
				"Insert Into DBS_TEST (ID, NAME) Values (2, 'b')" })));
		List ll_Parameters = new ArrayList();
		for (int i = 3; i <= 5; i++) {
			DbParameters ldp_Row = new DbParameters();
			ldp_Row.setInt(1, i);
			ldp_Row.setString(2, "n" + i);
			ll_Parameters.add(ldp_Row);
		}
		// The same statement runs once for each DbParameters entry, adding IDs 3 to 5.
		assertEquals(3, dbs.executeUpdate("Insert Into DBS_TEST (ID, NAME) Values (?, ?)", ll_Parameters));
		// the second statement breaks the key: the first one is rolled back with it
		try {
			dbs.executeUpdate(Arrays.asList(new String[] { "Insert Into DBS_TEST (ID, NAME) Values (6, 'f')",
					"Insert Into DBS_TEST (ID, NAME) Values (1, 'again')" }));
			fail("duplicate key");
		} catch (SQLException e) {
		}
		// 2 + 3 = 5 rows; ID 6 went back out along with the failing duplicate.
		assertEquals(5, count());
	}

	// an element that is no statement stops the batch: the statement before it is rolled back
	@Test
	public void rollsBackABatchThatHoldsNoStatement() throws Exception {
		try {
			// The expected failure is a ClassCastException, not an SQLException.
			dbs.executeUpdate(Arrays.asList(new Object[] { "Insert Into DBS_TEST (ID, NAME) Values (1, 'a')", Integer.valueOf(2) }));
			fail("2 is no statement");
		} catch (ClassCastException e) {
		}
		assertEquals(0, count());
	}

	@Test
	public void cachesAQueryUntilTheCacheIsCleared() throws Exception {
		insert(1, "a");
		String ls_Sql = "Select * From DBS_TEST";
		// The table name and a lifetime are given; "5m" is 300000 ms, the same lifetime as the
		// numeric form used later.
		dbs.enableDataCache("DBS_TEST", "5m");
		assertEquals(1, dbs.executeDbQuery(ls_Sql).getRowCount());
		insert(2, "b");
		dbs.enableDataCache("DBS_TEST", "5m");
		// The second query is answered from the cache and still sees 1 row, although 2 exist by
		// now.
		assertEquals(1, dbs.executeDbQuery(ls_Sql).getRowCount());
		// the setting holds for one query only
		assertEquals(2, dbs.executeDbQuery(ls_Sql).getRowCount());
		// Once cleared, the cached result is gone, so even with caching enabled the query sees
		// both rows.
		dbs.clearDataCache("DBS_TEST");
		dbs.enableDataCache("DBS_TEST", 300000);
		assertEquals(2, dbs.executeDbQuery(ls_Sql).getRowCount());
	}

	@Test
	public void translatesTheVendorsErrorCodes() {
		SQLException lse_Unique = new SQLException("ORA-00001: unique constraint violated", "23000", 1);
		// The message is built as operation, ": ", the original message, ", 语句: " and the SQL; the
		// state, the code and the cause come from the original.
		SQLException lse_Result = new DbSQLExceptionTranslatorOracle().buildDbSQLException("insert", lse_Unique, "Insert Into T Values (1)");
		assertTrue(lse_Result instanceof DataIntegrityException);
		assertEquals("insert: ORA-00001: unique constraint violated, 语句: Insert Into T Values (1)", lse_Result.getMessage());
		assertEquals("23000", lse_Result.getSQLState());
		assertEquals(1, lse_Result.getErrorCode());
		assertSame(lse_Unique, lse_Result.getCause());
		// Code 942 maps to BadSqlGrammarException, and a null SQL argument is accepted.
		assertTrue(new DbSQLExceptionTranslatorOracle().buildDbSQLException("query", new SQLException("ORA-00942", "42000", 942),
				null) instanceof BadSqlGrammarException);
		SQLException lse_Other = new SQLException("ORA-12541: no listener", "08006", 12541);
		// An unmapped code such as 12541 returns the original exception itself, unwrapped.
		assertSame(lse_Other, new DbSQLExceptionTranslatorOracle().buildDbSQLException("query", lse_Other, null));

		// The SQL argument may also be a List or a String array; 2627 maps to
		// DataIntegrityException and 208 to BadSqlGrammarException.
		assertTrue(new DbSQLExceptionTranslatorSqlServer().buildDbSQLException("insert", new SQLException("PK", "23000", 2627),
				Arrays.asList(new String[] { "Insert" })) instanceof DataIntegrityException);
		assertTrue(new DbSQLExceptionTranslatorSqlServer().buildDbSQLException("query", new SQLException("object", "42S02", 208),
				new String[0]) instanceof BadSqlGrammarException);
	}
}
