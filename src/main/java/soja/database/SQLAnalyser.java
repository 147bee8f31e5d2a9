/*
 * Splits a SQL select statement into clause texts and into the real and displayed name of each
 * selected column. The constructor tokenizes once through getWords and analyse, and the getters
 * return the stored results, so the clause and column getters stay null when the sql is empty. The
 * replace methods use the two index-aligned column arrays to swap names inside other text.
 */
package soja.database;

import java.util.Vector;

import soja.base.StringUtils;

public class SQLAnalyser {
	private String[] words;

	private String sql;

	public SQLAnalyser(String sql) {
		this.sql = sql;
		if (!StringUtils.isEmpty(this.sql)) {
			analyse();
		}
	}

	public String getOriginalSQL() {
		return sql;
	}

	/**
	 * Runs of ASCII letters, digits, '_' and '$', plus any character above 128, form words; every
	 * other character is its own token, and a space is kept only after a non-space. "a, b" gives
	 * "a", ",", " ", "b". Each call also stores the result in words.
	 */
	public String[] getWords() {
		Vector v = new Vector();
		char[] c = sql.toCharArray();
		String newString = "";
		char ls_LastChar = ' ';
		for (int i = 0; i < c.length; ++i) {
			if (!((c[i] >= 65) & (c[i] <= 90)) && (!((c[i] >= 97) & (c[i] <= 122))) && (!((c[i] >= 48) & (c[i] <= 57)))
					&& (c[i] != '_') && (c[i] != '$') && (c[i] <= 128)) {
				if (!newString.equals(""))
					v.add(newString);
				newString = new StringBuffer().append(c[i]).toString();
				if (newString.equals(" ")) {
					if (ls_LastChar != ' ')
						v.add(newString);
				} else {
					v.add(newString);
				}
				newString = "";
			} else {
				newString = newString + c[i];
			}
			ls_LastChar = c[i];
		}
		// The pending word is appended after the loop because no separator ends it.
		v.add(newString);
		words = StringUtils.fromVector(v);
		return words;
	}

	public String toString() {
		return getOriginalSQL();
	}

	/**
	 * Display name: the text after the alias space when there is one, otherwise the part after the
	 * last dot; "t.name as n" gives "n", "t.name" gives "name".
	 */
	public static String getShowColumnName(String oneColumnName) {
		return (oneColumnName == null) ? null : ((getAliasIndex(oneColumnName) < 0) ? ((oneColumnName
				.lastIndexOf(".") < 0) ? oneColumnName : oneColumnName
				.substring(oneColumnName.lastIndexOf(".") + 1)) : oneColumnName
				.substring(getAliasIndex(oneColumnName) + 1));
	}

	/**
	 * Real name: the text before the alias space, with a trailing "as" in any case removed;
	 * "t.name AS n" gives "t.name", and text without an alias space is returned unchanged.
	 */
	public static String getTrueColumnName(String oneColumnName) {
		if (oneColumnName == null)
			return null;
		int li_Index = getAliasIndex(oneColumnName);
		if (li_Index < 0)
			return oneColumnName;
		String ls_Name = oneColumnName.substring(0, li_Index).trim();
		return ls_Name.toLowerCase().endsWith(" as") ? ls_Name.substring(0,
				ls_Name.length() - 3).trim() : ls_Name;
	}

	/**
	 * Last space, or -1 when there is none or a ')' follows it; "sum(a) total" gives 6, "max(a,
	 * b)" gives -1.
	 */
	private static int getAliasIndex(String oneColumnName) {
		int li_Space = oneColumnName.lastIndexOf(" ");
		return (li_Space < oneColumnName.lastIndexOf(")")) ? -1 : li_Space;
	}

