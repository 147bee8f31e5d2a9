/*
 * Writes a list of keyed rows into one table through a DbStatement: rows whose TABLE_KEY already
 * exists are updated and the rest inserted, or in DELETE mode every row with those keys is
 * removed. update first validates the TableRule and builds IN lists of the keys. It then asks the
 * table which of those keys exist, builds one UPDATE and one INSERT statement from the column
 * rules, and runs each of them with a list of parameter sets. Each data row must be a Map that
 * holds its key under TABLE_KEY and its values under the column-rule map keys.
 */
package soja.database.update;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import soja.base.StringUtils;
import soja.database.Column;
import soja.database.DbParameters;
import soja.database.DbStatement;
import soja.database.Row;

/**
 * 更新数据库。
 * 
 * 
 */
public class DbUpdate {

	private DbStatement dbs;

	/**
	 * 构造更新数据库对象。
	 * 
	 * @param dbStatement
	 *            数据连接，方便在事物中使用。
	 */
	public DbUpdate(DbStatement dbStatement) {
		// Rejects null at construction, so update never has to check it.
		if (dbStatement == null) {
			throw new RuntimeException("数据库 dbStatement 不能为空!");
		}
		dbs = dbStatement;
	}

	/**
	 * 按规则更新数据。
	 * 
	 * @param tableRule
	 *            Table rule.
	 * @param data
	 *            Data.
	 * @throws Exception
	 *             update fail.
	 */
	public void update(TableRule tableRule, Row data) throws Exception {
		// The single row is wrapped in a list, so it gets the same insert-or-update choice as a
		// batch.
		checkRule(tableRule);
		List rows = new ArrayList();
		rows.add(data);
		update(tableRule, rows);
	}

