package soja.lang.el;

import java.util.Map;

/**
 * 表达式求值器, 由 ELManager 按类名创建(需要公共无参构造函数)
 */
public interface ExpressionEvaluator
{
	/**
	 * @param expression 表达式, 如 "${a.b}"
	 * @param object 变量所在的上下文对象
	 * @param expectedType 结果的类型
	 * @param functions "前缀:函数名" 到 Method 或同名 Method 的 List
	 */
	public Object evaluate(String expression, Object object, Class expectedType, Map functions)
		throws ELException;
}
