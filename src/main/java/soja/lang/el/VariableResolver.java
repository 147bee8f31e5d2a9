/*
 * Contract that Evaluator's ELVariableResolver fulfils: look up a variable name against a context
 * object.
 */
package soja.lang.el;

/**
 * 按名称在上下文对象中取得表达式变量的值
 */
public interface VariableResolver
{
	public Object resolveVariable(String pName, Object object)
		throws ELException;
}
