/*
 * Base for one-operand EL operators: a symbol plus an apply method that can fail with ELException.
 */
package soja.lang.el;

/**
 * 一元运算符
 */
public abstract class UnaryOperator
{
	public abstract String getOperatorSymbol();

	public abstract Object apply(Object pValue)
		throws ELException;
}
