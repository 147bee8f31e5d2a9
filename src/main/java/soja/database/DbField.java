package soja.database;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;
import java.sql.Timestamp;

import soja.base.StringUtils;

/**
 * <p>
 * 数据表字段
 * </p>
 * 
 */
public class DbField {

	private Date dt_field_value = null;

	private Timestamp ts_field_value = null;

	/**
	 * 操作符
	 */
	private String operater = "=";

	/**
	 * 字段名字
	 */
	private String field_name;

	/**
	 * 字段别名
	 */
	private String field_alias;

	/**
	 * 字段字符串值
	 */
	private String s_field_value;

	/**
	 * 输入流
	 */
	private InputStream field_stream;

	/**
	 * 字段类型
	 */
	private DbFieldType field_type;

	/**
	 * 输入流长度
	 */
	private int stream_length;

	/**
	 * 字段值字节
	 */
	private byte field_byte[];

	/**
	 * 构造函数
	 */
	public DbField() {
	}

	/**
	 * 构造函数
	 * 
	 * @param dbField
	 *            DbField
	 */
	public DbField(DbField dbField) {
		// Shallow copy: the byte array, stream and dates are shared with the source object.
		this.field_name = dbField.field_name;
		this.field_alias = dbField.field_alias;
		this.s_field_value = dbField.s_field_value;
		this.dt_field_value = dbField.dt_field_value;
		this.ts_field_value = dbField.ts_field_value;
		this.field_stream = dbField.field_stream;
		this.field_type = dbField.field_type;
		this.stream_length = dbField.stream_length;
		this.operater = dbField.operater;
		this.field_byte = dbField.field_byte;
	}

	/**
	 * 获得字段值
	 */
	public String getFieldValue() {
		// Decodes with the platform default charset; returns null when no bytes have been set.
		String result = null;
		try {
			result = new String(field_byte);
		} catch (Exception ex) {
		}
		return result;
	}

	public Date getFieldDateValue() {
		return dt_field_value;
	}

	public Timestamp getFieldTimestampValue() {
		return ts_field_value;
	}

	/**
	 * 设置字段字符串值
	 * 
	 * @param value
	 *            字段字符串值
	 */
	public void setFieldValue(String value) {
		// A null value makes getBytes throw, which stores an empty array, so the value reads back
		// as "".
		try {
			field_byte = value.getBytes();
		} catch (Exception ex) {
			field_byte = new byte[0];
		}
	}

	/**
	 * 设置字段值
	 * 
	 * @param value
	 *            整型字段值
	 */
	public void setFieldValue(int value) {
		try {
			field_byte = String.valueOf(value).getBytes();
		} catch (Exception ex) {
			field_byte = new byte[0];
		}
	}

	/**
	 * 设置字段值
	 * 
	 * @param value
	 *            日期字段值
	 */
	public void setFieldValue(Date value) {
		// Date and timestamp values exclude each other; setting one clears the other.
		ts_field_value = null;
		dt_field_value = value;
	}

	/**
	 * 设置字段值
	 * 
	 * @param value
	 *            日期字段值
	 */
	public void setFieldValue(Timestamp value) {
		dt_field_value = null;
		ts_field_value = value;
	}

	/**
	 * Returns null instead of a stream when no bytes have been set.
	 */
	public InputStream getFieldStream() {
		InputStream result = null;
		try {
			result = new ByteArrayInputStream(field_byte);
		} catch (Exception ex) {
		}
		return result;
	}

	/**
	 * 设置字段输入流，读取全部内容
	 * 
	 * @param value
	 *            输入流
	 */
	public void setFieldStream(InputStream value) {
		// Reads the stream to the end in 4096-byte chunks; the stream is left open.
		byte[] readBytes = new byte[4096];
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			int length;
			while ((length = value.read(readBytes)) > 0) {
				os.write(readBytes, 0, length);
				// Length is added to any earlier total, not reset, so a second call counts both
				// reads.
				stream_length += length;
			}
			field_byte = os.toByteArray();
		} catch (IOException ex) {
			// On a read error the bytes become empty and the error is passed on to the caller.
			field_byte = new byte[0];
			throw new RuntimeException(ex);
		}
	}

	/**
	 * 获得字段名字
	 * 
	 * @return 字段名字
	 */
	public String getFieldName() {
		return field_name;
	}

	/**
	 * 设置字段名字
	 * 
	 * @param field_name
	 *            字段名字
	 */
	public void setFieldName(String field_name) {
		this.field_name = field_name;
		// The alias follows the name only until an alias has been set.
		if (this.field_alias == null) {
			// 设置字段别名
			setFieldAlias(field_name);
		}
	}

	/**
	 * 获得字段别名
	 * 
	 * @return 字段别名
	 */
	public String getFieldAlias() {
		return field_alias;
	}

	/**
	 * 设置字段别名
	 * 
	 * @param field_alias
	 *            字段别名
	 */
	public void setFieldAlias(String field_alias) {
		// Stored trimmed and upper-cased, e.g. " id " becomes "ID".
		this.field_alias = StringUtils.toUpperCase(StringUtils.trim(field_alias));
	}

	/**
	 * 获得字段类型
	 * 
	 * @return 字段类型
	 */
	public DbFieldType getFieldType() {
		return field_type;
	}

	/**
	 * 获得输入流长度
	 * 
	 * @return 输入流长度
	 */
	public int getStreamLength() {
		return stream_length;
	}

	/**
	 * 设置字段类型
	 * 
	 * @param field_type
	 *            字段类型
	 */
	public void setFieldType(DbFieldType field_type) {
		this.field_type = field_type;
	}

	/**
	 * 获得操作符
	 * 
	 * @return 操作符
	 */
	public String getOperater() {
		return operater;
	}

	/**
	 * 设置操作符
	 * 
	 * @param operater
	 *            操作符
	 */
	public void setOperater(String operater) {
		this.operater = operater;
	}

	public byte[] getFieldByte() {
		return field_byte;
	}

	public void setFieldByte(byte[] field_byte) {
		this.field_byte = field_byte;
	}

	/**
	 * 字符串格式
	 * 
	 * @return 字段名字
	 */
	public String toString() {
		return field_name;
	}

}
