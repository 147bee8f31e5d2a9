/*
 * Describes one result-set column. Its name, display name, SQL type code and type name live as
 * strings in a Properties map with uppercased keys, while precision, scale and nullability are
 * plain fields. assignResultSetMetaData fills all of these from JDBC metadata and maps the
 * java.sql.Types code to a DbFieldType. A code outside the listed groups leaves the field type as
 * it was.
 */
package soja.database;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Properties;

import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.base.StringUtils;
import soja.transfer.Field;
import soja.transfer.config.FieldImpl;

/**
 * <p>
 * 数据列
 * </p>
 * 
 */

public abstract class Column extends FieldImpl implements java.io.Serializable {

	private Properties key = null;
	private int precision = 0;
	private int scale = 0;
	private boolean isNullable = true;

	public Column(String name) {
		setName(name);
		setProperty("visible", "true");
	}

	public String getName() {
		return getProperty("name");
	}

	public void setName(String newName) {
		setProperty("name", newName);
		// The display name is only defaulted while unset. After setName("A") sets it to "A", a
		// later setName("B") leaves it at "A". A null name stores the null marker, which reads
		// back as unset.
		if (getProperty("showName") == null) {
			setProperty("showName", newName);
		}
	}

	public String getShowName() {
		String showName = getProperty("showName");
		if (showName == null) {
			showName = getName();
		}
		return showName;
	}

	public void setShowName(String newName) {
		setProperty("showName", newName);
	}

	public int getType() {
		String type = getProperty("type");
		// A missing or empty type reads as 0. Non-numeric text makes Integer.parseInt throw
		// NumberFormatException.
		if (StringUtils.isEmpty(type)) {
			type = "0";
		}
		return Integer.parseInt(type);
	}

	public void setType(int type) {
		setProperty("type", String.valueOf(type));
	}

	public String getTypeName() {
		return getProperty("typeName");
	}

	public void setTypeName(String typeName) {
		setProperty("typeName", typeName);
	}

	public boolean isNullable() {
		return isNullable;
	}

	public String getProperty(String keyName) {
		String value = null;
		if (key != null) {
			// Keys are uppercased on both read and write, so "showName" and "SHOWNAME" refer to
			// the same entry.
			value = key.getProperty(StringUtils.toUpperCase(keyName));
		}

		// "@NULL@" stands in for null because Properties cannot store null values. setProperty
		// writes the marker, and here it is turned back into null.
		if (value != null && value.equals("@NULL@")) {
			value = null;
		}
		return value;
	}

	public Properties getProperties() {
		return key;
	}

	public Field setProperty(String keyName, String keyValue) {
		if (keyValue == null) {
			keyValue = "@NULL@";
		}
		if (key == null) {
			key = new Properties();
		}
		key.setProperty(StringUtils.toUpperCase(keyName), keyValue);
		return this;
	}

	public int getScale() {
		return this.scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public int getPrecision() {
		return this.precision;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}

	public Column assignResultSetMetaData(ResultSetMetaData rsmd, int index) {
		try {
			int columnType = rsmd.getColumnType(index);
			this.setType(columnType);
			this.setName(rsmd.getColumnName(index));
			this.setTypeName(rsmd.getColumnTypeName(index));
			// Only columnNoNulls marks the column as non-nullable. columnNullableUnknown counts as
			// nullable.
			if (rsmd.isNullable(index) == ResultSetMetaData.columnNoNulls) {
				this.isNullable = false;
			} else {
				this.isNullable = true;
			}
			int precision_value = 0;

			// A driver failure on precision is tolerated as 0. A failure on scale is not caught
			// here: it reaches the outer catch, which logs it and returns the column partly
			// filled.
			try {
				precision_value = rsmd.getPrecision(index);
			} catch (Exception exception1) {
				precision_value = 0;
			}

			this.setPrecision(precision_value);
			this.setScale(rsmd.getScale(index));

			// BIT maps to BYTE, and TIME and TIMESTAMP fold into DATE. Types such as BIGINT or
			// TINYINT match no branch.
			if (columnType == Types.BLOB) {
				this.setFieldType(DbFieldType.BLOB);
			} else if (columnType == Types.BOOLEAN) {
				this.setFieldType(DbFieldType.BOOLEAN);
			} else if (columnType == Types.BIT) {
				this.setFieldType(DbFieldType.BYTE);
			} else if (columnType == Types.CLOB) {
				this.setFieldType(DbFieldType.CLOB);
			} else if (columnType == Types.DATE || columnType == Types.TIME || columnType == Types.TIMESTAMP) {
				this.setFieldType(DbFieldType.DATE);
			} else if (columnType == Types.FLOAT || columnType == Types.DECIMAL || columnType == Types.NUMERIC || columnType == Types.REAL
					|| columnType == Types.DOUBLE) {
				this.setFieldType(DbFieldType.DOUBLE);
			} else if (columnType == Types.INTEGER || columnType == Types.SMALLINT) {
				this.setFieldType(DbFieldType.INT);
			} else if (columnType == Types.CHAR || columnType == Types.VARCHAR) {
				this.setFieldType(DbFieldType.STRING);
			}
		} catch (SQLException exception) {
			SojaLog.log(SojaLevel.WARNING, exception);
		}
		return this;
	}

}
