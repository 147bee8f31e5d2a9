/*
 * Division operator that always divides in double arithmetic and returns a Double, or Integer 0
 * when both operands are null.
 */
package soja.lang.el;

import soja.base.SojaLevel;
import soja.base.SojaLog;

public class DivideOperator extends BinaryOperator
{
	public String getOperatorSymbol()
	{
		return "/";
	}

	public static final DivideOperator SINGLETON = new DivideOperator();

	public Object apply(Object pLeft, Object pRight, Object object)
		throws ELException
	{
		Number num;
		// Only the case where both are null is handled here; a single null goes through Coercions
		// like any other value.
		if (pLeft == null && pRight == null)
		{
			// both operands null: return int 0
			SojaLog.log(SojaLevel.WARNING, Constants.getMsg(Constants.ARITH_OP_NULL, getOperatorSymbol()));
			num = PrimitiveObjects.getInteger(0);
		}
		else
		{
			double left = Coercions.coerceToPrimitiveNumber(pLeft, Double.class).doubleValue();
			double right = Coercions.coerceToPrimitiveNumber(pRight, Double.class).doubleValue();

			// Double division never throws on zero: 7/2 gives 3.5, 1/0 gives Infinity and 0/0
			// gives NaN.
			double value = left / right;

			try
			{
				num = PrimitiveObjects.getDouble(value);
			}
			catch (Exception e)
			{
				SojaLog.log(SojaLevel.FINE, Constants.getMsg(Constants.ARITH_ERROR, getOperatorSymbol(), left+"", right+"" ));
				num = PrimitiveObjects.getInteger(0);
			}
		}

		return num;
	}
}
