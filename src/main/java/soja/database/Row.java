package soja.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 数据行: 字段名 (不区分大小写) 到值的 Map, 并按字段顺序 (从 1 开始) 取值
 */
public class Row extends HashMap {

	private static final long serialVersionUID = -2950263389290542314L;

	// 按查询字段顺序的值, 同名字段也各占一个位置
	private List values = new ArrayList();

	/**
	 * 按字段顺序加入一个字段的值, 同名的字段按名称只取第一个
	 */
	void add(String columnName, Object value) {
		// Every column goes into the list, so positions stay aligned with the select list even
		// when two columns share a name. The map keeps only the first of them: with columns ID and
		// id, getObject(2) gives the second value but get("ID") gives the first.
		values.add(value);
		if (findKey(columnName) == null) {
			put(columnName, value);
		}
	}

	/**
	 * Overrides HashMap.get so that lookups ignore case; an unknown name gives null here, while
	 * getObject(String) throws instead.
	 */
	public Object get(Object key) {
		Object lo_Key = findKey(key);
		return lo_Key == null ? null : super.get(lo_Key);
	}

	// 找到与字段名相同 (不区分大小写) 的键
	private Object findKey(Object key) {
		// An exact match is tried first to avoid the scan; the scan is linear in the number of
		// columns.
		if (super.containsKey(key)) {
			return key;
		}
		if (key instanceof String) {
			Iterator lit_Keys = keySet().iterator();
			while (lit_Keys.hasNext()) {
				Object lo_Key = lit_Keys.next();
				if (((String) key).equalsIgnoreCase(String.valueOf(lo_Key))) {
					return lo_Key;
				}
			}
		}
		return null;
	}

	private Object getObject(String columnName) {
		Object lo_Key = findKey(columnName);
		if (lo_Key == null) {
			throw new NoSuchColumnException(new StringBuffer("字段(").append(columnName).append(")不存在").toString());
		}
		return super.get(lo_Key);
	}

	public Object getObject(int index) {
		// Positions are 1-based: with three columns, index 1 to 3 is valid and 0 or 4 throws.
		if (index < 1 || index > values.size()) {
			throw new NoSuchColumnException(new StringBuffer("第 ").append(index).append(" 个字段不存在").toString());
		}
		return values.get(index - 1);
	}

	public String getString(String columnName) {
		Object lo_Value = getObject(columnName);
		return lo_Value == null ? null : lo_Value.toString();
	}

	public String getString(int index) {
		Object lo_Value = getObject(index);
		return lo_Value == null ? null : lo_Value.toString();
	}

	public int getInt(String columnName) throws UnsupportedConversionException {
		// The double cast truncates toward zero: "12.9" gives 12, and a NULL column gives 0, so
		// NULL cannot be told apart from zero here.
		return (int) toDouble(columnName, getObject(columnName));
	}

	public int getInt(int index) throws UnsupportedConversionException {
		// The position is turned into text only for the error message.
		return (int) toDouble(String.valueOf(index), getObject(index));
	}

	public float getFloat(int index) throws UnsupportedConversionException {
		return (float) toDouble(String.valueOf(index), getObject(index));
	}

	public java.sql.Date getDate(String columnName) throws UnsupportedConversionException {
		Object lo_Value = getObject(columnName);
		if (lo_Value == null || lo_Value instanceof java.sql.Date) {
			return (java.sql.Date) lo_Value;
		}
		// Timestamp extends java.util.Date, not java.sql.Date, so a Timestamp reaches this branch
		// and is rebuilt from its milliseconds.
		if (lo_Value instanceof java.util.Date) {
			return new java.sql.Date(((java.util.Date) lo_Value).getTime());
		}
		throw new UnsupportedConversionException(new StringBuffer("字段(").append(columnName).append(")的值不是日期: ").append(lo_Value).toString());
	}

	// 数值或数字文本转为 double, SQL NULL 为 0
	private double toDouble(String columnName, Object value) throws UnsupportedConversionException {
		if (value == null) {
			return 0;
		}
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		try {
			// Text is trimmed before parsing, so " 42 " reads as 42.0; text such as "abc" raises
			// UnsupportedConversionException naming the column.
			return Double.parseDouble(value.toString().trim());
		} catch (NumberFormatException e) {
			throw new UnsupportedConversionException(new StringBuffer("字段(").append(columnName).append(")的值不是数值: ").append(value).toString());
		}
	}
}
