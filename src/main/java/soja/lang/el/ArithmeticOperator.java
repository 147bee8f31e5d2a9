/*
 * Base for arithmetic operators. Subclasses supply long and double forms, and the Object form
 * passes both operands and this operator to Coercions.applyArithmeticOperator.
 */
package soja.lang.el;

public abstract class ArithmeticOperator
    extends BinaryOperator
{
    public abstract long apply(long pLeft, long pRight);

    public abstract double apply(double pLeft, double pRight);

    public Object apply(Object pLeft, Object pRight, Object object)
        throws ELException
    {
        return Coercions.applyArithmeticOperator(pLeft, pRight, this);
    }

}
