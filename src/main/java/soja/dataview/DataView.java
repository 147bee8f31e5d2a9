/*
 * Builds a paged view of a SQL query's rows for display, with per-column metadata and totals.
 * build() either uses a result set given to the constructor or runs the query itself on a
 * statement opened for the authorization's process. On Oracle it wraps the query in a rownum
 * window; elsewhere it uses a "select top ... not in" window. It then hands the rows to the
 * superclass and calls init(), which copies AllData metadata onto the columns and runs a second
 * aggregate query that fills total[]. next() accumulates the same figures into summary[] over the
 * rows actually read. Setters are meant to be called before build().
 */
package soja.dataview;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import soja.base.DeadCycle;
import soja.base.NumericUtils;
import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.base.StringUtils;
import soja.base.TreeViewItem;
import soja.database.DbProvider;
import soja.database.DbResource;
import soja.database.DbResultSet;
import soja.database.DbStatement;
import soja.database.NoSuchColumnException;
import soja.database.Row;
import soja.database.SQLAnalyser;
import soja.sysmanager.Authorization;
import soja.sysmanager.SysManagerData;

public class DataView extends DbResultSet {

	private static final long serialVersionUID = -8905673308922032594L;

	// 查询的起始行号
	private int startRow = 1;
	// 查询的终止行号
	private int endRow = 10;

	/**
	 * Rows to build from, set by the ResultSet constructor or by the query in build(); setSql()
	 * clears it so the next build() runs the query again.
	 */
	private DbResultSet rs = null;

	private String tableName = null;
	/**
	 * When non-null, build() skips the query entirely and passes this list to super.init().
	 */
	private String columnNameList = null;
	private String primaryColumnList = null;

	// 初始化字符串对, 如果使用, 会用以更新本类的变量
	Properties initProperties = null;
	private TreeViewItem initTreeViewItem = null;
	/**
	 * Prefix for initProperties lookups; the whole key is upper-cased, so column AMT and key fShow
	 * are looked up as PREFIX.AMT.FSHOW.
	 */
	private String keyOfString = null;
	private String keyOfTVI = null;

	// 以下变量用以计算总数和总计
	private String[] totalNote = null;
	/**
	 * Slot 0 holds the row count from Count(*), and slot col+1 holds the aggregate of
	 * columns[col]; init() fills it from the aggregate query.
	 */
	private float[] total = null;
	/**
	 * Same layout as total, but next() adds to it over the rows actually read.
	 */
	private float[] summary = null;

	// 是否使用自动数值计算, 默认使用. 可以通过 setEnableTotal(boolean) 设定为不使用
	private boolean lb_EnableTotal = true;

	// 信息处理对象
	private SysManagerData sysManagerData = null;

	// 授权类
	private Authorization authorization;

	// 设置某些字段需要去掉重复值
	private Map shifts = new HashMap();
	

	public DataView(Authorization authorization) throws SQLException {
		super(SojaLevel.FINEST, (String) null);
		this.authorization = authorization;
	}

	public DataView(Authorization authorization, String sql)
			throws SQLException {
		super(SojaLevel.FINEST, sql);
		this.authorization = authorization;
	}

	public DataView(Authorization authorization, ResultSet rs)
			throws SQLException {
		super(SojaLevel.FINEST, rs);
		this.authorization = authorization;
		// A result set given here is used as-is by build(), and no statement is opened. The rows
		// were read into this view by super, so rs shares them.
		this.rs = new DbResultSet(this);
	}

	/**
	 * 增加去相同值的字段对象数组
	 */
	public void setShifts(Map shifts) {
		// Entries are merged into the existing map, so keys not in the argument stay; build()
		// hands the map to the statement before querying.
		if (shifts != null) {
			this.shifts.putAll(shifts);
		}
	}

	/**
	 * 设置去重字段
	 * 
	 */
	public void setShift(String columnName, Map shift) {
		shifts.put(columnName, shift);
	}

	/**
	 * 设置是否使用自动数值计算, 默认使用. 可以通过设定为 false 将这个计算关闭。 计算包括统计的总数量, 各数值型字段的合计
	 */
	public DataView setEnableTotal(boolean lb_EnableTotal) {
		this.lb_EnableTotal = lb_EnableTotal;
		return this;
	}

	// 得到字段的某项属性
	public String getData(String ls_ColumnShowName, String ls_KeyName) {
		return getData(ls_ColumnShowName, ls_KeyName, null);
	}

