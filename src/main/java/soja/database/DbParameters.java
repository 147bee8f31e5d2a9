/*
 * Collects JDBC statement parameters in a map keyed by their one-based position as a decimal
 * string, each held as a DbParameter carrying a type tag, a value and, for streams, a length. The
 * typed setters only record values; nothing touches a statement until one of the two bind
 * overloads walks the map and calls the matching JDBC setter for every entry. Binding can be
 * repeated on several statements, because the map is not cleared. Each bound value is logged
 * through the shared LoggerManager, gated by the configured level.
 */
package soja.database;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import soja.base.LoggerManager;
import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.base.StringUtils;

/**
 * Every key must be String.valueOf of a parameter index and every value a DbParameter, because
 * bind parses each key back to an int and casts each value; entries added through the inherited
 * HashMap methods must follow the same rule.
 */
public class DbParameters extends HashMap
{
	private static final long serialVersionUID = 5445265328275217336L;
	/**
	 * Taken from SojaLog when the object is built; setLoggerManager replaces it for all later log
	 * calls.
	 */
	private LoggerManager loggerManager = SojaLog.getLoggerManager();
	/**
	 * Threshold that log compares each message's level against; the binding messages are all
	 * written at FINER.
	 */
	private SojaLevel logLevel = SojaLevel.FINEST;
	
	public DbParameters()
	{
	}
	public void setLoggerManager(LoggerManager loggerManager)
	{
		this.loggerManager = loggerManager;
	}
	public void setLogLevel(SojaLevel logLevel)
	{
		this.logLevel = logLevel;
	}
	
