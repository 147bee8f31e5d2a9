/*
 * Reads a JDBC ResultSet into Column metadata and a List of Row objects, then serves them through
 * a cursor driven by next, beforeFirst and getRow. The main constructor keeps a 1-based window of
 * rows and lets a SearchFilter drop some of them. Copies made by the copy constructor or by
 * init(DbResultSet, ...) share the column array and, for full copies, the row list itself. Logging
 * is gated by the level given at construction.
 */
package soja.database;

import java.io.Serializable;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.base.StringUtils;
import soja.search.SearchFilter;

/**
 * 查询结果集: 字段和数据行都读入内存 (CLOB 为 String, BLOB 为 byte[]), JDBC 的 ResultSet 随后即可关闭
 */
public class DbResultSet implements Serializable {

	private static final long serialVersionUID = -6405287014532547216L;

	// 字段, 按查询字段的别名(label)命名
	protected Column[] columns = new Column[0];

	private List rows = new ArrayList();

	// 当前行, -1 为第一行之前
	private int cursor = -1;

	private String sql = null;

	/**
	 * Stays UNKNOWN unless it is passed to a constructor or set later.
	 */
	private DbProvider dbProvider = DbProvider.UNKNOWN;

	private SojaLevel logLevel = SojaLevel.FINEST;

	/**
	 * 只保存查询定义, 数据由 init 装入
	 */
	public DbResultSet(SojaLevel logLevel, String sql) {
		this.logLevel = logLevel;
		this.sql = sql;
	}

	/**
	 * 读入 ResultSet 的全部数据
	 */
	public DbResultSet(SojaLevel logLevel, ResultSet rs) throws SQLException {
		// Rows 1 through Integer.MAX_VALUE with no filter means every row is kept.
		this(logLevel, null, null, rs, null, 1, Integer.MAX_VALUE);
	}

	/**
	 * 复制: 共用字段和数据行, 有自己的当前行
	 */
	public DbResultSet(DbResultSet dbrs) {
		// With from = -1, init keeps the same row list, so rows added through one object are seen
		// by the other; only the cursor is separate.
		init(dbrs, -1, 0);
		this.logLevel = dbrs.logLevel;
		this.sql = dbrs.sql;
		this.dbProvider = dbrs.dbProvider;
	}

	/**
	 * 读入 ResultSet 的第 startRow 到 endRow 行 (从 1 开始, 含两端) 中被过滤器接受的行
	 */
	public DbResultSet(SojaLevel logLevel, DbProvider dbProvider, Map shifts, ResultSet rs, SearchFilter searchFilter, int startRow,
			int endRow) throws SQLException {
		this.logLevel = logLevel;
		this.dbProvider = dbProvider;
		// A null ResultSet leaves a result with no columns and no rows.
		if (rs == null) {
			return;
		}
		ResultSetMetaData rsmd = rs.getMetaData();
		columns = new Column[rsmd.getColumnCount()];
		for (int i = 0; i < columns.length; i++) {
			// Name and display name both come from the column label, so aliases in the SELECT
			// become the names used in Row lookups.
			columns[i] = new Columns().assignResultSetMetaData(rsmd, i + 1);
			columns[i].setName(rsmd.getColumnLabel(i + 1));
			columns[i].setShowName(rsmd.getColumnLabel(i + 1));
		}
		// Example: startRow 11 and endRow 20 fetch rows 1 to 10 only to skip them, then stop after
		// row 20. The filter runs after the window, so fewer than ten rows may be kept. rs.next()
		// is tested after the bound, so no row past endRow is fetched.
		for (int li_Row = 1; li_Row <= endRow && rs.next(); li_Row++) {
			if (li_Row < startRow) {
				continue;
			}
			Row row = new Row();
			for (int i = 0; i < columns.length; i++) {
				Object lo_Value = rs.getObject(i + 1);
				if (lo_Value instanceof Clob) {
					// LOBs are read in full while the ResultSet is open, so the rows stay usable
					// after it is closed.
					lo_Value = ((Clob) lo_Value).getSubString(1, (int) ((Clob) lo_Value).length());
				} else if (lo_Value instanceof Blob) {
					lo_Value = ((Blob) lo_Value).getBytes(1, (int) ((Blob) lo_Value).length());
				}
				row.add(columns[i].getName(), lo_Value);
			}
			// A filter exception is logged and drops only that row, not the whole read.
			try {
				if (searchFilter == null || searchFilter.accept(row)) {
					rows.add(row);
				}
			} catch (Exception e) {
				SojaLog.log(SojaLevel.WARNING, "DbResultSet: 过滤数据行失败", e);
			}
		}
		log(SojaLevel.FINEST, new StringBuffer("读入 ").append(rows.size()).append(" 行, 第 ").append(startRow).append(" 行起").toString());
	}

