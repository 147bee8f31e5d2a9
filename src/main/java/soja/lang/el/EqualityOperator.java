/*
 * Base for equality operators. The Object form defers to Coercions.applyEqualityOperator, and each
 * subclass maps the are-equal flag to its own result.
 */
package soja.lang.el;

public abstract class EqualityOperator
    extends BinaryOperator
{
    public abstract boolean apply(boolean pAreEqual);

    public Object apply(Object pLeft, Object pRight, Object object)
        throws ELException
    {
        return Coercions.applyEqualityOperator(pLeft, pRight, this);
    }
}
