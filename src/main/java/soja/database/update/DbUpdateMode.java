/*
 * A fixed set of update-mode constants, compared by their numeric value through
 * equals(DbUpdateMode); DbUpdate and ColumnRule test for REPLACE and DELETE.
 */
package soja.database.update;

/**
 * 数据库更新模式。
 * 
 */
public class DbUpdateMode {

	public final static DbUpdateMode IGNORE = new DbUpdateMode(0);

	public final static DbUpdateMode REPLACE = new DbUpdateMode(1);

	public final static DbUpdateMode AUTOCREATE = new DbUpdateMode(2);

	public final static DbUpdateMode DELETE = new DbUpdateMode(3);

	private int value = 0;

	/**
	 * Private, so the four constants above are the only instances.
	 */
	private DbUpdateMode(int value) {
        this.value = value;
    }

	/**
	 * 按模式值比较是否相同。
	 * 
	 * @param updateMode 要比较的更新模式。
	 * @return 模式值相同时为 true。
	 */
	public boolean equals(DbUpdateMode updateMode) {
	    return value == updateMode.value;
    }
}
