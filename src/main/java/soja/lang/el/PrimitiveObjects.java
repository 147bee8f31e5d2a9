/*
 * Boxes results for the EL code through the valueOf factories of Boolean, Integer and Double.
 */
package soja.lang.el;

/**
 * 基本类型值的包装对象, 常用值取自缓存
 */
public class PrimitiveObjects
{
	public static Boolean getBoolean(boolean value)
	{
		return Boolean.valueOf(value);
	}

	public static Integer getInteger(int value)
	{
		return Integer.valueOf(value);
	}

	public static Double getDouble(double value)
	{
		return Double.valueOf(value);
	}
}
