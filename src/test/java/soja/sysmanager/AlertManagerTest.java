/*
 * Takes an AlertManager from the admin factory through defining alerts, setting per-user counts,
 * and reading them back with their @...@ placeholders filled. It then changes a definition and
 * deletes both alerts. A row is written straight into DfcUserAlert under another system to show
 * that setting counts for this system leaves that row alone.
 */
package soja.sysmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

import soja.base.UnauthorizedException;
import soja.database.DbParameters;
import soja.database.DbResource;
import soja.database.DbStatement;

public class AlertManagerTest {

	@Test
	public void definesSetsShowsChangesAndDeletesAlerts() throws Exception {
		SysManagerFactory f = SysManagerTests.admin();
		AlertManager am = f.getAlertManager();
		User lu_Admin = f.getUserManager().getUser("admin");
		// Arguments: name, order, text for a positive count, text for a zero count, the
		// placeholder the count fills, URL and target.
		am.insertAlert("Due", 1, "@CountByOffice@ due at @OfficeName@", "none due", "CountByOffice", "due.jsp?u=@UserId@", "main");
		am.insertAlert("Mail", 2, "@CountByUser@ mails", "no mail (@CountByOffice@)", "CountByUser", "mail.jsp", "_self");
		assertEquals(2, am.getDbAlerts().getRowCount());
		DbStatement dbs = DbResource.createSysDbConnection().createDbStatement();
		DbParameters ldp_Other = new DbParameters();
		// A Due row for the same user under the system OTHER.
		String[] ls_Other = { "OTHER", "01", "ADMIN", "Due", "Y", "5" };
		for (int i = 0; i < ls_Other.length; i++) {
			ldp_Other.setString(i + 1, ls_Other[i]);
		}
		dbs.executeUpdate("Insert Into DfcUserAlert Values (?, ?, ?, ?, ?, ?)", Collections.singletonList(ldp_Other));
		am.setAlert(lu_Admin, "Due", 3);
		am.setAlert(lu_Admin, "Mail", 0);
		try {
			// Setting an alert that was never defined throws UnauthorizedException.
			am.setAlert(lu_Admin, "Nothing", 1);
			fail("not defined");
		} catch (UnauthorizedException e) {
		}
		// the same alert of another system is left
		DbParameters ldp_System = new DbParameters();
		ldp_System.setString(1, "OTHER");
		// Exactly one OTHER row is deleted, so the setAlert calls neither removed nor duplicated
		// it.
		assertEquals(1, dbs.executeUpdate("Delete From DfcUserAlert Where system = ?", Collections.singletonList(ldp_System)));

		// each alert has its own count and display flag
		List ll_Alerts = am.getAlerts(lu_Admin);
		Alert la_Due = (Alert) ll_Alerts.get(0);
		// @CountByOffice@ takes the count 3, @OfficeName@ the user's office name and @UserId@ the
		// user id.
		assertEquals("3 due at Head office", la_Due.getAlertText());
		assertEquals("due.jsp?u=ADMIN", la_Due.getAlertUrl());
		assertTrue(la_Due.isShow());
		Alert la_Mail = (Alert) ll_Alerts.get(1);
		// A zero count picks the second text, whose @CountByOffice@ becomes 0, and isShow is
		// false.
		assertEquals("no mail (0)", la_Mail.getAlertText());
		assertFalse(la_Mail.isShow());

		am.updateAlert("Mail", 2, "@CountByUser@ mails for @UserName@", "no mail", "CountByUser", "mail.jsp", "_self");
		// The changed text applies at once, with @UserName@ filled from the user.
		am.setAlert(lu_Admin, "Mail", 2);
		la_Mail = (Alert) am.getAlerts(lu_Admin).get(1);
		assertEquals("2 mails for Administrator", la_Mail.getAlertText());
		assertTrue(la_Mail.isShow());
		am.deleteAlert("Due");
		am.deleteAlert("Mail");
		assertTrue(am.getAlerts(lu_Admin).isEmpty());
		dbs.close();
	}
}
