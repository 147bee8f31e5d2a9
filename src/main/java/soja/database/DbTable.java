/*
 * Builds and runs single-table SQL (select, row count, insert, update, delete) from column
 * descriptors that a subclass registers, and binds the values through a DbStatement. Columns go
 * into table_Fields with appendField; setQueryFieldValue and setModifyFieldValue then record
 * conditions in query_Fields and new values in modify_Fields. Each operation builds its statement
 * text with placeholders and binds values by walking the same maps, so text and bindings stay in
 * one order. A preset sql string replaces the built text, where adds a raw extra condition, and
 * pageNo/rowsPerPage wrap queries for Oracle paging. A DbStatement must be set before any
 * operation, and the clear methods reset the field maps and state between operations.
 */
package soja.database;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import soja.base.DateUtils;
import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.base.StringUtils;
import soja.base.UnauthorizedException;
import soja.lang.cache.DataBuilder;
import soja.tools.ReflectUtils;

public class DbTable implements DataBuilder {
	/**
	 * Set by insert when a BLOB column is written as EMPTY_BLOB(), and reset after the BLOB
	 * follow-up step has run.
	 */
	protected boolean hasBLob;
	protected String table_name;
	private DbConnection dbConnection = null;
	private DbStatement dbs = null;
	protected String order_by = "";
	/**
	 * Permits update or delete with no condition at all; both operations set it back to false when
	 * they succeed.
	 */
	private boolean all = false;
	/**
	 * Full statement text set by a subclass; when not empty it replaces the generated SQL in
	 * update, delete and executeDbQuery.
	 */
	private String sql = null;
	/**
	 * Raw condition added in parentheses, after " And " when field conditions exist or after "
	 * Where " when they don't; it is never bound.
	 */
	private String where = null;
	private boolean distinct = false;

	/**
	 * Both paging values must be positive for refreshSqlWithPage to change a query;
	 * clearQueryField and clearModifyField reset them to 0.
	 */
	private int pageNo = 0;
	private int rowsPerPage = 0;

	protected HashMap table_Fields = new HashMap();// 用于记录数据库表中的字段and别名驱动
	protected HashMap modify_Fields = new HashMap(); // 用于记录修改的字段
	protected HashMap query_Fields = new HashMap(); // 用于记录查询字段
	/**
	 * LOB columns seen while building insert or update SQL; they become the table fields of the
	 * helper DbTable that writes LOB content.
	 */
	protected HashMap lob_fields = new HashMap();
	protected boolean hasLob = false;

	public DbTable() {
		super();
	}

	public DbTable(DbStatement dbs) {
		super();
		this.dbs = dbs;
	}

	public DbConnection getDbConnection() {
		return dbConnection;
	}
	
	/**
	 * Stores the connection and opens a statement from it; connection or authorization failures
	 * are logged and rethrown unchecked, so callers need no checked handling.
	 */
	public void setDbConnection(DbConnection dbConnection) {
		try {
			this.dbConnection = dbConnection;
			this.dbs = dbConnection.createDbStatement();
		} catch (SQLException e) {
			SojaLog.log(SojaLevel.WARNING, e);
			throw new RuntimeException("Can't connect to database!");
		} catch (UnauthorizedException e) {
			SojaLog.log(SojaLevel.WARNING, e);
			throw new RuntimeException("Can't connect to database!");
		}
	}

	public void setConfig(Map config){
	}
	
	/**
	 * Does nothing while no statement is set, so call it after the constructor with a DbStatement,
	 * setDbStatement or setDbConnection.
	 */
	public void enableDataCache(String preDataName, long dataLifeTime){
		if(dbs != null){
			dbs.enableDataCache(preDataName, dataLifeTime);
		}
	}
	
	public void enableDataCache(String preDataName, String dataLifeTime){
		if(dbs != null){
			dbs.enableDataCache(preDataName, dataLifeTime);
		}
	}
		
	public void clearDataCache(String preDataName){
		if(dbs != null){
			dbs.clearDataCache(preDataName);
		}
	}

	public void setMaxRow(int maxRow) {
		if (this.dbs != null) {
			this.dbs.setMaxRow(maxRow);
		}
	}

	/**
	 * Cache builder hook: reads the property named by key from this object by reflection, and
	 * ignores parameters.
	 */
	public Object buildData(String key, Map parameters) {
		return ReflectUtils.getValue(this, key);
	}

	public void clearData() {
	}

	public DbStatement getDbStatement() {
		return dbs;
	}

	public void setDbStatement(DbStatement dbs) {
		this.dbs = dbs;
	}

