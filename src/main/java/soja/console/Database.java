/*
 * Console object 'database': reports each pool from DbResource.getDbConnections with its user name
 * and active and idle counts, and, for a logged-in caller, clears every connection's data cache.
 * No-argument methods give usage text for help; the Map overloads do the work.
 */
package soja.console;

import java.util.Iterator;
import java.util.Map;

import soja.database.DbConnection;
import soja.database.DbResource;

public class Database {
	public StringBuffer note() {
		return new StringBuffer("manager database connection pool");
	}

	public StringBuffer show() {
		return new StringBuffer("show database connection pool information");
	}

	/**
	 * An empty pool map yields an empty result. If reading metadata or counts fails, the lines
	 * already built are kept and a fixed error text plus the exception message is appended.
	 */
	public StringBuffer show(Map properties) {
		String lf = Center.getLf(properties);
		StringBuffer lsb = new StringBuffer();
		Map lm_DbConnections = DbResource.getDbConnections();
		boolean empty = lm_DbConnections.isEmpty();
		try {
			if (!empty) {
				int i = 0;
				Iterator lit_DbConnections = lm_DbConnections.keySet()
						.iterator();
				while (lit_DbConnections.hasNext()) {
					String ls_Key = (String) lit_DbConnections.next();
					DbConnection dbConnection = (DbConnection) lm_DbConnections
							.get(ls_Key);
					i++;
					lsb.append(new StringBuffer().append(i).append(")").append(
							" key=").append(ls_Key).append(", userName=")
							.append(dbConnection.getMetaData().getUserName())
							.append(", numActive=").append(
									dbConnection.getNumActive()).append(
									", numIdle=").append(
									dbConnection.getNumIdle()).append(lf)
							.toString());
				}
				return lsb;
			}
		} catch (Exception e) {
			lsb.append(new StringBuffer().append("访问应用数据库出现错误").append(
					e.getMessage()).toString());
		}
		return lsb;
	}

	public StringBuffer clear() {
		return new StringBuffer("show database connection pool information");
	}

	/**
	 * Requires rights set by 'login system' under the same key; otherwise only a login prompt is
	 * returned. A failing connection adds its own error line while the loop goes on, and the
	 * 'finished' line is appended in every case.
	 */
	public StringBuffer clear(Map properties) {
		StringBuffer lsb = new StringBuffer();
		if (Center.hasRights(properties)) {
			Map lm_DbConnections = DbResource.getDbConnections();
			Iterator lit_DbConnections = lm_DbConnections.keySet().iterator();
			String lf = Center.getLf(properties);
			while (lit_DbConnections.hasNext()) {
				String ls_Key = (String) lit_DbConnections.next();
				DbConnection dbConnection = (DbConnection) lm_DbConnections
						.get(ls_Key);
				try {
					dbConnection.createDbStatement().clearDataCache(null);
				} catch (Exception e) {
					lsb.append(new StringBuffer().append(
							"clear database failure: ").append(e.getMessage())
							.append(lf).toString());
				}
			}
			lsb.append(new StringBuffer().append(
					"clear database datacache finished!").append(lf).toString());
			return lsb;
		}
		lsb.append(new StringBuffer().append("please login at first!")
				.toString());
		return lsb;
	}
}
