/*
 * evaluate first rewrites the expression with bindOverloads, which fills the per-call map lm_Bound
 * from renamed function names to the chosen Methods. It then hands the rewritten text to the
 * commons-el engine. The anonymous adapters bridge this package's VariableResolver and the
 * functions map to the javax.servlet.jsp.el interfaces and translate exceptions in both
 * directions. The engine and resolver fields are shared by all calls on one instance, while
 * lm_Bound is new for each call.
 */
package soja.lang.el;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.el.FunctionMapper;

import org.apache.commons.el.ExpressionEvaluatorImpl;

import soja.base.StringUtils;

/**
 * ELManager 按名称加载的表达式求值器. 表达式由 commons-el 计算; 变量由 ELVariableResolver 在上下文对象中取得;
 * 函数取自 ELManager 生成的函数表, 同名的多个函数按调用时的参数个数选择.
 */
public class Evaluator implements ExpressionEvaluator
{
	private final javax.servlet.jsp.el.ExpressionEvaluator engine = new ExpressionEvaluatorImpl();

	private final VariableResolver resolver = new ELVariableResolver();

	public Object evaluate(String expression, final Object object, Class expectedType, final Map functions)
		throws ELException
	{
		final Map lm_Bound = new HashMap();
		// The rewriting must come first, because the engine only looks up the names that the
		// FunctionMapper below can resolve.
		String ls_Expression = bindOverloads(expression, functions, lm_Bound);
		try
		{
			return engine.evaluate(ls_Expression, expectedType, new javax.servlet.jsp.el.VariableResolver()
			{
				public Object resolveVariable(String pName)
					throws javax.servlet.jsp.el.ELException
				{
					try
					{
						return resolver.resolveVariable(pName, object);
					}
					catch (ELException e)
					{
						throw new javax.servlet.jsp.el.ELException(e.getMessage(), e);
					}
				}
			}, new FunctionMapper()
			{
				public Method resolveFunction(String prefix, String localName)
				{
					String ls_Name = StringUtils.isEmpty(prefix) ? localName : new StringBuffer(prefix).append(":").append(localName).toString();
					Object lo_Function = lm_Bound.containsKey(ls_Name) ? lm_Bound.get(ls_Name) : (functions == null ? null : functions.get(ls_Name));
					// A name that bindOverloads did not bind but that maps to a List falls back to
					// the first Method in that List.
					return (Method) (lo_Function instanceof List ? ((List) lo_Function).get(0) : lo_Function);
				}
			});
		}
		catch (javax.servlet.jsp.el.ELException e)
		{
			// The message shows the original expression, not the rewritten one.
			throw new ELException(new StringBuffer("表达式 ").append(expression).append(" 求值出错: ").append(e.getMessage()).toString(), e);
		}
	}

	/**
	 * 把 "${...}" 中对同名多个函数的调用改写为 "名称_参数个数", 并把参数个数相同的那个函数登记到 lm_Bound.
	 * 例如 fn:substring(s, 1) 改写为 fn:substring_1(s, 1).
	 */
	private static String bindOverloads(String expression, Map functions, Map lm_Bound)
	{
		// Without a function table nothing is rewritten.
		if (expression == null || functions == null)
			return expression;
		StringBuffer lsb_Expression = new StringBuffer();
		boolean lb_InEL = false;
		int li_Length = expression.length();
		int i = 0;
		while (i < li_Length)
		{
			char c = expression.charAt(i);
			int li_End = i + 1;
			if (!lb_InEL)
			{
				// Outside ${ } every character is copied as it is; the '$' is copied too, and the
				// following '{' is then copied inside the block.
				lb_InEL = expression.startsWith("${", i);
			}
			else if (c == '\'' || c == '"')
			{
				// Quoted literals are copied whole, so names and braces inside them are left
				// untouched.
				li_End = skipString(expression, i);
			}
			else if (c == '}')
			{
				// Nesting is not tracked: the first '}' outside a literal ends the block.
				lb_InEL = false;
			}
			else if (Character.isJavaIdentifierStart(c))
			{
				li_End = skipName(expression, i);
				// Joins a prefix and a local name, such as fn:substring, into one lookup key when
				// an identifier follows the colon.
				if (li_End + 1 < li_Length && expression.charAt(li_End) == ':' && Character.isJavaIdentifierStart(expression.charAt(li_End + 1)))
					li_End = skipName(expression, li_End + 1);
				String ls_Name = expression.substring(i, li_End);
				Object lo_Functions = functions.get(ls_Name);
				int li_Open = li_End;
				while (li_Open < li_Length && Character.isWhitespace(expression.charAt(li_Open)))
					li_Open++;
				// Only names that map to a List and are followed by '(' (spaces allowed) are
				// renamed; a name mapped to a single Method keeps its name.
				if (lo_Functions instanceof List && li_Open < li_Length && expression.charAt(li_Open) == '(')
				{
					int li_Count = countArguments(expression, li_Open);
					ls_Name = new StringBuffer(ls_Name).append("_").append(li_Count).toString();
					for (Iterator lit_Methods = ((List) lo_Functions).iterator(); lit_Methods.hasNext();)
					{
						Method method = (Method) lit_Methods.next();
						// The first Method with the matching parameter count is bound. If none
						// matches, the name is still renamed but stays unbound.
						if (method.getParameterTypes().length == li_Count && !lm_Bound.containsKey(ls_Name))
							lm_Bound.put(ls_Name, method);
					}
				}
				// Any whitespace between the name and '(' is kept, since copying resumes at
				// li_End.
				lsb_Expression.append(ls_Name);
				i = li_End;
				continue;
			}
			lsb_Expression.append(expression, i, li_End);
			i = li_End;
		}
		return lsb_Expression.toString();
	}

	private static int skipName(String expression, int start)
	{
		int i = start + 1;
		while (i < expression.length() && Character.isJavaIdentifierPart(expression.charAt(i)))
			i++;
		return i;
	}

	private static int skipString(String expression, int start)
	{
		char lc_Quote = expression.charAt(start);
		int i = start + 1;
		// A backslash skips the next character, so an escaped quote does not end the literal.
		while (i < expression.length() && expression.charAt(i) != lc_Quote)
			i += expression.charAt(i) == '\\' ? 2 : 1;
		// The result is clamped, so an unterminated literal ends at the end of the string.
		return Math.min(i + 1, expression.length());
	}

	/**
	 * 从左括号开始数出最外层的参数个数, "()" 为 0
	 */
	private static int countArguments(String expression, int open)
	{
		int li_Depth = 0;
		int li_Count = 0;
		boolean lb_Content = false;
		int i = open + 1;
		while (i < expression.length())
		{
			char c = expression.charAt(i);
			if (c == '\'' || c == '"')
			{
				i = skipString(expression, i);
				lb_Content = true;
				continue;
			}
			// li_Depth-- == 0 tests the depth before decrementing, so only a closer at depth 0
			// ends the count.
			if (c == '(' || c == '[')
				li_Depth++;
			else if ((c == ')' || c == ']') && li_Depth-- == 0)
				break;
			else if (c == ',' && li_Depth == 0)
				li_Count++;
			if (!Character.isWhitespace(c))
				lb_Content = true;
			i++;
		}
		// The count is the top-level commas plus one. "(a, f(b, c))" has one top-level comma and
		// gives 2, while "( )" has no content and gives 0.
		return lb_Content ? li_Count + 1 : 0;
	}
}