	/**
	 * The position is turned into the show name, so the lookup follows the same source chain as a
	 * lookup by name.
	 */
	public String getData(int index, String ls_KeyName) {
		String ls_ColumnShowName = columns[index].getShowName();
		return getData(ls_ColumnShowName, ls_KeyName, null);
	}

	/**
	 * Matches ps_ColumnName against both the real and the show name of each column. It then tries
	 * each source in turn and keeps the first non-null value: the init string by real name, then
	 * by show name; the tree-view item by real name, then by show name; the given metadata row's
	 * column named ls_KeyName; and last the column's own property.
	 */
	private String getData(String ps_ColumnName, String ls_KeyName, Row row) {
		// 得到真实字段名
		int li_Index = -1;
		String ls_ColumnName = ps_ColumnName;
		String ls_ColumnShowName = null;
		for (int i = 0; i < columns.length; i++) {
			if (StringUtils.equalsIgnoreCase(columns[i].getName(),
					ps_ColumnName)
					|| StringUtils.equalsIgnoreCase(columns[i].getShowName(),
							ps_ColumnName)) {
				ls_ColumnName = columns[i].getName();
				ls_ColumnShowName = columns[i].getShowName();
				li_Index = i;
				break;
			}
		}

		String ls_Data = null;

		if (initProperties != null) {
			ls_Data = initProperties.getProperty(StringUtils.toUpperCase(keyOfString +
					"." + ls_ColumnName + "." + ls_KeyName));
		}
		if (ls_Data == null && ls_ColumnShowName != null
				&& initProperties != null) {
			ls_Data = initProperties.getProperty(StringUtils
					.toUpperCase(keyOfString + "." + ls_ColumnShowName + "."
							+ ls_KeyName));
		}
		if (ls_Data == null && initTreeViewItem != null) {
			ls_Data = initTreeViewItem.getProperty(keyOfTVI + "."
					+ ls_ColumnName + "." + ls_KeyName);
		}
		if (ls_Data == null && initTreeViewItem != null
				&& ls_ColumnShowName != null) {
			ls_Data = initTreeViewItem.getProperty(keyOfTVI + "."
					+ ls_ColumnShowName + "." + ls_KeyName);
		}
		if (ls_Data == null && row != null) {
			try {
				ls_Data = row.getString(ls_KeyName);
			} catch (NoSuchColumnException nscex) {
				SojaLog.log(SojaLevel.WARNING, "DataView.getData()", nscex);
			}
		}
		if (ls_Data == null && li_Index >= 0) {
			ls_Data = columns[li_Index].getProperty(ls_KeyName);
			// A missing "equals" falls back to fDefault, and a missing "code" to the "code" entry
			// inside fCodeProp, which a recursive call looks up through the same source chain.
			if (ls_Data == null && ls_KeyName.equals("equals")) {
				ls_Data = columns[li_Index].getProperty("fDefault");
			}
			if (ls_Data == null && ls_KeyName.equals("code")) {
				ls_Data = StringUtils.getKeyValue(getData(ps_ColumnName,
						"fCodeProp", row), "code");
			}
		}

		if (ls_Data != null) {
			// Example: an equals value of param1 becomes @@param1@@, so the "@@" check in
			// refreshData() routes it to SysManagerData.
			if ((ls_KeyName.equals("equals") || ls_KeyName.equals("fMin") || ls_KeyName
					.equals("fMax"))
					&& ls_Data.startsWith("param")) {
				ls_Data = "@@" + ls_Data + "@@";
			}
		}

		return ls_Data;
	}