	/**
	 * Walks the tokens once, tracking parenthesis depth from 1 so that keywords inside subqueries
	 * or calls never switch the current clause. Each token, keyword included, goes into the
	 * current clause, and every clause from from onward also goes into afterFrom.
	 */
	private void analyse() {
		String[] words = getWords();
		String ls_LastKey = "select";
		int li_Level = 1;
		Vector lv_ColumnName = new Vector();
		Vector lv_ColumnShowName = new Vector();
		String ls_ColumnName = "";
		select = "";
		from = "";
		afterFrom = "";
		where = "";
		groupby = "";
		having = "";
		orderby = "";
		for (int i = 0; i < words.length; ++i) {
			// '(' raises the depth before the checks and ')' lowers it first, so both brackets of
			// a top-level call land in the column text.
			if (words[i].equals("("))
				++li_Level;
			if (words[i].equals(")"))
				--li_Level;
			if ((li_Level == 1)
					&& ((words[i].equalsIgnoreCase("select"))
							|| (words[i].equalsIgnoreCase("from")) || (words[i]
							.equalsIgnoreCase("where"))
							|| (words[i].equalsIgnoreCase("group"))
							|| (words[i].equalsIgnoreCase("having"))
							|| (words[i].equalsIgnoreCase("order")))) {
				ls_LastKey = words[i];
			}
			if (ls_LastKey.equalsIgnoreCase("select")) {
				select += words[i];
				if (!words[i].equalsIgnoreCase("select")) {
					if (li_Level != 1) {
						ls_ColumnName += words[i];
					} else {
						// At depth 1 a comma, or a space directly before from, closes the column.
						// "select a.id, b.name n from t" yields real names a.id and b.name and
						// display names id and n.
						String ls_InputWord = words[i];
						boolean lb_Sperator = false;
						if (ls_InputWord.equals(","))
							lb_Sperator = true;
						else if ((words.length > i + 1)
								&& ((words[i].equals(" ")) & (words[(i + 1)]
										.equalsIgnoreCase("from")))) {
							lb_Sperator = true;
						}
						if (lb_Sperator) {
							lv_ColumnName
							.add(getTrueColumnName(ls_ColumnName.trim()));
							lv_ColumnShowName
							.add(getShowColumnName(ls_ColumnName.trim()));
							ls_ColumnName = "";
						} else {
							ls_ColumnName += ls_InputWord;
						}
					}
				}
			}
			if (ls_LastKey.equalsIgnoreCase("from")) {
				from += words[i];
				afterFrom += words[i];
			}
			if (ls_LastKey.equalsIgnoreCase("where")) {
				where += words[i];
				afterFrom += words[i];
			}
			if (ls_LastKey.equalsIgnoreCase("group")) {
				groupby += words[i];
				afterFrom += words[i];
			}
			if (ls_LastKey.equalsIgnoreCase("having")) {
				having += words[i];
				afterFrom += words[i];
			}
			if (ls_LastKey.equalsIgnoreCase("order")) {
				orderby += words[i];
				afterFrom += words[i];
			}
		}
		// Catches the last column when no space-then-from ends the select list.
		if (ls_ColumnName.trim().length() > 0) {
			lv_ColumnName.add(getTrueColumnName(ls_ColumnName.trim()));
			lv_ColumnShowName.add(getShowColumnName(ls_ColumnName.trim()));
		}
		columnName = StringUtils.fromVector(lv_ColumnName);
		columnShowName = StringUtils.fromVector(lv_ColumnShowName);
	}

	private String select;

	public String getSelect() {
		return select;
	}

	private String from;

	public String getFrom() {
		return from;
	}

	private String afterFrom;

	public String getAfterFrom() {
		return afterFrom;
	}

	private String where;

	public String getWhere() {
		return where;
	}

	private String groupby;

	public String getGroupBy() {
		return groupby;
	}

	private String having;

	public String getHaving() {
		return having;
	}

	private String orderby;

	public String getOrderBy() {
		return orderby;
	}

	private String[] columnName;

	public String[] getColumnName() {
		return columnName;
	}

	private String[] columnShowName;

	public String[] getColumnShowName() {
		return columnShowName;
	}

	/**
	 * Replaces display names with real names column by column through StringUtils.replaceAllWord;
	 * it reads arrays set only by analyse, so it needs an instance built from non-empty sql.
	 */
	public String replaceShowWithName(String baseString) {
		String ls_ReturnString = baseString;
		for (int i = 0; i < columnName.length; ++i) {
			ls_ReturnString = StringUtils.replaceAllWord(ls_ReturnString,
					columnShowName[i], columnName[i], ".");
		}
		return ls_ReturnString;
	}

	public String replaceNameWithShow(String baseString) {
		String ls_ReturnString = baseString;
		for (int i = 0; i < columnName.length; ++i) {
			ls_ReturnString = StringUtils.replaceAllWord(ls_ReturnString,
					columnName[i], columnShowName[i]);
		}
		return ls_ReturnString;
	}
}
