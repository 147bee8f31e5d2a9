/*
 * Exercises the sys pool's higher-level helpers on a DBT_PERSON table that is dropped and
 * recreated before each test. DbTable builds insert, update, query and delete statements from
 * declared fields and their modify and query values; DbParameters binds typed values for update
 * batches; SearchEngine turns a free-text filter into a where clause; SQLAnalyser splits a select
 * into its clauses. Values stay set on a DbTable between calls, so the tests clear the modify and
 * query fields before each new statement.
 */
package soja.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

/**
 * DbTable, DbParameters, SearchEngine and SQLAnalyser on the sys pool.
 */
public class DbTableTest {

	private DbStatement dbs;

	@Before
	public void createTable() throws Exception {
		// Recreated before every test so that row counts never depend on the order in which tests
		// run.
		dbs = DbResource.createSysDbConnection().createDbStatement();
		dbs.executeUpdate("Drop Table If Exists DBT_PERSON");
		dbs.executeUpdate("Create Table DBT_PERSON (ID Number(10) Primary Key, NAME VarChar2(20), BORN Date, AMOUNT Number(10,2))");
	}

	@Test
	public void insertsUpdatesAndDeletesByKeyAndByCondition() throws Exception {
		DbTable ldt_Person = new DbTable();
		ldt_Person.setDbConnection(DbResource.createSysDbConnection());
		ldt_Person.setTableName("DBT_PERSON");
		ldt_Person.appendField("ID", DbFieldType.INT);
		// The first argument is the alias used by the setters; the second is the column, so "姓名"
		// maps to NAME.
		ldt_Person.appendField("姓名", "NAME", DbFieldType.STRING);
		ldt_Person.appendField("BORN", DbFieldType.DATE);
		ldt_Person.appendField("AMOUNT", DbFieldType.DOUBLE);
		for (int i = 1; i <= 3; i++) {
			ldt_Person.clearModifyField();
			ldt_Person.setModifyFieldValue("ID", i);
			ldt_Person.setModifyFieldValue("姓名", "p" + i);
			// Dates and amounts are given as strings and converted by the declared field type;
			// BORN reads back as a java.sql.Date.
			ldt_Person.setModifyFieldValue("BORN", "2001-02-0" + i);
			ldt_Person.setModifyFieldValue("AMOUNT", String.valueOf(i * 10));
			assertEquals(1, ldt_Person.insert());
		}

		ldt_Person.clearModifyField();
		ldt_Person.setModifyFieldValue("姓名", "Ann");
		// Only ID 1 matches, so exactly one row changes.
		ldt_Person.setQueryFieldValue("ID", "1");
		assertEquals(1, ldt_Person.update());
		ldt_Person.clearModifyField();
		ldt_Person.clearQueryField();
		ldt_Person.setModifyFieldValue("AMOUNT", "5");
		// The third argument is the comparison operator; the amounts are 10, 20 and 30, so IDs 2
		// and 3 exceed 15 and both are set to 5.
		ldt_Person.setQueryFieldValue("AMOUNT", "15", ">");
		assertEquals(2, ldt_Person.update());

		ldt_Person.clearQueryField();
		ldt_Person.setQueryFieldValue("姓名", "Ann");
		DbResultSet dbrs = ldt_Person.executeDbQuery();
		assertTrue(dbrs.next());
		assertEquals(Date.valueOf("2001-02-01"), dbrs.getRow().getDate("BORN"));
		// The count follows the last query's condition, which matches only Ann.
		assertEquals(1, ldt_Person.getRowCount());

		ldt_Person.clearQueryField();
		// With "in" the value is a comma-separated list, so rows 2 and 3 are removed.
		ldt_Person.setQueryFieldValue("ID", "2, 3", "in");
		assertEquals(2, ldt_Person.delete());
		ldt_Person.clearQueryField();
		// With no query field set, delete throws SQLException instead of emptying the table; row 1
		// must still be there for the delete that follows.
		try {
			ldt_Person.delete();
			fail("a delete needs a condition");
		} catch (SQLException e) {
		}
		ldt_Person.setQueryFieldValue("ID", "1");
		assertEquals(1, ldt_Person.delete());
	}

