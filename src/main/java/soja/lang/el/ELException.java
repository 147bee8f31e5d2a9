/*
 * Checked error for a failed EL evaluation, optionally wrapping its cause.
 */
package soja.lang.el;

/**
 * 表达式语言的求值错误
 */
public class ELException extends Exception
{
	public ELException(String message)
	{
		super(message);
	}

	public ELException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
