/*
 * Converts EL operands to Boolean, Long or Double and applies arithmetic and equality operators to
 * them. The two apply methods choose the numeric type from the operands, then call
 * coerceToPrimitiveNumber, which passes every input through toNumber. Conversion failures become
 * ELException, with a message built from BAD_COERCION through Constants.getMsg.
 */
package soja.lang.el;

/**
 * 运算符操作数的类型转换规则(JSP 2.0 表达式语言的规则)
 */
public class Coercions
{
	/**
	 * {0} receives the source class name and {1} the target type.
	 */
	private static final String BAD_COERCION = "Attempt to coerce a value of type \"{0}\" to type \"{1}\"";

	/**
	 * null 和 "" 为 false, String 按 Boolean.valueOf 转换, 其他类型出错
	 */
	public static Boolean coerceToBoolean(Object pValue)
		throws ELException
	{
		if (pValue == null || "".equals(pValue))
			return PrimitiveObjects.getBoolean(false);
		if (pValue instanceof Boolean)
			return (Boolean) pValue;
		// Any text other than "true", in any case, gives false: "yes" gives false.
		if (pValue instanceof String)
			return Boolean.valueOf((String) pValue);
		throw new ELException(Constants.getMsg(BAD_COERCION, pValue.getClass().getName(), "Boolean"));
	}

	/**
	 * null 和 "" 为 0, Character 取其编码, Number 和 String 转换为 pClass (Double 或 Long) 类型的数值
	 */
	public static Number coerceToPrimitiveNumber(Object pValue, Class pClass)
		throws ELException
	{
		try
		{
			// The zero is made as a Long and then widened, so null requested as Double gives 0.0.
			if (pValue == null || "".equals(pValue))
				return toNumber(Long.valueOf(0), pClass);
			// 'A' becomes its char code 65, as a Long or a Double.
			if (pValue instanceof Character)
				return toNumber(Long.valueOf(((Character) pValue).charValue()), pClass);
			if (pValue instanceof Number)
				return toNumber((Number) pValue, pClass);
			if (pValue instanceof String)
			{
				// The text is trimmed first. With Double, " 1.5 " gives 1.5; with Long, "1.5"
				// throws NumberFormatException, which is caught below.
				String ls_Value = ((String) pValue).trim();
				return toNumber(pClass == Double.class ?
					(Number) Double.valueOf(ls_Value) : (Number) Long.valueOf(ls_Value), pClass);
			}
		}
		catch (NumberFormatException e)
		{
			// pValue is non-null here, because null returned at the top.
			throw new ELException(Constants.getMsg(BAD_COERCION, pValue.getClass().getName(), pClass.getName()), e);
		}
		// Reached for any other type, such as a Boolean or a Date.
		throw new ELException(Constants.getMsg(BAD_COERCION, pValue.getClass().getName(), pClass.getName()));
	}

	/**
	 * 两个 null 得 0; 有一个是 Float/Double 或带小数点/指数的 String 时按 double 计算, 否则按 long 计算
	 */
	public static Object applyArithmeticOperator(Object pLeft, Object pRight, ArithmeticOperator pOperator)
		throws ELException
	{
		// Only the case of both operands null returns early. A single null operand is coerced to
		// 0, so null + 3 gives 3.
		if (pLeft == null && pRight == null)
			return Long.valueOf(0);
		// "2.5" + 1 contains a dot, so both operands become doubles and the result is Double 3.5;
		// "2" + 1 gives Long 3.
		if (isFloating(pLeft) || isFloating(pRight))
		{
			double left = coerceToPrimitiveNumber(pLeft, Double.class).doubleValue();
			double right = coerceToPrimitiveNumber(pRight, Double.class).doubleValue();
			return PrimitiveObjects.getDouble(pOperator.apply(left, right));
		}
		long left = coerceToPrimitiveNumber(pLeft, Long.class).longValue();
		long right = coerceToPrimitiveNumber(pRight, Long.class).longValue();
		return Long.valueOf(pOperator.apply(left, right));
	}

	/**
	 * 同一对象相等, 有一个为 null 不等; 否则依次按 double、long、Boolean、String 比较, 其他用 equals
	 */
	public static Object applyEqualityOperator(Object pLeft, Object pRight, EqualityOperator pOperator)
		throws ELException
	{
		boolean lb_Equal;
		// Identity is checked first, so two nulls are equal and no coercion is done. Below that,
		// Integer 1 and Double 1.0 both become 1.0 and are equal, and 'A' equals 65L through the
		// integral branch because Character counts as integral.
		if (pLeft == pRight)
			lb_Equal = true;
		else if (pLeft == null || pRight == null)
			lb_Equal = false;
		else if (pLeft instanceof Float || pLeft instanceof Double || pRight instanceof Float || pRight instanceof Double)
			lb_Equal = coerceToPrimitiveNumber(pLeft, Double.class).doubleValue() == coerceToPrimitiveNumber(pRight, Double.class).doubleValue();
		else if (isIntegral(pLeft) || isIntegral(pRight))
			lb_Equal = coerceToPrimitiveNumber(pLeft, Long.class).longValue() == coerceToPrimitiveNumber(pRight, Long.class).longValue();
		else if (pLeft instanceof Boolean || pRight instanceof Boolean)
			lb_Equal = coerceToBoolean(pLeft).equals(coerceToBoolean(pRight));
		else if (pLeft instanceof String || pRight instanceof String)
			lb_Equal = pLeft.toString().equals(pRight.toString());
		else
			lb_Equal = pLeft.equals(pRight);
		// The operator receives only the outcome of the equality test and decides the Boolean that
		// is returned.
		return PrimitiveObjects.getBoolean(pOperator.apply(lb_Equal));
	}

	private static boolean isFloating(Object pValue)
	{
		if (pValue instanceof String)
		{
			String ls_Value = (String) pValue;
			// The text is inspected, not parsed: "1e3" counts as floating.
			return ls_Value.indexOf('.') >= 0 || ls_Value.indexOf('e') >= 0 || ls_Value.indexOf('E') >= 0;
		}
		return pValue instanceof Float || pValue instanceof Double;
	}

	private static boolean isIntegral(Object pValue)
	{
		return pValue instanceof Long || pValue instanceof Integer || pValue instanceof Short
			|| pValue instanceof Byte || pValue instanceof Character;
	}

	/**
	 * Converting to Long drops any fraction: 2.9 becomes 2.
	 */
	private static Number toNumber(Number pValue, Class pClass)
	{
		if (pClass == Double.class)
			return PrimitiveObjects.getDouble(pValue.doubleValue());
		return Long.valueOf(pValue.longValue());
	}
}
