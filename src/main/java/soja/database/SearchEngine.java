/*
 * Builds a SQL where-condition that matches a free-text filter against registered columns, and
 * wraps filter terms found in other text. Columns are registered with appendField and the filter
 * set with setFilter before getWhere or replaceWithFilter are called. The provider, Oracle by
 * default, only changes how date columns are turned into text.
 */
package soja.database;

import java.util.HashMap;
import java.util.Iterator;

import soja.base.StringUtils;

public class SearchEngine {
	private String filter = null;

	private DbProvider dbProvider = DbProvider.ORACLE;

	/**
	 * Keyed by upper-cased, trimmed name, so registering "Name" and then "name " keeps only the
	 * later field; HashMap iteration order sets clause order.
	 */
	private HashMap table_Fields = new HashMap();

	public SearchEngine() {
	}

	public SearchEngine(DbProvider dbProvider) {
		this.dbProvider = dbProvider;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public void appendField(String columnName, DbFieldType dbFieldType) {
		DbField dbfield = new DbField();
		dbfield.setFieldName(columnName);
		dbfield.setFieldAlias(columnName);
		dbfield.setFieldType(dbFieldType);
		table_Fields.put(columnName.toUpperCase().trim(), dbfield);
	}

	/**
	 * Returns null when no filter is set. With one string field name, filter "a+b c" gives ((name
	 * Like '%a%')) And ((name Like '%b%') Or (name Like '%c%')).
	 */
	public String getWhere() {
		// Terms split by "+" are joined with And, terms split by spaces with Or;
		// each term is matched with Like against every registered field.
		int i = 0;
		String ls_Where = null;

		if (filter != null) {
			String[] ls_AndFilters = StringUtils.split(filter, "\\+");
			if (i == 0)
				ls_Where = "";

			for (int i1 = 0; i1 < ls_AndFilters.length; ++i1) {
				if (i1 > 0)
					ls_Where = ls_Where + " And ";
				ls_Where = ls_Where + "(";
				String[] ls_OrFilters = StringUtils.split(ls_AndFilters[i1],
						" ");
				for (int j = 0; j < ls_OrFilters.length; ++j) {
					if (j > 0)
						ls_Where = ls_Where + " Or ";
					// Single quotes are doubled so a quote in a term stays inside the SQL string
					// literal.
					String ls_Filter = ls_OrFilters[j].replace("'", "''");
					Iterator iterator = table_Fields.keySet().iterator();
					ls_Where = ls_Where + "(";
					while (iterator.hasNext()) {
						DbField dbField = (DbField) table_Fields
						.get(iterator.next());
						// each clause after the first of a term is joined with " Or "
						String ls_Or = ls_Where.endsWith("(") ? "" : " Or ";
						// Only STRING and DATE fields add a clause; fields of other types are
						// skipped.
						if (dbField.getFieldType().equals(DbFieldType.STRING)) {
							ls_Where = ls_Where + ls_Or + dbField.getFieldName();
							ls_Where = ls_Where + " Like '%" + ls_Filter
							                                                + "%'";
						} else if (dbField.getFieldType()
								.equals(DbFieldType.DATE)) {
							// A date field matches when any of several text renderings of the date
							// contains the term; providers other than Oracle and SQL Server add
							// nothing.
							if (dbProvider.equals(DbProvider.ORACLE)) {
								ls_Where = ls_Where + ls_Or + "(To_Char("
										+ dbField.getFieldName();
								ls_Where = ls_Where + ", 'yyyy-mm-dd') Like '%"
										+ ls_Filter + "%' Or ";
								ls_Where = ls_Where + "To_Char("
										+ dbField.getFieldName();
								ls_Where = ls_Where + ", 'yyyy.mm.dd') Like '%"
										+ ls_Filter + "%' Or ";
								ls_Where = ls_Where + "To_Char("
										+ dbField.getFieldName();
								ls_Where = ls_Where + ", 'yyyymmdd') Like '%"
										+ ls_Filter + "%' Or ";
								ls_Where = ls_Where + "To_Char("
										+ dbField.getFieldName();
								ls_Where = ls_Where + ", 'yyyy/mm/dd') Like '%"
										+ ls_Filter + "%')";
							} else if (dbProvider
									.equals(DbProvider.SQLSERVER)) {
								ls_Where = ls_Where + ls_Or + "(CONVERT(char(20), "
										+ dbField.getFieldName();
								ls_Where = ls_Where + ", 112) Like '%"
										+ ls_Filter + "%' Or ";
								ls_Where = ls_Where + "CONVERT(char(20), "
										+ dbField.getFieldName();
								ls_Where = ls_Where + ", 102) Like '%"
										+ ls_Filter + "%' Or ";
								ls_Where = ls_Where + "CONVERT(char(20), "
										+ dbField.getFieldName();
								ls_Where = ls_Where + ", 101) Like '%"
										+ ls_Filter + "%')";
							}
						}
					}
					ls_Where = ls_Where + ")";
				}
				ls_Where = ls_Where + ")";
			}
		}

		return ls_Where;
	}

	/**
	 * Wraps each filter term found in ls_Original with ls_Format, whose "?" stands for the term;
	 * format "<b>?</b>" turns "abc def" with filter "abc" into "<b>abc</b> def". Without a filter
	 * the text comes back unchanged.
	 */
	public String replaceWithFilter(String ls_Original, String ls_Format) {
		String ls_New = ls_Original;

		if (filter != null) {
			String[] ls_AndFilters = StringUtils.split(filter, "\\+");
			for (int i = 0; i < ls_AndFilters.length; ++i) {
				String[] ls_OrFilters = StringUtils.split(ls_AndFilters[i],
						" ");
				for (int j = 0; j < ls_OrFilters.length; ++j) {
					String ls_NewFormat = StringUtils.replaceAll(ls_Format,
							"?", ls_OrFilters[j]);
					ls_New = StringUtils.replaceAll(ls_New, ls_OrFilters[j],
							ls_NewFormat);
				}
			}
		}

		return ls_New;
	}
}