	/**
	 * The three arrays are allocated only on the first call, each with columns.length + 1 slots so
	 * that slot 0 can carry the row count.
	 */
	private void init(DbStatement dbs, DbResultSet rs, String tableName) {
		int i, j;

		if (summary == null) {
			summary = new float[columns.length + 1];
			for (i = 0; i < columns.length + 1; i++) {
				summary[i] = 0;
			}
		}
		if (total == null) {
			total = new float[columns.length + 1];
			for (i = 0; i < columns.length + 1; i++) {
				total[i] = 0;
			}
		}
		if (totalNote == null) {
			totalNote = new String[columns.length + 1];
			for (i = 0; i < columns.length + 1; i++) {
				totalNote[i] = null;
			}
		}

		// Each AllData row is matched to a column by comparing oTrueName with the column's name,
		// ignoring case. Its properties are copied through getData(), so init strings and the
		// tree-view item override the database metadata.
		if (tableName != null) {
			try {
				AllData allData = new AllData(dbs, tableName);
				primaryColumnList = allData.getPrimaryKey();
				DbResultSet dbrs = allData.getAllData();
				boolean db_SearchOk = false;
				int li_tempIndex = 0;
				StringBuffer lsb_LogInfo = new StringBuffer();
				while (dbrs != null && dbrs.next()) {
					// AllData 中对应的字段名
					String ls_ColumnName = dbrs.getRow().getString("oTrueName");
					for (int li_Index = 0; li_Index < columns.length; li_Index++) {
						if (columns[li_Index].getName().equalsIgnoreCase(
								ls_ColumnName)) {
							db_SearchOk = true;
							lsb_LogInfo.append(ls_ColumnName + "--> Column["
									+ li_Index + "] ");
							columns[li_Index].setProperty("fShow", getData(
									ls_ColumnName, "fShow", dbrs.getRow()));
							String ls_Visible = getData(ls_ColumnName,
									"fShow", dbrs.getRow());
							// Only an fShow of "n", in any case, hides the column; null or any
							// other value leaves it visible.
							if (ls_Visible == null) {
								columns[li_Index].setProperty("visible",
										"true");
							} else if (ls_Visible.equalsIgnoreCase("n")) {
								columns[li_Index].setProperty("visible",
										"false");
							} else {
								columns[li_Index].setProperty("visible",
										"true");
							}
							columns[li_Index].setProperty("fExpression",
									getData(ls_ColumnName, "fExpression",
											dbrs.getRow()));
							columns[li_Index].setProperty("showName", getData(
									ls_ColumnName, "oChnName", dbrs.getRow()));
							columns[li_Index].setProperty("fPrimary", getData(
									ls_ColumnName, "fPrimary", dbrs.getRow()));
							// Every other AllData column is copied as a column property of the
							// same name; fMessage is not copied.
							for (j = 0; j < dbrs.getColumns().length; j++) {
								String ls_AllDataColumnName = dbrs.getColumns()[j]
										.getShowName();
								if (ls_AllDataColumnName
										.equalsIgnoreCase("fMessage")) {
									if (StringUtils.isEmpty(getData(
											ls_ColumnName, "fMessage", dbrs
													.getRow()))) {
										new StringBuffer("错误的").append(
												getData(ls_ColumnName,
														"oChnName", dbrs
																.getRow()))
												.append("数据!").toString();
									}
								} else {
									columns[li_Index].setProperty(
											ls_AllDataColumnName, getData(
													ls_ColumnName,
													ls_AllDataColumnName,
													dbrs.getRow()));
								}
							}
							li_tempIndex++;
							break;
						}
					}
				}
				String ls_LogInfo = lsb_LogInfo.toString();
				if (!StringUtils.isEmpty(ls_LogInfo)) {
					ls_LogInfo = "表 " + tableName + " 字段: " + ls_LogInfo;
					SojaLog.log(SojaLevel.FINEST, ls_LogInfo);
				}

				if (!db_SearchOk) {
					SojaLog.log(SojaLevel.FINE, "没有匹配到任何相同的字段!");
				}

				// 补充显示字段名 Showname
				SQLAnalyser sqlAnalyser = new SQLAnalyser(getSql());
				String[] ls_ColumnName = sqlAnalyser.getColumnName();
				String[] ls_ColumnShowName = sqlAnalyser.getColumnShowName();
				for (i = 0; i < columns.length; i++) {
					for (j = 0; j < ls_ColumnName.length; j++) {
						if (ls_ColumnShowName[j]
								.equalsIgnoreCase(columns[i].getName())) {
							if (columns[i].getProperty("showName") == null) {
								columns[i].setProperty("showName",
										ls_ColumnShowName[j]);
							}
							break;
						}
					}
				}
			} catch (Exception ex) {
				// A metadata failure returns before totalNote[0] is set and before the aggregate
				// query runs, so totalNote keeps only nulls.
				SojaLog.log(SojaLevel.WARNING, "DataView.init()", ex);
				return;
			}
		}

		// 取得总数量及各数值字段的合计
		if (lb_EnableTotal) {
			// Builds one output per column so that result position col+1 lines up with
			// columns[col]. Example: for numeric ID without fTotal, character NAME, and numeric
			// AMT with 方式=求和, the list becomes "Count(*), Null, Null, Sum(AMT)". ORDER BY is left
			// out of the final statement.
			String ls_TotalSql = "Count(*)";
			totalNote[0] = "name=数量~tscale=0";

			SQLAnalyser sqlAnalyser = new SQLAnalyser(getSql());
			for (int col = 0; col < columns.length; col++) {
				ls_TotalSql += ", ";
				String ls_ColumnShowName = columns[col].getShowName();
				// Maps an alias back to its select expression so it can be placed inside Sum() or
				// Avg().
				String ls_ColumnName = sqlAnalyser
						.replaceShowWithName(columns[col].getName());

				String ls_ColumnTotalProperty = getData(ls_ColumnShowName,
						"fTotal", null);
				String ls_ColumnTotalWay = StringUtils.getKeyValue(
						ls_ColumnTotalProperty, "方式");
				// 排除 数据序号 及非数值字段
				if (ls_ColumnShowName.equals("数据序号")
						|| !columns[col].getTypeName().startsWith("N")
						|| ls_ColumnTotalWay == null) {
					ls_TotalSql += "Null";
				} else {
					if (StringUtils.equals(ls_ColumnTotalWay, "求和")) {
						ls_TotalSql += "Sum(" + ls_ColumnName + ")";
					} else if (StringUtils.equals(ls_ColumnTotalWay, "平均")) {
						ls_TotalSql += "Avg(" + ls_ColumnName + ")";
					} else {
						ls_TotalSql += "Null";
					}
					// fDec gives the decimal places used later to format the total, and defaults
					// to 0 when empty.
					String ls_Scale = getData(ls_ColumnName, "fDec", null);
					if (StringUtils.isEmpty(ls_Scale)) {
						ls_Scale = "0";
					}
					totalNote[col + 1] = new StringBuffer("name=").append(
							ls_ColumnShowName).append("~tscale=").append(
							ls_Scale).append("~tway=")
							.append(ls_ColumnTotalWay).toString();
				}
			}

			ls_TotalSql = "Select "
					+ ls_TotalSql
					+ " "
					+ sqlAnalyser.getFrom()
					+ " "
					+ sqlAnalyser.getWhere()
					+ " "
					+ sqlAnalyser.getGroupBy()
					+ " "
					+ sqlAnalyser.getHaving();

			SojaLog.log(SojaLevel.DEBUG, "求和的语句: " + ls_TotalSql);
			if (ls_TotalSql != null) {
				try {
					dbs.setPstmt(ls_TotalSql);
					// Only non-null parameters are bound, each at its own 1-based position.
					if (param != null) {
						for (int col = 0; col < param.length; col++)
							if (param[col] != null) {
								dbs.setString(col + 1, param[col]);
							}
					}
					DbResultSet drs = dbs.executeDbQuery();
					// Each result row adds into total, so with GROUP BY the counts and sums of all
					// groups add up.
					while (drs.next()) {
						for (int col = 0; col < drs.getColumns().length; col++) {
							if (drs.getRow().getString(col + 1) != null)
								total[col] += drs.getRow().getFloat(col + 1);
						}
					}
				} catch (Exception ex) {
					SojaLog.log(SojaLevel.WARNING,
							"DataView.init(), 产生总数和总计信息", ex);
					return;
				}// try ... catch ...
			}// if (ls_TotalSql != null)
		}// if (lb_EnableTotal)
	}// init()