	public String getTableName() {
		return this.table_name;
	}

	protected void setTableName(String s) {
		this.table_name = s;
	}

	protected void setSQL(String ls_Sql) {
		this.sql = ls_Sql;
	}

	protected void setWhere(String ls_Where) {
		this.where = ls_Where;
	}

	protected void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	protected void setRowsPerPage(int rowsPerPage) {
		this.rowsPerPage = rowsPerPage;
	}

	/**
	 * Description: 根据分页参数, 修改SQL(仅支持Oracle)
	 */
	private String refreshSqlWithPage(String sql) {
		// A zero or negative page number or page size turns paging off and leaves the SQL
		// unchanged.
		if (pageNo <= 0 || rowsPerPage <= 0) {
			return sql;
		}
		// Both bounds are 1-based and inclusive: for pageNo 3 and rowsPerPage 10, startRows is 21
		// and endRows is 30.
		int startRows = (pageNo - 1) * rowsPerPage + 1;
		int endRows = pageNo * rowsPerPage;
		// Only the Oracle provider gets the rowNum wrapper; for any other provider the SQL comes
		// back unchanged and every row is returned.
		if (this.dbs.getDbProvider().equals(DbProvider.ORACLE)) {
			sql = new StringBuffer("Select * From (Select rowNum 内部序号, t.* From ( ").append(sql).append(") t ").append(") where 内部序号 between ").append(
					String.valueOf(startRows)).append(" and ").append(String.valueOf(endRows)).toString();
		}

		return sql;
	}

	protected void setDistinct() {
		this.setDistinct(true);
	}

	protected void setDistinct(boolean distinct) {
		this.distinct = distinct;
	}

	// 设置使用默认别名的字段
	protected DbField appendField(String columnName, DbFieldType dbFieldType) {
		return this.appendField(columnName, columnName, dbFieldType, null);
	}

	// 设置使用指定别名的字段
	protected DbField appendField(String columnAlias, String columnName, DbFieldType dbFieldType) {
		return this.appendField(columnAlias, columnName, dbFieldType, null);
	}

	// 设置使用默认别名的字段
	protected DbField appendField(String columnName, DbFieldType dbFieldType, String operater) {
		return this.appendField(columnName, columnName, dbFieldType, operater);
	}

	// 设置使用指定别名的字段
	protected DbField appendField(String columnAlias, String columnName, DbFieldType dbFieldType, String operater) {
		DbField dbfield = new DbField();
		dbfield.setFieldName(columnName);
		dbfield.setFieldAlias(columnAlias);
		dbfield.setFieldType(dbFieldType);
		// The key is the upper-cased, trimmed alias, so later lookups through getTableField ignore
		// case and surrounding spaces; a repeated alias replaces the earlier descriptor.
		table_Fields.put(columnAlias.toUpperCase().trim(), dbfield);
		dbfield.setOperater(columnAlias);
		return dbfield;
	}

	private void appendModifyField(DbField dbField) {
		// Keyed by the alias as stored in the descriptor, so setting the same column again
		// replaces its earlier value and operator.
		modify_Fields.put(dbField.getFieldAlias(), new DbField(dbField));
	}

	private void appendQueryField(DbField dbField) {
		query_Fields.put(dbField.getFieldAlias(), new DbField(dbField));
	}

	protected void removeField(String s) {
		table_Fields.remove(s.toUpperCase().trim());
	}

	protected void clearField() {
		table_Fields.clear();
		this.clearOrderField();
	}

	protected void clearQueryField() {
		// Also drops the preset SQL, ordering and paging, so the next query is built from the
		// field maps again.
		query_Fields.clear();
		sql = null;
		this.clearOrderField();
		this.pageNo = 0;
		this.rowsPerPage = 0;
	}

	protected void clearModifyField() {
		modify_Fields.clear();
		this.clearOrderField();
		sql = null;
		this.pageNo = 0;
		this.rowsPerPage = 0;
	}

	protected void clearOrderField() {
		order_by = "";
	}

	// 赋值,并将该查询字段的运算符设为 "="
	protected void setQueryFieldValue(String columnAlias, String columnValue) throws SQLException {
		this.setQueryFieldValue(columnAlias, columnValue, "=");
	}

