/*
 * Tests DataView, which pages a query's rows, totals columns and takes display settings from the
 * dictionary. It also tests AllData lookups and the code-table cache of DfcCode. fillTables runs
 * before each test and rebuilds both tables and the dictionary rows, so the tests do not depend on
 * their order. Amounts and dictionary flags are chosen so that totals, page windows, hidden
 * columns and sort order can be checked as exact values.
 */
package soja.dataview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.Before;
import org.junit.Test;

import soja.database.Column;
import soja.database.DbResource;
import soja.database.DbResultSet;
import soja.database.DbStatement;
import soja.sysmanager.Authorization;

/**
 * Reports over DV_SALE and DV_DEPT on the app pool, described in the AllData dictionary (rows with Id 900 and up).
 */
public class DataViewTest {

	/**
	 * The statement on the app pool, made fresh by fillTables for each test and shared by the
	 * helpers and tests.
	 */
	private DbStatement dbs;

	/**
	 * Binds by position from 1, as JDBC counts, using setObject so Integer, String and null cells
	 * pass through one path.
	 */
	private void insert(String sql, Object[] values) throws Exception {
		dbs.setPstmt(sql);
		for (int i = 0; i < values.length; i++) {
			dbs.setObject(i + 1, values[i]);
		}
		dbs.executeUpdate();
	}

	/**
	 * An Authorization whose every call answers null, so the tests need no logged-in user.
	 */
	private static Authorization authorization() {
		return (Authorization) Proxy.newProxyInstance(DataViewTest.class.getClassLoader(), new Class[] { Authorization.class },
				(proxy, method, args) -> null);
	}

	@Before
	public void fillTables() throws Exception {
		dbs = DbResource.createDbConnection().createDbStatement();
		dbs.executeUpdate("Drop Table If Exists DV_SALE");
		dbs.executeUpdate("Create Table DV_SALE (CODE VarChar2(10), DEPT VarChar2(10), AMOUNT Number(10,2), SECRET VarChar2(10))");
		dbs.executeUpdate("Drop Table If Exists DV_DEPT");
		dbs.executeUpdate("Create Table DV_DEPT (ID VarChar2(10) Primary Key, NAME VarChar2(20))");
		// Removes rows left by an earlier run so the inserts below do not meet them.
		dbs.executeUpdate("Delete From AllData Where Id >= 900");
		// Pairs of code and department: A and B are in D1, C and D are in D2.
		String[] ls_Sales = { "A", "D1", "B", "D1", "C", "D2", "D", "D2" };
		for (int i = 0; i < ls_Sales.length; i += 2) {
			// With i stepping by 2, the amount i*5+10 gives A=10, B=20, C=30 and D=40.
			insert("Insert Into DV_SALE Values (?, ?, ?, ?)", new Object[] { ls_Sales[i], ls_Sales[i + 1], Integer.valueOf(i * 5 + 10), "x" });
		}
		insert("Insert Into DV_DEPT Values (?, ?)", new Object[] { "D1", "Sales" });
		insert("Insert Into DV_DEPT Values (?, ?)", new Object[] { "D2", "Stock" });
		// Cells line up with the column list of the insert below. DEPT is linked to DV_DEPT with
		// ID as code and NAME as text. AMOUNT carries a fTotal setting. SECRET has fShow "n".
		// fSort gives AMOUNT 1 and CODE 2. fMin and fMax name parameters.
		Object[][] lo_AllData = { { 900, null, "table", "DV_SALE", null, null, null, null, null, null, null, null, null, null, null },
				{ 901, 900, "column", "CODE", "编号", 1, null, null, "2", null, null, null, null, null, null },
				{ 902, 900, "column", "DEPT", "部门", 2, null, null, null, "paramDept", null, "DV_DEPT", "DV_DEPT.ID", "DV_DEPT.NAME", "1" },
				{ 903, 900, "column", "AMOUNT", "金额", 3, null, "方式=求和", "1", null, "paramMax", null, null, null, null },
				{ 904, 900, "column", "SECRET", "密码", 4, "n", null, null, null, null, null, null, null, null },
				{ 910, null, "table", "DV_DEPT", null, null, null, null, null, null, null, null, null, null, null },
				{ 911, 910, "column", "ID", "代码", 1, null, null, null, null, null, null, null, null, null } };
		for (int i = 0; i < lo_AllData.length; i++) {
			insert("Insert Into AllData (Id, pid, oType, oTrueName, oChnName, fOrder, fShow, fTotal, fSort, fMin, fMax, fTable, fBm, fMc, fNotNull) "
					+ "Values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", lo_AllData[i]);
		}
		// fDec and fPrimary are set by separate updates. fPrimary "T" marks ID as the key of
		// DV_DEPT, which getPrimaryKey and the paging test rely on.
		insert("Update AllData Set fDec = ? Where Id = ?", new Object[] { 1, 903 });
		insert("Update AllData Set fPrimary = ? Where Id = ?", new Object[] { "T", 911 });
	}