	public void build() throws SQLException {
		// 取得流程名
		String ls_ProcessId = authorization.getProcessId();
		// 如果显示列表参数字符串为不空, 则显示该参数指定的字段, 否则取出所有字段
		if (columnNameList == null) {
			DbStatement dbs = null;
			try {
				// These keep the requested window when the database returns every row. They are
				// zeroed when the SQL itself already cuts the window, so super.init() is then
				// given -1 and 0.
				int minRow = startRow;
				int maxRow = endRow;
				if (rs == null) {
					dbs = DbResource.createDbConnection(ls_ProcessId)
							.createDbStatement();

					setDbProvider(dbs.getDbProvider());

					String ls_Sql;
					if (dbs.getDbProvider().equals(DbProvider.ORACLE)) {
						if (startRow > 0 && endRow > 0) {
							// Example: startRow 11 and endRow 20 keep the rows numbered 11 to 20
							// by rownum. Without a window, the 数据序号 column is still added.
							ls_Sql = "Select * From (Select rownum 数据序号, a.* From ("
									+ getSql()
									+ ") a "
									+ ") Where 数据序号 Between "
									+ startRow
									+ " And " + endRow;
						} else {
							ls_Sql = "Select rownum 数据序号, a.* From (" + getSql()
									+ ") a ";
						}
						minRow = 0;
						maxRow = 0;
					} else {
						ls_Sql = getSql();
						// When no primary key is found, the SQL stays unchanged and the window is
						// left to super.init().
						if (startRow > 0 && endRow > 0) {
							// 用 "select top" 与主键 "not in" 取得指定范围的行
							String ls_PrimaryKey = getPrimaryKey(dbs,
									tableName);
							if (!StringUtils.isEmpty(ls_PrimaryKey)) {
								SQLAnalyser sqlAnalyser = new SQLAnalyser(
										getSql());
								String ls_Select = StringUtils
										.trim(sqlAnalyser.getSelect());
								if (StringUtils.startsWithIgnoreCase(ls_Select,
										"select")) {
									// Drops the leading "select " (seven characters) so the column
									// list can follow "select top n".
									ls_Select = StringUtils
											.substring(ls_Select, 7);
								}
								String ls_From = sqlAnalyser.getFrom();
								String ls_Where = sqlAnalyser.getWhere();
								// Example: with startRow 11, endRow 20 and key ID, the query takes
								// the top 10 rows whose ID is not among the top 10 IDs of the same
								// query, which yields rows 11 to 20. A composite key "A,B" is
								// first turned into "A+B" so that one expression is compared.
								ls_Sql = "select top "
										+ (endRow - startRow + 1) + " "
										+ ls_Select + " " + ls_From + " "
										+ ls_Where + " ";
								// Decides whether the key filter opens a new WHERE clause or joins
								// the existing one with "and".
								if (StringUtils.indexOfWord(StringUtils
										.toUpperCase(ls_Where), "WHERE") < 0) {
									ls_Sql += " Where ";
								} else {
									ls_Sql += " and ";
								}
								ls_PrimaryKey = ls_PrimaryKey.replace(',', '+');
								ls_Sql += ls_PrimaryKey + " not in "
										+ "(select top " + (startRow - 1) + " "
										+ ls_PrimaryKey + " " + ls_From + " "
										+ ls_Where + " "
										+ sqlAnalyser.getGroupBy() + " "
										+ sqlAnalyser.getHaving() + " "
										+ sqlAnalyser.getOrderBy() + ")";
								ls_Sql += sqlAnalyser.getGroupBy() + " "
										+ sqlAnalyser.getHaving() + " "
										+ sqlAnalyser.getOrderBy();

								minRow = 0;
								maxRow = 0;
							}
						}
					}// if (dbs.getDbProvider().equals(DbProvider.ORACLE)) ... else ...

					SojaLog.log(SojaLevel.FINEST, ls_Sql);
					dbs.setPstmt(ls_Sql);
					if (param != null) {
						int j = 0;
						int p;
						for (p = 0; p < param.length; p++)
							if (param[p] != null) {
								dbs.setString(p + 1, param[p]);
								j++;
							}
						// 非 Oracle 分页时 (not in 子查询) 参数再绑定一次, 紧随前一组参数之后
						if (!dbs.getDbProvider().equals(DbProvider.ORACLE) && !ls_Sql.equals(getSql())) {
							for (p = 0; p < param.length; p++)
								if (param[p] != null) {
									dbs.setString(p + 1 + j, param[p]);
								}
						}
					}// if (param != null)

					dbs.setShifts(shifts);
					rs = dbs.executeDbQuery();
				}// if (rs == null)
				// Runs for a result set from the constructor as well as one queried here.
				super.init(rs, minRow - 1, maxRow);

				init(dbs, rs, tableName);
			} catch (SQLException ex) {
				throw ex;
			} catch (Exception ex) {
				SojaLog.log(SojaLevel.WARNING, "DataView.build()", ex);
				throw new SQLException("产生 DataView 错误");
			} finally {
				if (dbs != null) {
					try {
						dbs.close();
					} catch (Exception ex) {
					}
				}
			}
		}// if (columnNameList == null)
		else {
			// With an explicit column list, no query, window or totals are produced.
			super.init(columnNameList);
		}
	}