	protected void setQueryFieldValue(String columnAlias, String columnValue, String columnOperater) throws SQLException {
		// Unknown aliases are rejected with an SQLException naming the table and alias, before any
		// state changes.
		DbField dbfield = this.getTableField(columnAlias);
		if (dbfield == null) {
			throw new SQLException(new StringBuffer("操作表(").append(table_name).append(")时出现无效的列和列别名(").append(columnAlias).append(")").toString());
		}

		// The value and operator are first set on the shared descriptor in table_Fields, then a
		// new DbField built from it is stored in query_Fields.
		dbfield.setFieldValue(columnValue);
		dbfield.setOperater(columnOperater);
		appendQueryField(dbfield);
	}

	// 赋值,并将标志该字段修改该属性 "="
	protected void setModifyFieldValue(String columnAlias, String columnValue) throws SQLException {
		this.setModifyFieldValue(columnAlias, columnValue, "=");
	}

	// 赋值,并使用指定的运算符
	protected void setModifyFieldValue(String columnAlias, String columnValue, String columnOperater) throws SQLException {
		DbField dbfield = this.getTableField(columnAlias);
		if (dbfield == null) {
			throw new SQLException(new StringBuffer("操作表(").append(table_name).append(")时出现无效的列和列别名(").append(columnAlias).append(")").toString());
		}

		dbfield.setFieldValue(columnValue);
		dbfield.setOperater(columnOperater);
		appendModifyField(dbfield);
	}

	// 赋值,并将标志该字段修改该属性 "="
	protected void setModifyFieldValue(String columnAlias, Date columnValue) throws SQLException {
		this.setModifyFieldValue(columnAlias, columnValue, "=");
	}

	// 赋值,并使用指定的运算符
	protected void setModifyFieldValue(String columnAlias, Date columnValue, String columnOperater) throws SQLException {
		DbField dbfield = this.getTableField(columnAlias);
		if (dbfield == null) {
			throw new SQLException(new StringBuffer("操作表(").append(table_name).append(")时出现无效的列和列别名(").append(columnAlias).append(")").toString());
		}

		dbfield.setFieldValue(columnValue);
		dbfield.setOperater(columnOperater);
		appendModifyField(dbfield);
	}

	// 赋值,并将标志该字段修改该属性 "="
	protected void setModifyFieldValue(String columnAlias, Timestamp columnValue) throws SQLException {
		this.setModifyFieldValue(columnAlias, columnValue, "=");
	}

	// 赋值,并使用指定的运算符
	protected void setModifyFieldValue(String columnAlias, Timestamp columnValue, String columnOperater) throws SQLException {
		DbField dbfield = this.getTableField(columnAlias);
		if (dbfield == null) {
			throw new SQLException(new StringBuffer("操作表(").append(table_name).append(")时出现无效的列和列别名(").append(columnAlias).append(")").toString());
		}

		dbfield.setFieldValue(columnValue);
		dbfield.setOperater(columnOperater);
		appendModifyField(dbfield);
	}

	// 赋值,并将标志该字段修改该属性 "="
	protected void setModifyFieldValue(String columnAlias, int columnValue) throws SQLException {
		// The int is turned into a string here, so this overload goes through the String path with
		// the "=" operator.
		this.setModifyFieldValue(columnAlias, String.valueOf(columnValue), "=");
	}

	// 赋值,并使用指定的运算符
	protected void setModifyFieldValue(String columnAlias, int columnValue, String columnOperater) throws SQLException {
		DbField dbfield = this.getTableField(columnAlias);
		if (dbfield == null) {
			throw new SQLException(new StringBuffer("操作表(").append(table_name).append(")时出现无效的列和列别名(").append(columnAlias).append(")").toString());
		}

		dbfield.setFieldValue(columnValue);
		dbfield.setOperater(columnOperater);
		appendModifyField(dbfield);
	}

	// 设置排序字段(升序)
	protected void setOrderField(String columnAlias) throws SQLException {
		this.setOrderField(columnAlias, true);
	}

	protected void setOrderField(String columnAlias, boolean isAsc) throws SQLException {
		DbField dbfield = this.getTableField(columnAlias);
		if (dbfield == null) {
			throw new SQLException(new StringBuffer("操作表(").append(table_name).append(")时出现无效的列和列别名(").append(columnAlias).append(")").toString());
		}

		// The first call starts " Order By NAME" and later calls add ", NAME"; columns keep the
		// order in which they were added.
		if (StringUtils.isEmpty(order_by)) {
			order_by = new StringBuffer(" Order By ").append(dbfield.getFieldName()).toString();
		} else {
			order_by = new StringBuffer(order_by).append(", ").append(dbfield.getFieldName()).toString();
		}
		// " Desc " goes after the column just added, so each column has its own direction:
		// ascending A then descending B gives " Order By A, B Desc ".
		if (!isAsc) {
			order_by = new StringBuffer(order_by).append(" Desc ").toString();
		}
	}

