/*
 * Rule for one column: the name DbUpdate writes it under, and whether it is written at all, which
 * happens only when the mode is REPLACE, the default.
 */
package soja.database.update;

/**
 * 字段规则。
 * 
 */
public class ColumnRule {
	
	// 字段名称
	private String columnName;
	
	// 更新方式
	private DbUpdateMode modifyFlag = DbUpdateMode.REPLACE;
	
	/**
	 * 获得更新方式。
	 * 
	 * @return 更新方式。
	 */
	public DbUpdateMode getModifyFlag() {
		return modifyFlag;
	}

	/**
	 * 设置更新方式。
	 * 
	 * @param modifyFlag 更新方式，只有 REPLACE 的字段会被写入。
	 */
	public void setModifyFlag(DbUpdateMode modifyFlag) {
		this.modifyFlag = modifyFlag;
	}

	/**
	 * 获得更新后的字段名称。
	 * @return 更新后的字段名称。
	 */
	public String getColumnName() {
		return columnName;
	}

	/**
	 * 设置更新后的字段名称。
	 * @param destColumnName 更新后的字段名称。
	 */
	public void setColumnName(String destColumnName) {
		this.columnName = destColumnName;
	}
}
