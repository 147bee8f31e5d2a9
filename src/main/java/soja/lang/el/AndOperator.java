/*
 * Logical "and" operator: apply coerces both operands to Boolean and combines them. shouldEvaluate
 * returns true only when the left operand is Boolean TRUE, so any other left value, non-Booleans
 * included, gives false.
 */
package soja.lang.el;

public class AndOperator extends BinaryOperator
{
    public static final AndOperator SINGLETON = new AndOperator();

    public String getOperatorSymbol()
    {
        return "and";
    }

    public Object apply(Object pLeft, Object pRight, Object object)
        throws ELException
    {
        boolean left = Coercions.coerceToBoolean(pLeft).booleanValue();
        boolean right = Coercions.coerceToBoolean(pRight).booleanValue();

        return PrimitiveObjects.getBoolean(left && right);
    }

    public boolean shouldEvaluate(Object pLeft)
    {
        return pLeft instanceof Boolean && ((Boolean) pLeft).booleanValue();
    }

    public boolean shouldCoerceToBoolean()
    {
        return true;
    }
}