	public int getTotalRowCount() {
		// Integer.parseInt throws NumberFormatException when getTotal(0) gives null, for example
		// when no count note was set.
		return Integer.parseInt(getTotal(0));
	}

	public String getTotal(int index) {
		String s;
		if (index < 0 || index >= totalNote.length) {
			s = null;
		} else {
			// A scale of zero or less truncates through the int cast, so 12.9 gives "12"; a
			// positive scale goes through NumericUtils.round.
			String ls_Scale = StringUtils.getKeyValue(totalNote[index], "scale");
			if (ls_Scale != null) {
				int li_Scale = Integer.parseInt(ls_Scale);
				if (li_Scale <= 0) {
					s = String.valueOf((int) total[index]);
				} else {
					s = String.valueOf(NumericUtils.round(total[index],
							li_Scale));
				}
			} else {
				// totalNote[index] 未赋值的情况下
				s = null;
			}
		}// if (index < 0 || index >= totalNote.length) ... else ...
		return s;
	}

	public int getSummaryRowCount() {
		return Integer.parseInt(getSummary(0));
	}

	public String getSummary(int index) {
		String s;
		if (index < 0 || index >= totalNote.length) {
			s = null;
		} else {
			// Formats from the same totalNote entries as getTotal(), so the per-page figures use
			// the same scale as the full totals.
			String ls_Scale = StringUtils.getKeyValue(totalNote[index], "scale");
			if (ls_Scale != null) {
				int li_Scale = Integer.parseInt(ls_Scale);
				if (li_Scale <= 0) {
					s = String.valueOf((int) summary[index]);
				} else {
					s = String.valueOf(NumericUtils.round(summary[index],
							li_Scale));
				}
			} else {
				// totalNote[index] 未赋值的情况下
				s = null;
			}
		}// if (index < 0 || index >= totalNote.length) ... else ...
		return s;
	}

