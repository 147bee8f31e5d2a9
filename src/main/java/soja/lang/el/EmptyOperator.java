/*
 * The "empty" operator returns TRUE for null, the empty string, a zero-length array, or an empty
 * Collection or Map, and FALSE for any other value.
 */
package soja.lang.el;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class EmptyOperator extends UnaryOperator
{
	public String getOperatorSymbol()
	{
		return "empty";
	}

	public static final EmptyOperator SINGLETON = new EmptyOperator();

	public Object apply(Object pValue)
		throws ELException
	{
		// The checks run in that order. A blank string such as " " or the number 0 counts as not
		// empty.
		return (pValue == null) ?
			PrimitiveObjects.getBoolean(true) :
			(("".equals(pValue)) ?
			 PrimitiveObjects.getBoolean(true) :
			 ((pValue.getClass().isArray()) &&
			   (Array.getLength(pValue) == 0)) ?
			  PrimitiveObjects.getBoolean(true) :
			  (((pValue instanceof Collection) &&
				((Collection) pValue).isEmpty()) ?
				PrimitiveObjects.getBoolean(true) :
				(((pValue instanceof Map) &&
				  ((Map) pValue).isEmpty()) ?
				  PrimitiveObjects.getBoolean(true) :
				  PrimitiveObjects.getBoolean(false))));
	}
}