	/**
	 * 按照规则更新数据库。
	 * 
	 * @param tableRule
	 *            Table rule.
	 * @param datas
	 *            List<Map>
	 * @exception Exception
	 *                Update fail.
	 */
	public void update(TableRule tableRule, List datas) throws Exception {
		checkRule(tableRule);
		// An empty list does nothing, which also guarantees that every key group below holds at
		// least one key.
		if (datas.isEmpty()) {
			return;
		}
		String tableKeyName = tableRule.getPrimaryKey();// 唯一键
		Map lm_ColumnRules = tableRule.getColumnRules();
		String sql;
		DbParameters dbParameters = null;
		dbParameters = new DbParameters();
		
		List dataKeys = new ArrayList();
		StringBuffer keys = new StringBuffer("(");
		/* 把主键分割成每 900 一组 */
		StringBuffer[] keysArray = new StringBuffer[(datas.size() - 1) / 900 + 1];
		// Keys are put in groups of at most 900 per IN list, joined by OR. Example: 1850 rows give
		// 1849/900+1 = 3 groups of 900, 900 and 50, so the condition reads (K in (...) OR K in
		// (...) OR K in (...)). Every key is quoted as a string literal.
		for (int i = 0; i < (datas.size() - 1) / 900 + 1; i++) {
			for (int j = 0; (j < 900) && (i * 900 + j < datas.size()); j++) {
				Map row = (Map) datas.get(i * 900 + j);
				// dataKeys keeps the same order as datas; the parameter loop below relies on this
				// to pair each key with its row by index.
				dataKeys.add(row.get("TABLE_KEY"));
				// 转义单引号，避免主键值破坏 SQL
				keys.append("'" + String.valueOf(row.get("TABLE_KEY")).replace("'", "''") + "',");
			}
			// Drops the trailing comma; each group has at least one key, so there is always one to
			// drop.
			keys.deleteCharAt(keys.length() - 1);
			keys.append(")");
			keysArray[i] = keys;
			keys = new StringBuffer("(");
		}
		StringBuffer whereStr = new StringBuffer("(");
		for (int keysIndex = 0; keysIndex < keysArray.length; keysIndex++) {
			if (keysIndex > 0) {
				whereStr.append(" OR ");
			}
			whereStr.append(tableKeyName + " in " + keysArray[keysIndex].toString());
		}
		whereStr.append(")");
		// 数据操作
		if (!tableRule.getUpdateMode().equals(DbUpdateMode.DELETE)) {
			// Without column rules, every column of the table is written: the query returns no
			// rows but still supplies the column list, and buildColumnRule marks each column
			// REPLACE.
			if (lm_ColumnRules == null) {
				String ls_ColumnSql = "Select * From "
						+ tableRule.getTableName() + " Where 1=0";
				Column[] columnRule = dbs.executeDbQuery(ls_ColumnSql).getColumns();
				lm_ColumnRules = DbUpdateUtils.buildColumnRule(columnRule);
			}
			// 取得符合条件的结果集合
			String updateKeySql = "SELECT " + tableKeyName + " TABLE_KEY FROM " + tableRule.getTableName()
					+ " WHERE " + whereStr;
			// Only keys already present in the table come back, aliased as TABLE_KEY, and these
			// decide update or insert for each row.
			List updateKeyRows = dbs.executeDbQuery(updateKeySql).getRows();
			List updateKeys = new ArrayList();
			for (int i = 0; i < updateKeyRows.size(); i++) {
				updateKeys.add(((Map) updateKeyRows.get(i)).get("TABLE_KEY"));
			}
			StringBuffer updateStr = new StringBuffer("Update "
					+ tableRule.getTableName() + " Set ");
			StringBuffer insertStr = new StringBuffer("Insert Into "
					+ tableRule.getTableName() + " (");
			StringBuffer valuesStr = new StringBuffer();
			dbParameters = new DbParameters();
			// The column order is taken once and reused for both the placeholders and the
			// parameters, so the two line up.
			List columns = new ArrayList(lm_ColumnRules.keySet());
			for (int i = 0; i < columns.size(); i++) {
				String ls_ColumnName = (String) columns.get(i);
				ColumnRule columnRule = (ColumnRule) lm_ColumnRules
						.get(ls_ColumnName);
				if (columnRule == null) {
					continue;
				} else if (columnRule.getModifyFlag().equals(
						DbUpdateMode.REPLACE)) {
					String ls_DestColumnName = columnRule.getColumnName();
					updateStr.append(ls_DestColumnName + " = ?,");
					insertStr.append(ls_DestColumnName + ",");
					valuesStr.append("?,");
				}
			}
			// Removes the trailing comma that the loop leaves on each of the three lists.
			updateStr.deleteCharAt(updateStr.length() - 1);
			insertStr.deleteCharAt(insertStr.length() - 1);
			valuesStr.deleteCharAt(valuesStr.length() - 1);
			String ls_Sql = updateStr.toString() + " Where " + tableKeyName
					+ " = ? ";
			insertStr.append(" ) Values(").append(valuesStr).append(")");
			String insertSql = insertStr.toString();
			List updateParameterList = new ArrayList();// 更新参数
			List insertParameterList = new ArrayList();// 插入参数
			for (int keyIndex = 0; keyIndex < dataKeys.size(); keyIndex++) {
				Map data = (Map) datas.get(keyIndex);
				dbParameters = new DbParameters();
				// 只为写入的字段设置参数，与占位符一一对应
				int paramIndex = 0;
				// Example: columns A and B with REPLACE and C with IGNORE give Update T Set A =
				// ?,B = ? Where K = ?, so a row's values go to positions 1 and 2 and, for an
				// update, its key goes to position 3; an insert uses only positions 1 and 2.
				for (int i = 0; i < columns.size(); i++) {
					ColumnRule columnRule = (ColumnRule) lm_ColumnRules.get(columns.get(i));
					if (columnRule != null && columnRule.getModifyFlag().equals(DbUpdateMode.REPLACE)) {
						dbParameters.setObject(++paramIndex, data.get(columns.get(i)));
					}
				}
				// contains uses equals, so a row is updated only if the key read back from the
				// database compares equal to the key object in the data; otherwise it is inserted.
				if (updateKeys.contains(dataKeys.get(keyIndex))) {
					// The key is bound as a string, the same way it is quoted in the IN lists.
					dbParameters.setString(paramIndex + 1, String.valueOf(data.get("TABLE_KEY")));
					updateParameterList.add(dbParameters);
				} else {
					insertParameterList.add(dbParameters);
				}
			}
			// Updates run before inserts, and each is a single call carrying the whole parameter
			// list.
			dbs.executeUpdate(ls_Sql, updateParameterList);
			dbs.executeUpdate(insertSql, insertParameterList);
		} else {
			// DELETE mode ignores the column rules and removes every row whose key is in the IN
			// lists.
			sql = "Delete From " + tableRule.getTableName() + " Where ";
			sql += whereStr;
			dbs.executeUpdate(sql);
		}
	}

	// 检查更新规则是否有效
	private void checkRule(TableRule tableRule) throws Exception {
		// Requires a rule with a non-empty table name and primary key; otherwise it throws with a
		// message naming the missing setting.
		if (tableRule == null) {
			throw new Exception("没有设置规则(dbUpdateTableRule)");
		} else {
			if (StringUtils.isEmpty(tableRule.getTableName())) {
				throw new Exception("规则中没有设置目标表(destTableName)");
			} else {
				if (tableRule.getPrimaryKey() == null
						|| tableRule.getPrimaryKey().equals("")) {
					throw new Exception("规则中没有设置关键字(keys)");
				}
			}
		}
	}

}
