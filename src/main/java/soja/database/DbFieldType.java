/*
 * Defines a fixed set of column value types, each pairing a numeric code with a name. Column uses
 * these constants to classify JDBC types.
 */
package soja.database;

/**
 * <p>
 * 字段类型
 * </p>
 * 
 */
public class DbFieldType {

	public final static DbFieldType DATE = new DbFieldType(1, "Date"); // 日期类型
	public final static DbFieldType INT = new DbFieldType(2, "Int"); // 整型
	public final static DbFieldType DOUBLE = new DbFieldType(3, "Double"); // 实型
	public final static DbFieldType STRING = new DbFieldType(4, "String"); // 字符串
	public final static DbFieldType BLOB = new DbFieldType(5, "Blob"); // Binary
	public final static DbFieldType CLOB = new DbFieldType(6, "Clob"); // Text
	public final static DbFieldType BYTE = new DbFieldType(7, "Byte"); // 二进制位
	public final static DbFieldType BOOLEAN = new DbFieldType(8, "Boolean"); // 布尔值

	private int value = 0;

	private String name = null;

	/**
	 * The constructor is protected, so subclasses may add types. The number decides equals, and
	 * the name is what parse matches against.
	 */
	protected DbFieldType(int value, String name) {
		this.value = value;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Matching ignores case, so "int" and "INT" both give INT. A null or unrecognised name gives
	 * null, since equalsIgnoreCase(null) is false.
	 */
	public static DbFieldType parse(String fieldTypeName) {
		DbFieldType fieldType = null;

		if (BLOB.getName().equalsIgnoreCase(fieldTypeName)) {
			fieldType = BLOB;
		} else if (BYTE.getName().equalsIgnoreCase(fieldTypeName)) {
			fieldType = BYTE;
		} else if (CLOB.getName().equalsIgnoreCase(fieldTypeName)) {
			fieldType = CLOB;
		} else if (DATE.getName().equalsIgnoreCase(fieldTypeName)) {
			fieldType = DATE;
		} else if (DOUBLE.getName().equalsIgnoreCase(fieldTypeName)) {
			fieldType = DOUBLE;
		} else if (INT.getName().equalsIgnoreCase(fieldTypeName)) {
			fieldType = INT;
		} else if (STRING.getName().equalsIgnoreCase(fieldTypeName)) {
			fieldType = STRING;
		} else if (BOOLEAN.getName().equalsIgnoreCase(fieldTypeName)) {
			fieldType = BOOLEAN;
		} else {
			fieldType = null;
		}

		return fieldType;
	}

	private int getValue() {
		return value;
	}

	/**
	 * This overloads rather than overrides Object.equals, so calls through an Object reference and
	 * hash-based collections still compare identity. Here two instances are equal when their
	 * numeric codes match, for example both 2.
	 */
	public boolean equals(DbFieldType other) {
		if (other == null) {
			return false;
		} else {
			return value == other.getValue();
		}
	}

}
