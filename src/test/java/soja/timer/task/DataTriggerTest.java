/*
 * Checks that DataTrigger watches a table column and calls a configured DataBuilder by class and
 * method name. The test starts with no stored trigger property and an empty table. It then
 * alternates inserts with trigger runs and compares the recorded builds and the stored property
 * against expected values.
 */
package soja.timer.task;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import soja.base.SojaProperties;
import soja.database.DbConnection;
import soja.database.DbResource;
import soja.database.DbStatement;
import soja.lang.cache.DataBuilder;

public class DataTriggerTest {

	/** Records each build as "name(columnFlag)". */
	public static class OrderBuilder implements DataBuilder {
		/**
		 * The list is static because DataTrigger creates the builder from its class name. The test
		 * never holds that instance, so every build shows up here.
		 */
		static List builds = new ArrayList();

		public Object buildData(String param, Map parameters) {
			// A missing columnFlag prints as "null".
			builds.add(param + "(" + parameters.get("columnFlag") + ")");
			return null;
		}

		public void clearData() {
		}

		public void setDbConnection(DbConnection conn) {
		}
	}

	@Test
	public void runsTheBuilderOnceForNewRows() throws Exception {
		// Clearing the stored value stops an earlier run from moving where the trigger starts.
		SojaProperties.deleteProperty("DEMO.properties.dataTrigger.orders");
		DbStatement dbs = DbResource.createDbConnection().createDbStatement();
		dbs.executeUpdate("Drop Table If Exists DT_ORDER");
		dbs.executeUpdate("Create Table DT_ORDER (ID Integer)");
		Map lm_Config = new HashMap();
		lm_Config.put("timer", "orders");
		lm_Config.put("tableName", "DT_ORDER");
		lm_Config.put("columnName", "ID");
		lm_Config.put("className", OrderBuilder.class.getName());
		lm_Config.put("methodName", "newOrders");
		lm_Config.put("initialName", "init");
		DataTrigger ldt_Trigger = new DataTrigger();
		ldt_Trigger.setConfig(lm_Config);

		// IDs 1, 2 and 4 are inserted, and run 3 finds no new row. The stored property ends as the
		// type name and value of 4.
		for (int i = 1; i <= 4; i++) {
			if (i != 3) {
				dbs.setPstmt("Insert Into DT_ORDER Values (?)");
				dbs.setInt(1, i);
				dbs.executeUpdate();
			}
			ldt_Trigger.run();
		}
		assertEquals("[init(null), newOrders(null), newOrders(1), newOrders(2)]", OrderBuilder.builds.toString());
		assertEquals("java.lang.Integer:4", SojaProperties.getProperty("DEMO.properties.dataTrigger.orders"));
	}
}