	@Test
	public void bindsEachTypeOfParameter() throws Exception {
		dbs.executeUpdate("Drop Table If Exists DBT_TYPES");
		dbs.executeUpdate("Create Table DBT_TYPES (I Number(10), L Number(19), D Number(10,2), F Number(10,2), B Number(3), S VarChar2(10), "
				+ "DT Date, TS Timestamp, BD Number(10,2), BY Blob, BOOL Boolean, BS Blob)");
		DbParameters ldp_Values = new DbParameters();
		ldp_Values.setInt(1, 1);
		ldp_Values.setObject(2, Long.valueOf(2));
		ldp_Values.setDouble(3, 3.5);
		ldp_Values.setFloat(4, 4.5f);
		ldp_Values.setByte(5, (byte) 5);
		// The S column reads back null, which the string concatenation below renders as "null".
		ldp_Values.setString(6, null);
		ldp_Values.setDate(7, Date.valueOf("2001-02-03"));
		ldp_Values.setTimestamp(8, Timestamp.valueOf("2001-02-03 04:05:06"));
		ldp_Values.setBigDecimal(9, new BigDecimal("9.25"));
		ldp_Values.setBytes(10, new byte[] { 1, 2 });
		ldp_Values.setBoolean(11, true);
		// The stream is bound with its length, 3, and stored in the BS Blob.
		ldp_Values.setBinaryStream(12, new ByteArrayInputStream(new byte[] { 3, 4, 5 }), 3);
		// One DbParameters in the list means one execution, so one row is inserted.
		assertEquals(1, dbs.executeUpdate("Insert Into DBT_TYPES Values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", Collections.singletonList(ldp_Values)));

		DbResultSet dbrs = dbs.executeDbQuery("Select * From DBT_TYPES");
		assertTrue(dbrs.next());
		Row row = dbrs.getRow();
		assertEquals("1 2 3.5 4.5 5 null 9.25 true", row.getString("I") + " " + row.getString("L") + " " + row.getString("D") + " "
				+ row.getString("F") + " " + row.getString("B") + " " + row.getString("S") + " " + row.getString("BD") + " " + row.getString("BOOL"));
		assertEquals(Date.valueOf("2001-02-03"), row.getDate("DT"));
		assertEquals(Timestamp.valueOf("2001-02-03 04:05:06"), row.get("TS"));
		assertArrayEquals(new byte[] { 1, 2 }, (byte[]) row.get("BY"));
		assertArrayEquals(new byte[] { 3, 4, 5 }, (byte[]) row.get("BS"));

		// equal parameters give the same text (part of the statement cache's key)
		DbParameters ldp_Same = new DbParameters();
		// setInt(1, 1) and setObject with an Integer 1 must render identically.
		ldp_Same.setInt(1, 1);
		DbParameters ldp_Other = new DbParameters();
		ldp_Other.setObject(1, Integer.valueOf(1));
		assertEquals(ldp_Same.toString(), ldp_Other.toString());
		// a value of no bindable type
		ldp_Same.setObject(1, new java.util.Date());
		try {
			// A java.util.Date is rejected even though TS is a timestamp column; a
			// java.sql.Timestamp is needed, as bound above.
			dbs.executeUpdate("Update DBT_TYPES Set TS = ?", Collections.singletonList(ldp_Same));
			fail("java.util.Date is no parameter type");
		} catch (SQLException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("无效的参数类型"));
		}
	}

	@Test
	public void insertsByAMixedCaseAliasAndUpdatesByTheWhereAlone() throws Exception {
		DbTable ldt_Person = new DbTable();
		ldt_Person.setDbConnection(DbResource.createSysDbConnection());
		ldt_Person.setTableName("DBT_PERSON");
		// The mixed-case aliases "Id" and "Name" must still resolve to their fields when the
		// insert is built.
		ldt_Person.appendField("Id", "ID", DbFieldType.INT);
		ldt_Person.appendField("Name", "NAME", DbFieldType.STRING);
		ldt_Person.setModifyFieldValue("Id", 1);
		ldt_Person.setModifyFieldValue("Name", "Ann");
		assertEquals(1, ldt_Person.insert());
		ldt_Person.clearModifyField();
		ldt_Person.setModifyFieldValue("Name", "Bob");
		// setWhere supplies the condition directly, with no query field set.
		ldt_Person.setWhere("ID = 1");
		assertEquals(1, ldt_Person.update());
	}

	@Test
	public void bindsAnArray() throws Exception {
		// A separate unnamed in-memory H2 connection only creates the java.sql.Array; the insert
		// itself runs through the sys pool, and the helper connection is closed afterwards.
		Connection lc_Connection = DriverManager.getConnection("jdbc:h2:mem:", "soja", "soja");
		try {
			DbParameters ldp_Array = new DbParameters();
			ldp_Array.setArray(1, lc_Connection.createArrayOf("INTEGER", new Object[] { 1, 2, 3 }));
			// Cardinality of the three-element array gives 3, which becomes the ID.
			assertEquals(1, dbs.executeUpdate("Insert Into DBT_PERSON (ID) Values (Cardinality(?))", Collections.singletonList(ldp_Array)));
		} finally {
			lc_Connection.close();
		}
		DbResultSet dbrs = dbs.executeDbQuery("Select ID From DBT_PERSON");
		assertTrue(dbrs.next());
		assertEquals(3, dbrs.getRow().getInt("ID"));
	}

	@Test
	public void searchEngineAndsThePlusTermsAndOrsTheOthers() throws Exception {
		String[][] ls_People = { { "1", "Ann", "2001-02-01" }, { "2", "Bob", "1999-12-31" }, { "3", "Cid", "2001-05-05" } };
		for (int i = 0; i < ls_People.length; i++) {
			dbs.setPstmt("Insert Into DBT_PERSON (ID, NAME, BORN) Values (?, ?, ?)");
			dbs.setInt(1, Integer.parseInt(ls_People[i][0]));
			dbs.setString(2, ls_People[i][1]);
			dbs.setDate(3, Date.valueOf(ls_People[i][2]));
			dbs.executeUpdate();
		}
		SearchEngine lse_Search = new SearchEngine();
		lse_Search.appendField("NAME", DbFieldType.STRING);
		lse_Search.appendField("BORN", DbFieldType.DATE);
		// The expected result fits the reading (2001 or 1999) and (n or b), with case ignored: Ann
		// and Bob pass, while Cid matches a year but neither letter, giving the 2 rows.
		lse_Search.setFilter("2001 1999+n b");
		DbResultSet dbrs = dbs.executeDbQuery("Select NAME From DBT_PERSON Where " + lse_Search.getWhere() + " Order By NAME");
		assertEquals(2, dbrs.getRowCount());
		assertEquals("Bob", dbrs.getRowByQuery("NAME", "Bob").getString(1));
	}

	@Test
	public void searchEngineLeavesOutTheDateFieldsOfAnotherProvider() throws Exception {
		dbs.executeUpdate("Alter Table DBT_PERSON Add OPENED Date");
		String[] ls_Names = { "Peter", "Kim", "Ann" };
		for (int i = 0; i < ls_Names.length; i++) {
			dbs.setPstmt("Insert Into DBT_PERSON (ID, NAME) Values (?, ?)");
			dbs.setInt(1, i);
			dbs.setString(2, ls_Names[i]);
			dbs.executeUpdate();
		}
		// H2 is neither Oracle nor SQL Server, so a date gets no clause; in the engine's order BORN comes before NAME, OPENED after it
		SearchEngine lse_Search = new SearchEngine(dbs.getDbProvider());
		lse_Search.appendField("BORN", DbFieldType.DATE);
		lse_Search.appendField("NAME", DbFieldType.STRING);
		lse_Search.appendField("OPENED", DbFieldType.DATE);
		// "Pe" and "Ki" match Peter and Kim by name, and Ann matches neither, so 2 rows come back.
		lse_Search.setFilter("Pe Ki");
		assertEquals(2, dbs.executeDbQuery("Select NAME From DBT_PERSON Where " + lse_Search.getWhere()).getRowCount());
	}

	@Test
	public void sqlAnalyserSplitsTheClausesAndSwapsShowNames() {
		// An alias written after a column, even after an expression such as Upper(NAME), becomes
		// its show name; a column without one shows its own text.
		SQLAnalyser lsa_Sql = new SQLAnalyser("Select a.ID 编号, NAME, Upper(NAME) 大写 From DBT_PERSON a Where ID > 1 Order By 编号");
		assertArrayEquals(new String[] { "a.ID", "NAME", "Upper(NAME)" }, lsa_Sql.getColumnName());
		assertArrayEquals(new String[] { "编号", "NAME", "大写" }, lsa_Sql.getColumnShowName());
		assertEquals("From DBT_PERSON a", lsa_Sql.getFrom().trim());
		assertEquals("Where ID > 1", lsa_Sql.getWhere().trim());
		// The show name "编号" is mapped back to its column, so the order by reads "Order By a.ID".
		assertEquals("Order By a.ID", lsa_Sql.replaceShowWithName(lsa_Sql.getOrderBy()).trim());
	}
}