	protected final void setAll(boolean all) {
		this.all = all;
	}

	/**
	 * -99 is returned only if the statement never runs; otherwise the result is the update count
	 * from executeUpdate.
	 */
	protected int insert() throws SQLException, UnauthorizedException {
		int i = -99;

		if (dbs == null)
			throw new SQLException("还没有设置数据库设置(DbStatement)!");
		// Auto-commit is off so that the insert and any LOB follow-up commit together at the end.
		dbs.setAutoCommit(false);
		if (dbs != null) {
			Iterator iterator = modify_Fields.keySet().iterator();

			String ls_ColumnList = "";
			String ls_ValueList = "";

			int ii = 1;
			// Each modify field adds its column name, a value marker and a binding at position ii,
			// so the column, value and parameter lists stay in the same order.
			while (iterator.hasNext()) {
				String ls_FieldName = (String) iterator.next();
				DbField dbfield = this.getTableField(ls_FieldName);

				// 设置字段名列表
				if (!StringUtils.isEmpty(ls_ColumnList))
					ls_ColumnList = new StringBuffer(ls_ColumnList).append(", ").toString();
				ls_ColumnList = new StringBuffer(ls_ColumnList).append(dbfield.getFieldName()).toString();

				// 设置字段值列表
				if (!StringUtils.isEmpty(ls_ValueList))
					ls_ValueList = new StringBuffer(ls_ValueList).append(", ").toString();

				// 判断是否为clob，如果不是判断是否为blob，
				if (dbfield.getFieldType().equals(DbFieldType.CLOB) && query_Fields.size() > 0) {
					// An empty LOB is inserted here and the column is remembered in lob_fields so
					// that its content can be written after the row exists.
					ls_ValueList = new StringBuffer(ls_ValueList).append("EMPTY_CLOB()").toString();
					lob_fields.put(dbfield.getFieldAlias(), dbfield);
					hasLob = true;
				} else if (dbfield.getFieldType().equals(DbFieldType.BLOB) && query_Fields.size() > 0) {
					ls_ValueList = new StringBuffer(ls_ValueList).append("EMPTY_BLOB()").toString();
					lob_fields.put(dbfield.getFieldAlias(), dbfield);
					hasBLob = true;
				} else {
					ls_ValueList = new StringBuffer(ls_ValueList).append("?").toString();
				}

				// The binding uses the value held in modify_Fields, while the name and type above
				// come from the table descriptor.
				DbField dbFieldValue = (DbField) modify_Fields.get(ls_FieldName);
				addColumn(dbFieldValue, ii++);
			}

			String ls_Sql = new StringBuffer("insert into ").append(table_name).append(" (").append(ls_ColumnList).append(" )").append(" values (").append(ls_ValueList).append(
					")").toString();

			// 替换后执行
			dbs.setPstmt(ls_Sql);
			// The statement is prepared only after all parameters are bound, and executed here.
			i = dbs.executeUpdate();

			// 写入大字段的内容
			if (hasLob) {
				// The helper DbTable shares this statement and the current query fields, so its
				// LOB step targets the same rows inside the same transaction.
				DbTable dbtable = new DbTable(dbs);
				dbtable.table_name = table_name;
				dbtable.table_Fields = lob_fields;
				dbtable.query_Fields = query_Fields;
				dbtable.updateLOB();
				hasLob = false;
			}

			if (hasBLob) {
				DbTable dbtable = new DbTable(dbs);
				dbtable.table_name = table_name;
				dbtable.table_Fields = lob_fields;
				dbtable.query_Fields = query_Fields;
				dbtable.updateBLOB();
				hasBLob = false;
			}

			// Commits everything and turns auto-commit back on; if an exception is thrown first,
			// neither step runs.
			dbs.commit();
			dbs.setAutoCommit(true);
			return i;
		}
		return i;
	}

	protected void updateLOB() throws SQLException {
		return;
	}

