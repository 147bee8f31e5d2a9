/*
 * Unchecked error that Row raises when a column name or position does not exist in the row.
 */
package soja.database;

/**
 * 数据行中没有指定的字段
 */
public class NoSuchColumnException extends RuntimeException {

	private static final long serialVersionUID = -4217436001843315782L;

	public NoSuchColumnException(String message) {
		super(message);
	}
}