	public String[] getTotalNotes() {
		return totalNote;
	}

	public String getTotalNote(int index) {
		return (index < 0 || index >= totalNote.length) ? null : totalNote[index];
	}

	public String getTotalNoteName(int index) {
		return StringUtils.getKeyValue(getTotalNote(index), "name");
	}

	public boolean hasTotal() {
		boolean lb_HaveTotal = false;
		// Slot 0, the count, is not considered; the result is true only if some column received an
		// aggregate note.
		for (int i = 1; i < totalNote.length; i++) {

			if (totalNote[i] != null) {
				lb_HaveTotal = true;
				break;
			}
		}
		return lb_HaveTotal;
	}

	public DataView setOrderByColumnList(String orderByColumnList) {
		return this; 
	}

	public DataView setTableName(String tableName) {
		if (tableName != null) {
			this.tableName = tableName.toUpperCase();

			// Supplies a default query only when none is set yet.
			if (getSql() == null) {
				setSql("Select * From " + this.tableName);
			}
		}
		return this;
	}

	@Override
	public DbResultSet setSql(String sql) {
		super.setSql(sql);
		// Clearing rs makes the next build() run the query, and it also discards a result set
		// given to the constructor.
		rs = null;
		return this;
	}

	public DataView setColumnNameList(String columnNameList) {
		// A null argument is ignored, so this setter cannot clear a list once it is set.
		if (columnNameList != null) {
			this.columnNameList = columnNameList;
		}
		return this;
	}

	public DataView setStartRow(int startRow) {
		this.startRow = startRow;
		return this;
	}

	public DataView setEndRow(int endRow) {
		this.endRow = endRow;
		return this;
	}

	public DataView setParam(String[] param) {
		this.param = param;
		return this;
	}

	private String[] param;

	/**
	 * 定义初始化字符串属性对象.
	 */
	public DataView setInitString(String initString, String key) {
		this.initProperties = StringUtils.parseOneProperties(initString, true);
		keyOfString = key;

		return this;
	}

	public DataView setInitTreeViewItem(TreeViewItem initTreeViewItem,
			String key) {
		this.initTreeViewItem = initTreeViewItem;
		keyOfTVI = key;
		return this;
	}

