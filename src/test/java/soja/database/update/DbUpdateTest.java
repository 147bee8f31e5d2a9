/*
 * Drives DbUpdate against a table on the sys pool. A row whose key exists is updated and a new key
 * is inserted, with each column's rule deciding whether its value is written. Delete mode then
 * removes a row by key. Each Row carries its key under TABLE_KEY besides the column values.
 */
package soja.database.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

import soja.database.DbResource;
import soja.database.DbResultSet;
import soja.database.DbStatement;
import soja.database.Row;

public class DbUpdateTest {

	/**
	 * TABLE_KEY repeats the code, so the row is matched on the table's primary key CODE; all
	 * values are strings, including the price.
	 */
	private static Row item(String code, String name, String price) {
		Row row = new Row();
		row.put("TABLE_KEY", code);
		row.put("code", code);
		row.put("name", name);
		row.put("price", price);
		return row;
	}

	@Test
	public void updatesOrInsertsByKeyWithTheColumnRulesThenDeletes() throws Exception {
		DbStatement dbs = DbResource.createSysDbConnection().createDbStatement();
		// Dropping first lets the test run again on a database that still holds the table from a
		// run before.
		dbs.executeUpdate("Drop Table If Exists DBU_ITEM");
		dbs.executeUpdate("Create Table DBU_ITEM (CODE VarChar2(10) Primary Key, NAME VarChar2(20), PRICE Number(10,2))");
		dbs.setPstmt("Insert Into DBU_ITEM Values (?, ?, ?)");
		dbs.setString(1, "A");
		dbs.setString(2, "old");
		dbs.setDouble(3, 1);
		dbs.executeUpdate();

		TableRule ltr_Item = new TableRule();
		ltr_Item.setTableName("DBU_ITEM");
		ltr_Item.setPrimaryKey("CODE");
		String[] ls_Columns = { "CODE", "NAME", "PRICE" };
		for (int i = 0; i < ls_Columns.length; i++) {
			ColumnRule lcr_Column = new ColumnRule();
			lcr_Column.setColumnName(ls_Columns[i]);
			// CODE and NAME get REPLACE and PRICE gets IGNORE, so the prices in the rows never
			// reach the table.
			lcr_Column.setModifyFlag(i < 2 ? DbUpdateMode.REPLACE : DbUpdateMode.IGNORE);
			ltr_Item.setColumnRule(ls_Columns[i], lcr_Column);
		}
		DbUpdate ldu_Update = new DbUpdate(dbs);
		// A already exists and is updated, while B is new and is inserted.
		ldu_Update.update(ltr_Item, Arrays.asList(new Row[] { item("A", "new", "99"), item("B", "bee", "5") }));

		DbResultSet dbrs = dbs.executeDbQuery("Select * From DBU_ITEM Order By CODE");
		assertEquals(2, dbrs.getRowCount());
		dbrs.next();
		assertEquals("new", dbrs.getRow().getString("NAME"));
		// PRICE stays 1 from the insert above, not 99, because its rule is IGNORE.
		assertEquals(1, dbrs.getRow().getInt("PRICE"));
		dbrs.next();
		assertEquals("bee", dbrs.getRow().getString("NAME"));
		// The inserted row B leaves PRICE null, so IGNORE holds for inserts as well as updates.
		assertNull(dbrs.getRow().getString("PRICE"));

		// The same rules in DELETE mode remove by key alone, which is why name and price may be
		// null here.
		ltr_Item.setUpdateMode(DbUpdateMode.DELETE);
		ldu_Update.update(ltr_Item, item("A", null, null));
		// Only B is left after A is deleted.
		assertEquals("B", ((Row) dbs.executeDbQuery("Select CODE From DBU_ITEM").getRows().get(0)).getString(1));
	}
}