	/**
	 * Builds "Update T set C = ?, ..." with the query fields as the Where clause, or runs the
	 * preset SQL; in both cases modify values are bound first, then query values.
	 */
	protected int update() throws SQLException, UnauthorizedException {
		int i = 0;
		if (dbs == null) {
			throw new SQLException("数据库连接不可用");
		}
		dbs.setAutoCommit(false);

		String ls_Sql;
		if (StringUtils.isEmpty(sql)) {
			// 最基本的处理
			Iterator iteratorModify = modify_Fields.keySet().iterator();
			// Updating with no modify fields is rejected, since the SET list would be empty.
			if (!iteratorModify.hasNext()) {
				throw new SQLException("没有设置修改的目标字段!");
			}

			String ls_ColumnList = "";
			while (iteratorModify.hasNext()) {
				String ls_ModifyColumnAlias = (String) iteratorModify.next();
				DbField dbfield = this.getDbField("修改", ls_ModifyColumnAlias);

				String ls_Operator = dbfield.getOperater();
				// 设置字段名/字段值列表.
				if (!StringUtils.isEmpty(ls_ColumnList))
					ls_ColumnList = new StringBuffer(ls_ColumnList).append(", ").toString();
				// With operator "muti" the new value is appended to the existing one, giving "COL
				// = COL || ?"; a CLOB column gets EMPTY_CLOB() only when query fields exist.
				ls_ColumnList = new StringBuffer(ls_ColumnList).append(dbfield.getFieldName()).append(" = ").toString();
				// 如果具备累加模式的标注
				if (ls_Operator.equalsIgnoreCase("muti")) {
					ls_ColumnList = new StringBuffer(ls_ColumnList).append(dbfield.getFieldName()).append(" || ?").toString();
				} else if (dbfield.getFieldType().equals(DbFieldType.CLOB) && query_Fields.size() > 0) {
					ls_ColumnList = new StringBuffer(ls_ColumnList).append("EMPTY_CLOB()").toString();
					lob_fields.put(dbfield.getFieldAlias(), dbfield);
					hasLob = true;
				} else {
					ls_ColumnList = new StringBuffer(ls_ColumnList).append("?").toString();
				}
			}

			// getQueryString starts with " Where " when not empty, so the extra where condition is
			// joined with " And ".
			String ls_Where = this.getQueryString();
			ls_Sql = new StringBuffer("Update ").append(table_name).append(" set ").append(ls_ColumnList).toString();
			if (!StringUtils.isEmpty(ls_Where)) {
				ls_Sql = new StringBuffer(ls_Sql).append(" ").append(ls_Where).toString();
				if (!StringUtils.isEmpty(where)) {
					ls_Sql = new StringBuffer(ls_Sql).append(" And (").append(where).append(")").toString();
				}
			} else if (!StringUtils.isEmpty(where)) {
				ls_Sql = new StringBuffer(ls_Sql).append(" Where (").append(where).append(")").toString();
			}

			// A statement with neither field conditions nor a where clause runs only when
			// setAll(true) was called, which keeps a full-table update from happening by accident.
			if (StringUtils.isEmpty(ls_Where) && StringUtils.isEmpty(where)) {
				if (!all) {
					throw new SQLException("在部分数据操作模式, 不能缺少条件");
				}
			}
		} else {
			// With preset SQL, its placeholders must match the modify fields followed by the query
			// fields, in map iteration order.
			ls_Sql = sql;
		}

		dbs.setPstmt(ls_Sql);

		int ii = 1;
		// addColumns returns the next free position, so the query parameters continue right after
		// the SET parameters.
		ii = addColumns(modify_Fields, ii);

		// 按常规字段的顺序
		ii = addColumns(query_Fields, ii);

		i = dbs.executeUpdate();
		// 写入大字段的内容
		if (hasLob) {
			DbTable dbtable = new DbTable(dbs);
			dbtable.table_name = table_name;
			dbtable.table_Fields = lob_fields;
			dbtable.query_Fields = query_Fields;
			dbtable.updateLOB();
			hasLob = false;
		}

		dbs.commit();
		dbs.setAutoCommit(true);
		// all is reset after every successful update, so full-table mode must be asked for again
		// each time.
		this.all = false;
		return i;
	}

	protected int delete() throws SQLException, UnauthorizedException {
		if (dbs == null) {
			throw new UnauthorizedException("数据库连接没有设置!");
		}

		// Preset SQL is run without binding any field values.
		if (!StringUtils.isEmpty(sql)) {
			String ls_Sql = sql;
			dbs.setPstmt(ls_Sql);
		} else {
			String ls_Sql = new StringBuffer("Delete From ").append(table_name).toString();
			String ls_Where = this.getQueryString();
			// The Where text already begins with a space, so it is appended straight after the
			// table name.
			if (!StringUtils.isEmpty(ls_Where)) {
				ls_Sql = new StringBuffer(ls_Sql).append(ls_Where).toString();
				if (!StringUtils.isEmpty(where)) {
					ls_Sql = new StringBuffer(ls_Sql).append(" And (").append(where).append(")").toString();
				}
			} else if (!StringUtils.isEmpty(where)) {
				ls_Sql = new StringBuffer(ls_Sql).append(" Where (").append(where).append(")").toString();
			} else if (!all) {
				throw new SQLException("在部分数据操作模式, 不能缺少条件");
			}

			dbs.setPstmt(ls_Sql);
			addColumns(query_Fields, 1);
		}

		int i = dbs.executeUpdate();

		// 恢复到以前状态
		this.all = false;
		// Returns the count from executeUpdate; unlike insert and update, auto-commit is not
		// changed here.
		return i;
	}

