/*
 * Resolves a name against a context object: a Map is read by key, and any other object through its
 * public no-argument getter. A null context resolves every name to null.
 */
package soja.lang.el;

import java.lang.reflect.Method;
import java.util.Map;

import soja.base.StringUtils;

public class ELVariableResolver
    implements VariableResolver
{
    public Object resolveVariable(String pName,
                                  Object object)
        throws ELException
    {
        Object o = null;
        if (object != null)
        {
            if (object instanceof Map)
            {
                o = ( (Map) object).get(pName);
            }
            else
            {
                // Builds a bean-style getter name: "name" becomes getName and "x" becomes getX.
                String methodName = new StringBuffer("get").append(
                    StringUtils.toUpperCase(pName.substring(0, 1))).append(pName.
                    substring(1)).toString();
                try
                {
                    Method method = object.getClass().getMethod(methodName,
                        null);
                    o = method.invoke(object, null);
                }
                catch (Exception ex)
                {
                    throw new RuntimeException(ex);
                }
            }
        }
        return o;
    }
}
