/*
 * The "==" operator, shared through SINGLETON, returns the are-equal flag unchanged.
 */
package soja.lang.el;

public class EqualsOperator
    extends EqualityOperator
{
    public static final EqualsOperator SINGLETON = new EqualsOperator();

    public String getOperatorSymbol()
    {
        return "==";
    }

    public boolean apply(boolean pAreEqual)
    {
        return pAreEqual;
    }
}