	protected DbResultSet executeDbQuery() throws SQLException {
		return executeDbQuery(null);
	}

	/**
	 * Order of precedence: a non-empty argument, then the preset sql, then SQL built from the
	 * field maps; paging is applied in all three cases.
	 */
	protected DbResultSet executeDbQuery(String ps_Sql) throws SQLException {
		if (dbs == null) {
			throw new SQLException("数据库连接不可用");
		}

		if (!StringUtils.isEmpty(ps_Sql)) {
			ps_Sql = this.refreshSqlWithPage(ps_Sql);
			dbs.setPstmt(ps_Sql);
		} else if (!StringUtils.isEmpty(sql)) {
			String ls_Sql = this.refreshSqlWithPage(sql);
			dbs.setPstmt(ls_Sql);
		} else {
			// 常规处理
			Iterator iterator = table_Fields.keySet().iterator();
			String ls_Select = "";
			// With no registered columns the select list is " * ".
			if (!iterator.hasNext()) {
				ls_Select = new StringBuffer(ls_Select).append(" * ").toString();
			} else {
				while (iterator.hasNext()) {
					if (!StringUtils.isEmpty(ls_Select)) {
						ls_Select = new StringBuffer(ls_Select).append(", ").toString();
					}

					String ls_TableColumnName = (String) iterator.next();
					DbField dbField = (DbField) table_Fields.get(ls_TableColumnName);
					// A column is given an alias only when its alias differs from its name,
					// producing "NAME ALIAS"; the comparison is case-sensitive.
					if (StringUtils.equals(dbField.getFieldName(), dbField.getFieldAlias())) {
						ls_Select = new StringBuffer(ls_Select).append(dbField.getFieldName()).toString();
					} else {
						ls_Select = new StringBuffer(ls_Select).append(dbField.getFieldName()).append(" ").append(dbField.getFieldAlias()).toString();
					}
				}
			}

			if (distinct) {
				ls_Select = new StringBuffer("Select Distinct ").append(ls_Select).append(" from ").append(table_name).toString();
			} else {
				ls_Select = new StringBuffer("Select ").append(ls_Select).append(" from ").append(table_name).toString();
			}

			String ls_Sql = ls_Select;
			String ls_Where = this.getQueryString();
			if (!StringUtils.isEmpty(ls_Where)) {
				ls_Sql = new StringBuffer(ls_Sql).append(" ").append(ls_Where).toString();
				if (!StringUtils.isEmpty(where)) {
					ls_Sql = new StringBuffer(ls_Sql).append(" And (").append(where).append(")").toString();
				}
			} else if (!StringUtils.isEmpty(where)) {
				ls_Sql = new StringBuffer(ls_Sql).append(" Where (").append(where).append(")").toString();
			}
			// order_by is empty or starts with " Order By ", so it can be appended after the Where
			// part in every case.
			ls_Sql = new StringBuffer(ls_Sql).append(" ").append(StringUtils.nullToString(order_by)).toString();
			// Paging wraps the finished query, ordering included, so row numbers follow the
			// requested order.
			ls_Sql = this.refreshSqlWithPage(ls_Sql);
			dbs.setPstmt(ls_Sql);
			addColumns(query_Fields, 1);
		}

		return dbs.executeDbQuery();
	}

	protected long getRowCount() throws SQLException {
		if (dbs == null) {
			throw new SQLException("数据库连接不可用");
		}

		// Counts only with the field conditions: the where clause, distinct and paging are not
		// applied.
		String ls_Select = new StringBuffer("Select Count(*) From ").append(table_name).toString();
		String ls_Where = this.getQueryString();
		String ls_Sql = new StringBuffer(ls_Select).append(ls_Where).toString();

		// 定义填充字段值
		dbs.setPstmt(ls_Sql);
		addColumns(query_Fields, 1);

		// 执行查询并返回数量
		DbResultSet dbrs = dbs.executeDbQuery();
		long l = 0;
		try {
			if (dbrs.next()) {
				// An empty result, a missing column or a failed conversion all give 0; the count
				// is read as an int and widened to long.
				l = dbrs.getRow().getInt(1);
			} else {
				l = 0;
			}
		} catch (NoSuchColumnException e) {
			SojaLog.log(SojaLevel.WARNING, e);
			l = 0;
		} catch (UnsupportedConversionException e) {
			SojaLog.log(SojaLevel.WARNING, e);
			l = 0;
		}
		return l;
	}

