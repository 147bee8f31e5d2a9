/*
 * Writes two work records for the administrator and searches them by a piece of their text:
 * "ledger" finds both, while "printed" finds only the normal one.
 */
package soja.sysmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import soja.database.DbResultSet;

public class WorkRecordManagerTest {

	@Test
	public void recordsAndFindsAUsersWork() throws Exception {
		SysManagerFactory f = SysManagerTests.admin();
		WorkRecordManager wm = f.getWorkRecordManager();
		User lu_Admin = f.getUserManager().getUser("admin");
		assertTrue(wm.createWorkRecord(SysManagerTests.DEMO, lu_Admin, WorkRecordFlag.SPECIAL, "backup of the ledger"));
		assertTrue(wm.createWorkRecord(SysManagerTests.DEMO, lu_Admin, WorkRecordFlag.NORMAL, "ledger printed"));
		assertEquals(2, wm.getWorkRecords(lu_Admin, "ledger").getRowCount());
		DbResultSet dbrs = wm.getWorkRecords(lu_Admin, "printed");
		assertEquals(1, dbrs.getRowCount());
		// The NORMAL flag is expected to be stored as "P", and the computer column to read
		// "WEBSERVER".
		assertEquals("P", dbrs.getRow().getString("标志"));
		assertEquals("WEBSERVER", dbrs.getRow().getString("计算机"));
	}
}
