/*
 * Base for two-operand operators. Subclasses supply a symbol and apply; by default shouldEvaluate
 * is true and shouldCoerceToBoolean is false.
 */
package soja.lang.el;

public abstract class BinaryOperator
{
    public abstract String getOperatorSymbol();

    public abstract Object apply(Object pLeft, Object pRight, Object object)
        throws ELException;

    public boolean shouldEvaluate(Object pLeft)
    {
        return true;
    }

    public boolean shouldCoerceToBoolean()
    {
        return false;
    }
}