	/**
	 * summary[0] counts rows. Sum columns add each value, and average columns keep a running mean.
	 * Example: values 10 then 20 give (0*0+10)/1 = 10, then (1*10+20)/2 = 15. Slot i reads row
	 * column i, so it relies on the same 1-based layout as total.
	 */
	@Override
	public boolean next() {
		boolean lb_SuperNext = super.next();
		if (lb_SuperNext) {
			int i = 0;
			try {
				for (; i < summary.length; i++) {
					if (i == 0) {
						summary[i]++;
					} else if (getTotalNoteName(i) != null) {
						if (StringUtils.equals(StringUtils.getKeyValue(
								getTotalNote(i), "way"), "求和")) {
							summary[i] = summary[i] + getRow().getFloat(i);
						} else if (StringUtils.equals(StringUtils
								.getKeyValue(getTotalNote(i), "way"), "平均")) {
							summary[i] = (summary[0] - 1) * summary[i]
									+ getRow().getFloat(i);
							summary[i] = summary[i] / summary[0];
						}
					}
				}
			} catch (Exception ex) {
				// An exception stops the accumulation for the remaining columns of that row, but
				// the cursor has already moved and true is still returned.
				SojaLog.log(SojaLevel.WARNING, "DataView.next()", ex);
			}
		}
		return lb_SuperNext;
	}

	public String getPrimaryKey() {
		return primaryColumnList;
	}

	public String getPrimaryKey(DbStatement dbstmt, String tableName) {
		// A new AllData is created on every call.
		AllData allData = new AllData(dbstmt, tableName);
		return allData.getPrimaryKey();
	}

	/**
	 * Fills placeholders [1] to [29] and replaces the placeholder [n] with "COLUMN," for each
	 * column whose fSort is n. Example: A with fSort 2 and B with fSort 1 give "B,A,". Unused
	 * placeholders are then removed and the trailing comma is dropped, giving "B,A". An fSort
	 * outside 1 to 29 is left out.
	 */
	public String getOrderByList() {
		String ls_OrderByList = "";
		for (int i = 1; i < 30; i++) {
			ls_OrderByList += "[" + i + "]";
		}
		for (int i = 0; i < columns.length; i++) {
			String ls_ColumnName = columns[i].getShowName();
			String ls_FSort = getData(ls_ColumnName, "fSort");
			if (!StringUtils.isEmpty(ls_FSort)) {
				ls_FSort = ls_FSort.trim();
				ls_OrderByList = StringUtils.replace(ls_OrderByList,
						new StringBuffer("[").append(ls_FSort).append("]")
								.toString(), new StringBuffer(String.valueOf(ls_ColumnName))
								.append(",").toString());
			}
		}
		for (int i = 1; i < 30; i++) {
			ls_OrderByList = StringUtils.replace(ls_OrderByList,
					new StringBuffer("[").append(i).append("]").toString(), "");
		}
		if (StringUtils.isEmpty(ls_OrderByList)) {
			ls_OrderByList = null;
		} else if (ls_OrderByList.endsWith(",")) {
			ls_OrderByList = ls_OrderByList.substring(0, ls_OrderByList
					.length() - 1);
		}

		return ls_OrderByList;
	}

	public String refreshData(String baseString) {
		return refreshData(baseString, null, null, null);
	}

	public String refreshData(String baseString, Row dRow) {
		return refreshData(baseString, dRow, null, null);
	}

	public String refreshData(String baseString, Row dRow,
			HttpServletRequest request, HttpSession session) {
		if (StringUtils.indexOf(baseString, "@@") >= 0) {
			if (sysManagerData == null)
				sysManagerData = new SysManagerData();
			baseString = StringUtils.replaceIgnoreCase(baseString,
					"@TABLENAME@", tableName);
			baseString = sysManagerData.refreshData(baseString, authorization,
					request);
		}
		if (dRow != null) {
			String ls_ColumnName = null;
			try {
				DeadCycle deadCycle = new DeadCycle();
				while (true) {
					deadCycle.remove();
					ls_ColumnName = StringUtils.substringBySperator(baseString,
							"@", "@");
					if (ls_ColumnName == null) {
						break;
					} else {
						String ls_ColumnValue = StringUtils.nullToString(dRow
								.getString(ls_ColumnName));
						baseString = StringUtils
								.replace(baseString, new StringBuffer("@")
										.append(ls_ColumnName).append("@")
										.toString(), ls_ColumnValue);
					}
				}
			} catch (Exception ex) {
				// On failure, the string is returned with the replacements made so far.
				SojaLog.log(SojaLevel.WARNING, new StringBuffer("获取 ")
						.append(baseString).append(" 中的字段 ").append(
								ls_ColumnName).append(" 的值").toString(), ex);
			}
		}
		return baseString;
	}

}
