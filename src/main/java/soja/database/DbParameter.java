/*
 * Holds one statement parameter: index, type tag, value and length, set only by the constructors.
 * When only a value is given, the tag is found by matching the value against VALUE_CLASSES and
 * taking the TYPES entry at the same position.
 */
package soja.database;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * 语句的一个参数: 位置, 类型标记 (DbParameters.bind 按它选择 setXX 方法) 和值
 */
public class DbParameter {

	// 值的类与对应的类型标记; null 按 string 绑定
	private static final Class[] VALUE_CLASSES = { String.class, Integer.class, Long.class, Byte.class, Short.class, Double.class,
			Float.class, Date.class, Time.class, Timestamp.class, BigDecimal.class, Blob.class, Clob.class, Boolean.class, byte[].class };
	/**
	 * TYPES must stay parallel to VALUE_CLASSES, with entry i naming the tag for class i, so the
	 * two arrays change together.
	 */
	private static final String[] TYPES = { "string", "int", "long", "byte", "short", "double", "float", "date", "time", "timestamp",
			"bigdecimal", "blob", "clob", "boolean", "bytes" };

	private int index;
	private String type;
	private Object value;
	private int length;

	public DbParameter(int index, Object value) {
		this(index, getType(value), value);
	}

	public DbParameter(int index, String type, Object value) {
		// The length defaults to 0.
		this(index, type, value, 0);
	}

	public DbParameter(int index, String type, Object value, int length) {
		this.index = index;
		this.type = type;
		this.value = value;
		this.length = length;
	}

	private static String getType(Object value) {
		if (value == null) {
			return "string";
		}
		for (int i = 0; i < VALUE_CLASSES.length; i++) {
			// The first match wins. A value of an unlisted class, such as a Character, gets its
			// full class name, java.lang.Character, as its tag.
			if (VALUE_CLASSES[i].isInstance(value)) {
				return TYPES[i];
			}
		}
		return value.getClass().getName();
	}

	public String getType() {
		return type;
	}

	public Object getValue() {
		return value;
	}

	public int getLength() {
		return length;
	}

	/**
	 * 位置, 类型和值, 是查询缓存键的一部分
	 */
	public String toString() {
		// Example: index 1 with value 5 renders as 1=int:5, and a null value as 1=string:null.
		return new StringBuffer().append(index).append("=").append(type).append(":").append(value).toString();
	}
}
