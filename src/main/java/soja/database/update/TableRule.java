/*
 * Describes one DbUpdate target: the table, the key column that rows are matched on, optional
 * per-column rules, and whether rows are written or deleted.
 */
package soja.database.update;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述数据库操作规则。
 * 
 */
public class TableRule {

	// 目标表名
	private String tableName;

	// 关键字
	private String primaryKey;

	// 字段规则
	private Map columnRules;

	// 更新方式
	private DbUpdateMode updateMode = DbUpdateMode.REPLACE;

	/**
	 * 获得目标表名。
	 * 
	 * @return 目标表名。
	 */
	public String getTableName() {
		return tableName;
	}

	/**
	 * 设置目标表名。
	 * 
	 * @param destTableName
	 *            目标表名。
	 */
	public void setTableName(String destTableName) {
		this.tableName = destTableName;
	}

	/**
	 * 获得主键名称。
	 * 
	 * @return 主键名称。
	 */
	public String getPrimaryKey() {
		return primaryKey;
	}

	/**
	 * 设置主键名称。
	 * 
	 * @param primaryKey
	 *            主键名称。
	 */
	public void setPrimaryKey(String primaryKey) {
		this.primaryKey = primaryKey;
	}

	/**
	 * 获得字段规则列表。
	 * 
	 * @return 字段规则列表
	 */
	public Map getColumnRules() {
		return columnRules;
	}

	/**
	 * 设置字段规则。
	 * 
	 * @param columnRules
	 *            字段规则。
	 */
	public void setColumnRules(Map columnRules) {
		this.columnRules = columnRules;
	}

	/**
	 * 为该表添加一个字段规则。
	 * 
	 * @param columnName
	 *            原始字段名称
	 * @param columnRule
	 *            字段规则
	 */
	public void setColumnRule(String columnName, ColumnRule columnRule) {
		// The map is created on the first add; until then getColumnRules returns null, which makes
		// DbUpdate write every column of the table.
		if (columnRules == null) {
			columnRules = new HashMap();
		}
		columnRules.put(columnName, columnRule);
	}

	/**
	 * 获得更新方式。
	 * 
	 * @return 更新方式。
	 */
	public DbUpdateMode getUpdateMode() {
		return updateMode;
	}

	/**
	 * 设置更新方式。
	 * 
	 * @param modifyFlag
	 *            更新方式：DELETE 删除指定主键的记录，其它值插入或更新数据。
	 */
	public void setUpdateMode(DbUpdateMode modifyFlag) {
		// The default is REPLACE; only DELETE changes what DbUpdate does, and any other mode
		// writes rows by update or insert.
		this.updateMode = modifyFlag;
	}
}