	/**
	 * The type tag is left for the DbParameter constructor to work out from the runtime class of
	 * obj, so the bind branch reached depends on that decision.
	 */
	public void setObject(int index, Object obj) throws SQLException
	{
		// Any earlier entry for the same index is dropped first, so the last setter call for an
		// index wins.
		remove(String.valueOf(index));
		put(String.valueOf(index), new DbParameter(index, obj));
	}
	public void setString(int index, String value) throws SQLException
	{
		remove(String.valueOf(index));
		put(String.valueOf(index), new DbParameter(index, value));
	}
	public void setInt(int index, int value) throws SQLException
	{
		remove(String.valueOf(index));
		put(String.valueOf(index), new DbParameter(index, new Integer(value)));
	}
	/**
	 * The byte is widened into an Integer before storing, as in setInt and setShort, so the tag it
	 * receives comes from DbParameter's handling of an Integer.
	 */
	public void setByte(int index, byte value) throws SQLException
	{
		remove(String.valueOf(index));
		put(String.valueOf(index), new DbParameter(index, new Integer(value)));
	}
	public void setShort(int index, short value) throws SQLException
	{
		remove(String.valueOf(index));
		put(String.valueOf(index), new DbParameter(index, new Integer(value)));
	}
	public void setBoolean(int index, boolean value) throws SQLException
	{
		remove(String.valueOf(index));
		put(String.valueOf(index), new DbParameter(index, new Boolean(value)));
	}
	public void setDate(int index, Date value) throws SQLException
	{
		remove(String.valueOf(index));
		put(String.valueOf(index), new DbParameter(index, value));
	}
	public void setTime(int index, Time value) throws SQLException
	{
		remove(String.valueOf(index));
		put(String.valueOf(index), new DbParameter(index, value));
	}
	public void setTimestamp(int index, Timestamp value) throws SQLException
	{
		remove(String.valueOf(index));
		put(String.valueOf(index), new DbParameter(index, value));
	}
	public void setLong(int index, long value) throws SQLException
	{
		remove(String.valueOf(index));
		put(String.valueOf(index), new DbParameter(index, new Long(value)));
	}
	public void setFloat(int index, float value) throws SQLException
	{
		remove(String.valueOf(index));
		put(String.valueOf(index), new DbParameter(index, new Float(value)));
	}
	public void setDouble(int index, double value) throws SQLException
	{
		remove(String.valueOf(index));
		put(String.valueOf(index), new DbParameter(index, new Double(value)));
	}
	/**
	 * From here on the setters pass an explicit tag, and bind routes those entries by that exact
	 * tag text rather than by the value's class.
	 */
	public void setBytes(int index, byte[] value) throws SQLException
	{
		remove(String.valueOf(index));
		put(String.valueOf(index), new DbParameter(index, "bytes", value));
	}
	public void setArray(int index, Array value) throws SQLException
	{
		remove(String.valueOf(index));
		put(String.valueOf(index), new DbParameter(index, "array", value));
	}
	public void setBigDecimal(int index, BigDecimal value) throws SQLException
	{
		remove(String.valueOf(index));
		put(String.valueOf(index), new DbParameter(index, value));
	}
	public void setBlob(int index, Blob value) throws SQLException
	{
		remove(String.valueOf(index));
		put(String.valueOf(index), new DbParameter(index, value));
	}
	public void setClob(int index, Clob value) throws SQLException
	{
		remove(String.valueOf(index));
		put(String.valueOf(index), new DbParameter(index, value));
	}
	/**
	 * The length is stored with the stream and handed unchanged to setAsciiStream when bound.
	 */
	public void setAsciiStream(int index, InputStream value, int length) throws SQLException
	{
		remove(String.valueOf(index));
		put(String.valueOf(index), new DbParameter(index, "asciistream", value, length));
	}
	public void setCharacterStream(int index, Reader value, int length) throws SQLException
	{
		remove(String.valueOf(index));
		// The tag "charactersteam" is spelled the same way in both bind branches, and the two must
		// stay identical or binding falls through to the invalid-type exception.
		put(String.valueOf(index), new DbParameter(index, "charactersteam", value, length));
	}
	public void setBinaryStream(int index, InputStream value, int length) throws SQLException
	{
		remove(String.valueOf(index));
		put(String.valueOf(index), new DbParameter(index, "binarystream", value, length));
	}
	/**
	 * Copies every recorded parameter onto pstmt. For each key, the index comes from parsing the
	 * key, the tag is compared case-insensitively against a fixed chain of names, the value is
	 * unwrapped or cast to the matching JDBC type, a FINER message is logged, and the
	 * corresponding setter is called.
	 */
	public void bind(PreparedStatement pstmt) throws SQLException
	{
		// HashMap gives no order, so parameters are not bound in index order; this does not matter
		// because each setter call names its own index.
		Set keySet = keySet();
		Iterator iterator = keySet.iterator();
		while (iterator.hasNext())
		{
			final String key = (String)iterator.next();
			// A key that is not a decimal integer makes parseInt throw NumberFormatException
			// before anything is bound for that entry.
			final int index = Integer.parseInt(key);
			final DbParameter dbParameter = (DbParameter)get(key);
			// Comparison ignores case, so a tag of "STRING" or "String" reaches this branch too.
			if (StringUtils.equalsIgnoreCase(dbParameter.getType(), "string"))
			{
				// The value is logged in full here, so string parameters appear verbatim in the
				// log whenever FINER messages pass the threshold.
				final String value = (String)dbParameter.getValue();
				log(SojaLevel.FINER, 
					new StringBuffer("DbStatement.setString(")
					.append(index)
					.append(", ")
					.append(value)
					.append(")")
					.toString());
				pstmt.setString(index, value);
			}
			else if (StringUtils.equalsIgnoreCase(dbParameter.getType(), "int"))
			{
				final int value = ((Integer)dbParameter.getValue()).intValue();
				log(SojaLevel.FINER, 
					new StringBuffer("DbStatement.setInt(")
					.append(index)
					.append(", ")
					.append(value)
					.append(")")
					.toString());
				pstmt.setInt(index, value);
			}
			else if (StringUtils.equalsIgnoreCase(dbParameter.getType(), "long"))
			{
				final long value = ((Long)dbParameter.getValue()).longValue();
				log(SojaLevel.FINER, 
					new StringBuffer("DbStatement.setLong(")
					.append(index)
					.append(", ")
					.append(value)
					.append(")")
					.toString());
				pstmt.setLong(index, value);
			}
			else if (StringUtils.equalsIgnoreCase(dbParameter.getType(), "byte"))
			{
				final byte value = ((Byte)dbParameter.getValue()).byteValue();
				log(SojaLevel.FINER, 
					new StringBuffer("DbStatement.setByte(")
					.append(index)
					.append(", ")
					.append(value)
					.append(")")
					.toString());
				pstmt.setByte(index, value);
			}
			else if (StringUtils.equalsIgnoreCase(dbParameter.getType(), "short"))
			{
				final short value = ((Short)dbParameter.getValue()).shortValue();
				log(SojaLevel.FINER, 
					new StringBuffer("DbStatement.setShort(")
					.append(index)
					.append(", ")
					.append(value)
					.append(")")
					.toString());
				pstmt.setShort(index, value);
			}
			else if (StringUtils.equalsIgnoreCase(dbParameter.getType(), "double"))
			{
				final double value = ((Double)dbParameter.getValue()).doubleValue();
				log(SojaLevel.FINER, 
					new StringBuffer("DbStatement.setDouble(")
					.append(index)
					.append(", ")
					.append(value)
					.append(")")
					.toString());
				pstmt.setDouble(index, value);
			}
			else if (StringUtils.equalsIgnoreCase(dbParameter.getType(), "float"))
			{
				final float value = ((Float)dbParameter.getValue()).floatValue();
				log(SojaLevel.FINER, 
					new StringBuffer("DbStatement.setFloat(")
					.append(index)
					.append(", ")
					.append(value)
					.append(")")
					.toString());
				pstmt.setFloat(index, value);
			}
			else if (StringUtils.equalsIgnoreCase(dbParameter.getType(), "date"))
			{
				final Date value = (Date)dbParameter.getValue();
				log(SojaLevel.FINER, 
					new StringBuffer("DbStatement.setDate(")
					.append(index)
					.append(", ")
					.append(value)
					.append(")")
					.toString());
				pstmt.setDate(index, value);
			}
			else if (StringUtils.equalsIgnoreCase(dbParameter.getType(), "time"))
			{
				final Time value = (Time)dbParameter.getValue();
				log(SojaLevel.FINER, 
					new StringBuffer("DbStatement.setTime(")
					.append(index)
					.append(", ")
					.append(value)
					.append(")")
					.toString());
				pstmt.setTime(index, value);
			}
			else if (StringUtils.equalsIgnoreCase(dbParameter.getType(), "timestamp"))
			{
				final Timestamp value = (Timestamp)dbParameter.getValue();
				log(SojaLevel.FINER,
						new StringBuffer("DbStatement.setTimestamp: ")
						.append(index)
						.append(" : ")
						.append(value)
						.toString());
				pstmt.setTimestamp(index, value);
			}
			else if (StringUtils.equalsIgnoreCase(dbParameter.getType(), "bytes"))
			{
				// For bytes, arrays, LOBs, decimals and streams only the index is logged, not the
				// value.
				log(SojaLevel.FINER,
						new StringBuffer("DbStatement.setBytes(")
						.append(index)
						.append(")")
						.toString());
				pstmt.setBytes(index, (byte[])dbParameter.getValue());
			}
			else if (StringUtils.equalsIgnoreCase(dbParameter.getType(), "array"))
			{
				log(SojaLevel.FINER, 
					new StringBuffer("DbStatement.setArray(")
					.append(index)
					.append(")")
					.toString());
				pstmt.setArray(index, (Array)dbParameter.getValue());
			}
			else if (StringUtils.equalsIgnoreCase(dbParameter.getType(), "bigdecimal"))
			{
				log(SojaLevel.FINER,
						new StringBuffer("DbStatement.setBigDecimal(")
						.append(index)
						.append(")")
						.toString());
				pstmt.setBigDecimal(index, (BigDecimal)dbParameter.getValue());
			}
			else if (StringUtils.equalsIgnoreCase(dbParameter.getType(), "blob"))
			{
				log(SojaLevel.FINER,
						new StringBuffer("DbStatement.setBlob(")
						.append(index)
						.append(")")
						.toString());
				pstmt.setBlob(index, (Blob)dbParameter.getValue());
			}
			else if (StringUtils.equalsIgnoreCase(dbParameter.getType(), "clob"))
			{
				log(SojaLevel.FINER,
						new StringBuffer("DbStatement.setClob(")
						.append(index)
						.append(")")
						.toString());
				pstmt.setClob(index, (Clob)dbParameter.getValue());
			}
			else if (StringUtils.equalsIgnoreCase(dbParameter.getType(), "asciistream"))
			{
				log(SojaLevel.FINER,
						new StringBuffer("DbStatement.setAsciiStream(")
						.append(index)
						.append(")")
						.toString());
				pstmt.setAsciiStream(index, (InputStream)dbParameter.getValue(), dbParameter.getLength());
			}
			else if (StringUtils.equalsIgnoreCase(dbParameter.getType(), "binarystream"))
			{
				log(SojaLevel.FINER,
						new StringBuffer("DbStatement.setBinaryStream(")
						.append(index)
						.append(")")
						.toString());
				pstmt.setBinaryStream(index, (InputStream)dbParameter.getValue(), dbParameter.getLength());
			}
			else if (StringUtils.equalsIgnoreCase(dbParameter.getType(), "charactersteam"))
			{
				log(SojaLevel.FINER,
						new StringBuffer("DbStatement.setCharacterStream(")
						.append(index)
						.append(")")
						.toString());
				pstmt.setCharacterStream(index, (Reader)dbParameter.getValue(), dbParameter.getLength());
			}
			else if (StringUtils.equalsIgnoreCase(dbParameter.getType(), "boolean"))
			{
				log(SojaLevel.FINER,
						new StringBuffer("DbStatement.setBytes(")
						.append(index)
						.append(")")
						.toString());
				pstmt.setBoolean(index, ((Boolean)dbParameter.getValue()).booleanValue());
			}
			else
			{
				// Parameters already visited on this pass stay set on pstmt when this is thrown;
				// the message names the index and the unrecognised tag.
				throw new SQLException(
					new StringBuffer("第 ")
					.append(index)
					.append(" 个参数中无效的参数类型: ")
					.append(dbParameter.getType())
					.toString());
			}
		}
	}
	/**
	 * Because CallableStatement extends PreparedStatement, a call with a CallableStatement
	 * argument resolves to this overload; its branches and tags match the PreparedStatement
	 * version one for one.
	 */
	public void bind(CallableStatement pstmt) throws SQLException
	{
		Set keySet = keySet();
		Iterator iterator = keySet.iterator();
		while (iterator.hasNext())
		{
			String key = (String)iterator.next();
			final int index = Integer.parseInt(key);
			final DbParameter dbParameter = (DbParameter)get(key);
			if (StringUtils.equalsIgnoreCase(dbParameter.getType(), "string"))
			{
				final String value = (String)dbParameter.getValue();
				log(SojaLevel.FINER, 
					new StringBuffer("DbStatement.setString(")
					.append(index)
					.append(", ")
					.append(value)
					.append(")")
					.toString());
				pstmt.setString(index, value);
			}
			else if (StringUtils.equalsIgnoreCase(dbParameter.getType(), "int"))
			{
				final int value = ((Integer)dbParameter.getValue()).intValue();
				log(SojaLevel.FINER, 
					new StringBuffer("DbStatement.setInt(")
					.append(index)
					.append(", ")
					.append(value)
					.append(")")
					.toString());
				pstmt.setInt(index, value);
			}
			else if (StringUtils.equalsIgnoreCase(dbParameter.getType(), "long"))
			{
				final long value = ((Long)dbParameter.getValue()).longValue();
				log(SojaLevel.FINER, 
					new StringBuffer("DbStatement.setLong(")
					.append(index)
					.append(", ")
					.append(value)
					.append(")")
					.toString());
				pstmt.setLong(index, value);
			}
			else if (StringUtils.equalsIgnoreCase(dbParameter.getType(), "byte"))
			{
				final byte value = ((Byte)dbParameter.getValue()).byteValue();
				log(SojaLevel.FINER, 
					new StringBuffer("DbStatement.setByte(")
					.append(index)
					.append(", ")
					.append(value)
					.append(")")
					.toString());
				pstmt.setByte(index, value);
			}
			else if (StringUtils.equalsIgnoreCase(dbParameter.getType(), "short"))
			{
				final short value = ((Short)dbParameter.getValue()).shortValue();
				log(SojaLevel.FINER, 
					new StringBuffer("DbStatement.setShort(")
					.append(index)
					.append(", ")
					.append(value)
					.append(")")
					.toString());
				pstmt.setShort(index, value);
			}
			else if (StringUtils.equalsIgnoreCase(dbParameter.getType(), "double"))
			{
				final double value = ((Double)dbParameter.getValue()).doubleValue();
				log(SojaLevel.FINER, 
					new StringBuffer("DbStatement.setDouble(")
					.append(index)
					.append(", ")
					.append(value)
					.append(")")
					.toString());
				pstmt.setDouble(index, value);
			}
			else if (StringUtils.equalsIgnoreCase(dbParameter.getType(), "float"))
			{
				final float value = ((Float)dbParameter.getValue()).floatValue();
				log(SojaLevel.FINER, 
					new StringBuffer("DbStatement.setFloat(")
					.append(index)
					.append(", ")
					.append(value)
					.append(")")
					.toString());
				pstmt.setFloat(index, value);
			}
			else if (StringUtils.equalsIgnoreCase(dbParameter.getType(), "date"))
			{
				final Date value = (Date)dbParameter.getValue();
				log(SojaLevel.FINER, 
					new StringBuffer("DbStatement.setDate(")
					.append(index)
					.append(", ")
					.append(value)
					.append(")")
					.toString());
				pstmt.setDate(index, value);
			}
			else if (StringUtils.equalsIgnoreCase(dbParameter.getType(), "time"))
			{
				final Time value = (Time)dbParameter.getValue();
				log(SojaLevel.FINER, 
					new StringBuffer("DbStatement.setTime(")
					.append(index)
					.append(", ")
					.append(value)
					.append(")")
					.toString());
				pstmt.setTime(index, value);
			}
			else if (StringUtils.equalsIgnoreCase(dbParameter.getType(), "timestamp"))
			{
				final Timestamp value = (Timestamp)dbParameter.getValue();
				log(SojaLevel.FINER,
						new StringBuffer("DbStatement.setTimestamp: ")
						.append(index)
						.append(" : ")
						.append(value)
						.toString());
				pstmt.setTimestamp(index, value);
			}
			else if (StringUtils.equalsIgnoreCase(dbParameter.getType(), "bytes"))
			{
				log(SojaLevel.FINER,
						new StringBuffer("DbStatement.setBytes(")
						.append(index)
						.append(")")
						.toString());
				pstmt.setBytes(index, (byte[])dbParameter.getValue());
			}
			else if (StringUtils.equalsIgnoreCase(dbParameter.getType(), "array"))
			{
				log(SojaLevel.FINER, 
					new StringBuffer("DbStatement.setArray(")
					.append(index)
					.append(")")
					.toString());
				pstmt.setArray(index, (Array)dbParameter.getValue());
			}
			else if (StringUtils.equalsIgnoreCase(dbParameter.getType(), "bigdecimal"))
			{
				log(SojaLevel.FINER,
						new StringBuffer("DbStatement.setBigDecimal(")
						.append(index)
						.append(")")
						.toString());
				pstmt.setBigDecimal(index, (BigDecimal)dbParameter.getValue());
			}
			else if (StringUtils.equalsIgnoreCase(dbParameter.getType(), "blob"))
			{
				log(SojaLevel.FINER,
						new StringBuffer("DbStatement.setBlob(")
						.append(index)
						.append(")")
						.toString());
				pstmt.setBlob(index, (Blob)dbParameter.getValue());
			}
			else if (StringUtils.equalsIgnoreCase(dbParameter.getType(), "clob"))
			{
				log(SojaLevel.FINER,
						new StringBuffer("DbStatement.setClob(")
						.append(index)
						.append(")")
						.toString());
				pstmt.setClob(index, (Clob)dbParameter.getValue());
			}
			else if (StringUtils.equalsIgnoreCase(dbParameter.getType(), "asciistream"))
			{
				log(SojaLevel.FINER,
						new StringBuffer("DbStatement.setAsciiStream(")
						.append(index)
						.append(")")
						.toString());
				pstmt.setAsciiStream(index, (InputStream)dbParameter.getValue(), dbParameter.getLength());
			}
			else if (StringUtils.equalsIgnoreCase(dbParameter.getType(), "binarystream"))
			{
				log(SojaLevel.FINER,
						new StringBuffer("DbStatement.setBinaryStream(")
						.append(index)
						.append(")")
						.toString());
				pstmt.setBinaryStream(index, (InputStream)dbParameter.getValue(), dbParameter.getLength());
			}
			else if (StringUtils.equalsIgnoreCase(dbParameter.getType(), "charactersteam"))
			{
				log(SojaLevel.FINER,
						new StringBuffer("DbStatement.setCharacterStream(")
						.append(index)
						.append(")")
						.toString());
				pstmt.setCharacterStream(index, (Reader)dbParameter.getValue(), dbParameter.getLength());
			}
			else if (StringUtils.equalsIgnoreCase(dbParameter.getType(), "boolean"))
			{
				log(SojaLevel.FINER,
						new StringBuffer("DbStatement.setBytes(")
						.append(index)
						.append(")")
						.toString());
				pstmt.setBoolean(index, ((Boolean)dbParameter.getValue()).booleanValue());
			}
			else
			{
				throw new SQLException(
					new StringBuffer("第 ")
					.append(index)
					.append(" 个参数中无效的参数类型: ")
					.append(dbParameter.getType())
					.toString());
			}
		}
	}
	/**
	 * Forwards a message to loggerManager only when the configured level compares less than or
	 * equal to the message's level. With the default FINEST and FINER messages, the outcome
	 * follows SojaLevel's ordering of those two constants.
	 */
	private void log(SojaLevel logLevel, String information)
	{
		if (this.logLevel.compareTo(logLevel) <= 0)
		{
			loggerManager.log(logLevel, information);
		}
	}
}