	@Test
	public void showsAPageWithTotalsAndTheDictionarysSettings() throws Exception {
		DataView ldv_Sales = new DataView(authorization());
		ldv_Sales.setTableName("dv_sale").setSql("Select CODE, DEPT, AMOUNT, SECRET From DV_SALE Where AMOUNT > ? Order By CODE");
		// The parameter 15 leaves B, C and D (20, 30, 40), and rows 2 to 3 of those are C and D.
		ldv_Sales.setParam(new String[] { "15" }).setStartRow(2).setEndRow(3).build();

		assertEquals(2, ldv_Sales.getRowCount());
		// The total row count is taken before the page cut, so it is all 3 matches.
		assertEquals(3, ldv_Sales.getTotalRowCount());
		// getTotal sums AMOUNT, the third column counted from 1, over every match: 20+30+40=90.
		assertEquals("90.0", ldv_Sales.getTotal(3));
		assertTrue(ldv_Sales.hasTotal());
		assertTrue(ldv_Sales.next());
		// refreshData puts the row's values in place of each @name@, and the amount shows two
		// decimals.
		assertEquals("C: 30.00", ldv_Sales.refreshData("@CODE@: @AMOUNT@", ldv_Sales.getRow()));
		assertTrue(ldv_Sales.next());
		assertFalse(ldv_Sales.next());
		// getSummary sums only the rows of the page, 30+40=70, over 2 rows.
		assertEquals("70.0", ldv_Sales.getSummary(3));
		assertEquals(2, ldv_Sales.getSummaryRowCount());

		Column[] lc_Columns = ldv_Sales.getColumns();
		assertEquals("编号", lc_Columns[0].getShowName());
		assertEquals("true", lc_Columns[0].getProperty("visible"));
		// SECRET, the fourth column, is hidden by its fShow "n".
		assertEquals("false", lc_Columns[3].getProperty("visible"));
		// getData finds a dictionary field by column name, or by show name as on the next line,
		// and wraps parameter names in @@.
		assertEquals("@@paramDept@@", ldv_Sales.getData("DEPT", "fMin"));
		assertEquals("@@paramMax@@", ldv_Sales.getData("金额", "fMax"));
		// The order list follows fSort, AMOUNT (1) before CODE (2), and is given as show names.
		assertEquals("金额,编号", ldv_Sales.getOrderByList());
		assertEquals("编号", new ReportField(lc_Columns[0]).getShowName());
	}

	@Test
	public void pagesByThePrimaryKeyTheDictionaryMarks() throws Exception {
		// Two more departments make ID > D1 match D2, D3 and D4, so rows 2 to 3 are D3 and D4.
		insert("Insert Into DV_DEPT Values (?, ?)", new Object[] { "D3", "Store" });
		insert("Insert Into DV_DEPT Values (?, ?)", new Object[] { "D4", "Books" });
		DataView ldv_Depts = new DataView(authorization());
		ldv_Depts.setTableName("dv_dept").setSql("Select ID, NAME From DV_DEPT Where ID > ? Order By ID");
		ldv_Depts.setParam(new String[] { "D1" }).setStartRow(2).setEndRow(3).build();

		assertEquals(2, ldv_Depts.getRowCount());
		assertEquals(3, ldv_Depts.getTotalRowCount());
		assertTrue(ldv_Depts.next());
		assertEquals("D3 Store", ldv_Depts.refreshData("@ID@ @NAME@", ldv_Depts.getRow()));
	}

	@Test
	public void showsTheRowsOfAGivenResultSet() throws Exception {
		// Opens the in-memory app database directly, because this DataView gets a ready ResultSet
		// instead of SQL; the connection is closed in finally.
		Connection lc_Connection = DriverManager.getConnection("jdbc:h2:mem:app", "soja", "soja");
		try {
			DataView ldv_Sales = new DataView(authorization(), lc_Connection.createStatement().executeQuery("Select CODE From DV_SALE Order By CODE"));
			// With totals off and end row 2, the view holds the first two codes, A and B.
			ldv_Sales.setEnableTotal(false).setEndRow(2).build();
			assertEquals(2, ldv_Sales.getRowCount());
			assertTrue(ldv_Sales.next());
			assertEquals("A", ldv_Sales.getRow().getString(1));
		} finally {
			lc_Connection.close();
		}
	}

	@Test
	public void readsTheDictionaryAndCachesCodeTables() throws Exception {
		// The table name is matched without regard to case.
		assertEquals("ID", new AllData(dbs, "dv_dept").getPrimaryKey());
		// The view SQL for DV_SALE joins the code table from the dictionary, so DEPT comes back as
		// the ID and NAME joined by a space.
		String ls_ViewSql = new AllData(dbs, "DV_SALE").getViewSql();
		DbResultSet dbrs = dbs.executeDbQuery(ls_ViewSql);
		// The SQL goes into the failure message so that a wrong query can be read.
		assertEquals(ls_ViewSql, 4, dbrs.getRowCount());
		dbrs.next();
		assertEquals("D1 Sales", dbrs.getRow().getString("DEPT"));

		// Clearing first keeps code tables cached by other tests in this JVM out of the counts.
		DfcCode.clear();
		DbResultSet ldrs_Depts = DfcCode.get(dbs, "DEMO", "DV_DEPT", "ID", "NAME", null);
		assertEquals(2, ldrs_Depts.getRowCount());
		insert("Insert Into DV_DEPT Values (?, ?)", new Object[] { "D3", "New" });
		DbResultSet ldrs_Cached = DfcCode.get(dbs, "DEMO", "DV_DEPT", "ID", "NAME", null);
		// The second get is served from the cache and misses D3, which was inserted after the
		// first get.
		assertEquals(2, ldrs_Cached.getRowCount());
		ldrs_Depts.next();
		// Advancing the first result does not move the second, which still starts at D1.
		assertTrue(ldrs_Cached.next());
		assertEquals("D1", ldrs_Cached.getRow().getString("ID"));
		// A filter still holding an @@deptId@@ placeholder gives null instead of a result.
		assertNull(DfcCode.get(dbs, "DEMO", "DV_DEPT", "ID", "NAME", "ID = '@@deptId@@'"));
		DfcCode.clear();
		// After clear the table is read again and D3 shows.
		assertEquals(3, DfcCode.get(dbs, "DEMO", "DV_DEPT", "ID", "NAME", null).getRowCount());
	}
}