	/**
	 * Binds one value at position i according to the column type; every exception is logged at
	 * WARNING and swallowed, so a failed binding does not stop the statement.
	 */
	protected void addColumn(DbField dbfield, int i) {
		try {
			if (dbfield.getFieldType().equals(DbFieldType.DATE)) { // 日期型的字段的处理
				try {
					// A Timestamp value is used first, then a Date value; only when neither is set
					// is the text value parsed.
					if (dbfield.getFieldTimestampValue() != null) {
						dbs.setTimestamp(i, dbfield.getFieldTimestampValue());
					} else if (dbfield.getFieldDateValue() != null) {
						dbs.setDate(i, dbfield.getFieldDateValue());
					} else {
						// The text is tried as a timestamp, then as a date; parse errors are
						// ignored, so unparsable text binds a null date.
						Timestamp timestamp = null;
						try {
							timestamp = DateUtils.parseTimestamp(dbfield.getFieldValue());
						} catch (Exception e) {
						}
						if (timestamp != null) {
							dbs.setTimestamp(i, timestamp);
						} else {
							java.sql.Date date = null;
							try {
								date = DateUtils.parseSqlDate(dbfield.getFieldValue());
							} catch (Exception e) {
							}
							dbs.setDate(i, date);
						}
					}
				} catch (Exception e) {
					SojaLog.log(SojaLevel.WARNING, e);
					dbs.setDate(i, null);
				}
			} else if (dbfield.getFieldType().equals(DbFieldType.INT)) { // 整形字段的处理
				try {
					// Empty text is bound as a string rather than parsed as a number.
					if (StringUtils.isEmpty(dbfield.getFieldValue())) {
						dbs.setString(i, dbfield.getFieldValue());
					} else {
						dbs.setInt(i, Integer.parseInt(dbfield.getFieldValue()));
					}
				} catch (Exception e) {
					// Text that is not a number binds 0: "12a" stores 0, not an error.
					dbs.setInt(i, 0);
				}
			} else if (dbfield.getFieldType().equals(DbFieldType.DOUBLE)) { // 双精度字段的处理
				try {
					if (StringUtils.isEmpty(dbfield.getFieldValue())) {
						dbs.setString(i, dbfield.getFieldValue());
					} else {
						dbs.setDouble(i, Double.parseDouble(dbfield.getFieldValue()));
					}
				} catch (Exception e) {
					dbs.setDouble(i, 0);
				}
			} else if (dbfield.getFieldType().equals(DbFieldType.STRING)) { // 字符型字段的处理
				dbs.setString(i, dbfield.getFieldValue());
			} else if (dbfield.getFieldType().equals(DbFieldType.BLOB)) { // 二进制字段的处理
				// BLOB content comes from a stream whose length the descriptor provides.
				dbs.setBinaryStream(i, dbfield.getFieldStream(), dbfield.getStreamLength());
			} else if (dbfield.getFieldType().equals(DbFieldType.BYTE)) { // byte字段处理
				dbs.setBytes(i, dbfield.getFieldByte());
			} else { // 默认是按照字符型处理
				dbs.setString(i, dbfield.getFieldValue());
			}
		} catch (Exception ex) {
			SojaLog.log(SojaLevel.WARNING, ex);
		}
	}

	protected void updateBLOB() throws SQLException {
	}

	protected void updateBLOBLowMemory(RandomAccessFile Raf, int iBegin, int iLength) throws SQLException, IOException {
	}

	// 默认实现只返回一个字节的空数组
	protected byte[] getBlobFieldbyte(String name) throws SQLException, IOException {
		// Subclasses that read BLOBs override this; here the result is always a one-byte array.
		byte img[] = new byte[1];
		return img;
	}
	
