/*
 * Holds message patterns for EL errors and formats them with MessageFormat, so {0}, {1} and {2}
 * receive the arguments in order.
 */
package soja.lang.el;

import java.text.MessageFormat;

/**
 * 表达式语言的消息模式
 */
public class Constants
{
	public static final String ARITH_OP_NULL = "Attempt to apply operator \"{0}\" to null value";

	public static final String ARITH_ERROR = "An error occurred applying operator \"{0}\" to operands \"{1}\" and \"{2}\"";

	public static String getMsg(String pattern, Object... args)
	{
		return MessageFormat.format(pattern, args);
	}
}