	/**
	 * 取另一结果集的字段和第 from 到 to-1 行 (从 0 开始); from 小于 0 或 to 不大于 0 时取全部行
	 */
	protected void init(DbResultSet dbrs, int from, int to) {
		columns = dbrs.columns;
		rows = dbrs.rows;
		if (from >= 0 && to > 0) {
			// Bounds are clamped to the row count, so init(dbrs, 5, 100) on 8 rows keeps rows 5 to
			// 7, counted from 0, in a list of its own.
			rows = new ArrayList(rows.subList(Math.min(from, rows.size()), Math.min(to, rows.size())));
		}
		cursor = -1;
	}

	/**
	 * 按逗号分隔的字段名建立字段, 没有数据行
	 */
	protected void init(String columnNameList) {
		// The split uses the regex ",", and names are trimmed, so "a, b" gives columns a and b.
		String[] ls_Names = StringUtils.split(columnNameList, ",");
		columns = new Column[ls_Names.length];
		for (int i = 0; i < ls_Names.length; i++) {
			columns[i] = new Columns();
			columns[i].setName(ls_Names[i].trim());
		}
		rows = new ArrayList();
		cursor = -1;
	}

	public boolean next() {
		// The cursor stops at rows.size(), so calls past the end keep returning false without
		// moving further.
		if (cursor < rows.size()) {
			cursor++;
		}
		return cursor < rows.size();
	}

	public void beforeFirst() {
		cursor = -1;
	}

	/**
	 * 当前行; 未调用 next() 时为第一行, 越过最后一行或没有数据行时为 null
	 */
	public Row getRow() {
		// After next() has run past the last of 3 rows, the cursor is 3, which is out of range, so
		// null is returned.
		int li_Row = Math.max(cursor, 0);
		return li_Row < rows.size() ? (Row) rows.get(li_Row) : null;
	}

	public int getRowCount() {
		return rows.size();
	}

	public List getRows() {
		return rows;
	}

	public Column[] getColumns() {
		return columns;
	}

	/**
	 * 第一个字段值等于 value 的行, 没有时为 null
	 */
	public Row getRowByQuery(String columnName, String value) {
		List lv_Rows = getRowsByQuery(columnName, value);
		return lv_Rows.isEmpty() ? null : (Row) lv_Rows.get(0);
	}

	/**
	 * 字段值等于 value 的全部行
	 */
	public List getRowsByQuery(String columnName, String value) {
		List lv_Rows = new ArrayList();
		for (int i = 0; i < rows.size(); i++) {
			// A null value matches the rows whose getString result for that column is null.
			if (StringUtils.equals(((Row) rows.get(i)).getString(columnName), value)) {
				lv_Rows.add(rows.get(i));
			}
		}
		return lv_Rows;
	}

	public String getSql() {
		return sql;
	}

	public DbResultSet setSql(String sql) {
		this.sql = sql;
		// Returns this so the call can be chained.
		return this;
	}

	public void setDbProvider(DbProvider dbProvider) {
		this.dbProvider = dbProvider;
	}

	private void log(SojaLevel level, String info) {
		// A message is written only when logLevel.compareTo(level) is not positive, that is, when
		// level is not below the threshold in SojaLevel's ordering.
		if (logLevel.compareTo(level) <= 0) {
			SojaLog.log(level, info);
		}
	}
}