	//---------------------------------------------------------------------
	// 公共运算模块
	//---------------------------------------------------------------------
	private DbField getDbField(String ls_Type, String ls_ColumnAlias) throws SQLException {
		// The type name picks the table, modify or query map; any other name throws an
		// SQLException.
		HashMap fields = null;
		if (StringUtils.equalsIgnoreCase(ls_Type, "表")) {
			fields = table_Fields;
		} else if (StringUtils.equalsIgnoreCase(ls_Type, "修改")) {
			fields = modify_Fields;
		} else if (StringUtils.equalsIgnoreCase(ls_Type, "查询")) {
			fields = query_Fields;
		}

		if (fields == null) {
			throw new SQLException(new StringBuffer(String.valueOf(ls_Type)).append("字段还未设置").toString());
		}

		// The lookup uses the alias exactly as given, so it must match the case stored in the
		// descriptor.
		return (DbField) fields.get(ls_ColumnAlias);
	}

	// 对关键字段别名进行有效性验证
	private DbField getTableField(String ls_ColumnAlias) {
		// Upper-cases and trims the alias to match the keys written by appendField; an unknown
		// alias gives null.
		return (DbField) table_Fields.get(StringUtils.toUpperCase(StringUtils.trim(ls_ColumnAlias)));
	}

	// 获取Where子句
	private String getQueryString() {
		String ls_Where = "";
		Iterator iterator = query_Fields.keySet().iterator();
		while (iterator.hasNext()) {
			// 附加逻辑运算符
			if (!StringUtils.isEmpty(ls_Where))
				ls_Where = new StringBuffer(ls_Where).append(" And ").toString();

			String ls_QueryColumnName = (String) iterator.next();
			DbField dbQueryField = (DbField) query_Fields.get(ls_QueryColumnName);
			String ls_Operater = StringUtils.trim(dbQueryField.getOperater());

			ls_Where = new StringBuffer(ls_Where).append(dbQueryField.getFieldName()).toString();
			// in and not in conditions put their value straight into the SQL text, with no
			// placeholder, and addColumns skips them when binding.
			if (ls_Operater.equalsIgnoreCase("in") || ls_Operater.equalsIgnoreCase("not in")) {
				String ls_FieldValue = StringUtils.trim(dbQueryField.getFieldValue());
				// A list without a leading parenthesis is wrapped: "1,2" with "in" becomes "COL in
				// (1,2)".
				if (!StringUtils.startsWith(ls_FieldValue, "(")) {
					ls_FieldValue = new StringBuffer("(").append(ls_FieldValue).append(")").toString();
				}

				ls_Where = new StringBuffer(ls_Where).append(" ").append(ls_Operater).append(" ").append(ls_FieldValue).append(" ").toString();
			} else {
				// Every other operator gets one placeholder, which addColumns fills in the same
				// HashMap iteration order.
				ls_Where = new StringBuffer(ls_Where).append(" ").append(ls_Operater).append(" ? ").toString();
			}
		}
		if (!StringUtils.isEmpty(ls_Where)) {
			// Returns an empty string when there are no query fields, else " Where ... " with
			// spaces on both sides so callers can append it directly.
			ls_Where = new StringBuffer(" Where ").append(ls_Where).append(" ").toString();
		}
		return ls_Where;
	}

	// 按顺序绑定参数, 跳过CLOB字段和in/not in条件, 返回下一个参数位置
	private int addColumns(HashMap fileds, int index) {
		// Walks the values in the same map order as the key iteration used to build the SQL text,
		// so positions match the placeholders.
		Iterator iterator = fileds.values().iterator();
		while (iterator.hasNext()) {
			DbField dbField = (DbField) iterator.next();
			String ls_Operater = StringUtils.trim(dbField.getOperater());
			// CLOB fields and in/not in conditions have no placeholder of their own, so they use
			// up no position.
			if (dbField.getFieldType().equals(DbFieldType.CLOB) || ls_Operater.equalsIgnoreCase("in") || ls_Operater.equalsIgnoreCase("not in")) {
				continue;
			}
			addColumn(dbField, index++);
		}
		// Returns the position after the last bound value; a map where every field is skipped
		// returns index unchanged.
		return index;
	}

	/** 显示程序调试使用 */
	protected void show() {
		// Writes the all flag and each map's alias/value pairs to standard output.
		System.out.println(new StringBuffer("All: ").append(all).toString());
		this.show("table_Fields", table_Fields);
		this.show("modify_Fields", modify_Fields);
		this.show("query_Fields", query_Fields);
	}

	protected void show(String name, HashMap fileds) {
		System.out.println(new StringBuffer("== ").append(name).append(" ==").toString());
		Iterator iterator = fileds.values().iterator();
		while (iterator.hasNext()) {
			DbField dbField = (DbField) iterator.next();
			System.out.println(new StringBuffer(String.valueOf(dbField.getFieldAlias())).append(" = ").append(dbField.getFieldValue()).toString());
		}
	}

}
