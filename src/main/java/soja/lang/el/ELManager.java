/*
 * Evaluates expression strings by fetching a shared ExpressionEvaluator by class name and building
 * a table of callable functions. It then passes the expression, context object, expected type and
 * table to that evaluator. Evaluators are created once per class name and kept in nameMap.
 * Function tables come from formatMethod and are kept in mapFunctions whenever the source has a
 * cache key. With no function source, the class soja.base.StringUtils is used, so its public
 * static methods are offered under the fn prefix. All of this state is static and shared by every
 * caller.
 */
package soja.lang.el;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import soja.base.StringUtils;

public class ELManager
{

    public static final String EVALUATOR_CLASS = "soja.lang.el.Evaluator";

    /**
     * nameMap holds evaluator instances by class name; mapFunctions holds function tables by
     * source class name.
     */
    private static HashMap nameMap = new HashMap();
    private static HashMap mapFunctions = new HashMap();

    public static Object evaluate(String expression,
                                  Class expectedType)
        throws ELException
    {
        // Uses no context object and no function source, so the default StringUtils table applies.
        return evaluate(expression, null, expectedType, null);
    }

    public static Object evaluate(String expression,
                                  Object object,
                                  Class expectedType)
        throws ELException
    {
        return evaluate(expression, object, expectedType,
                           null);
    }

    /**
     * Loaded on the first call that has no function source, then reused.
     */
    static Class stringUtilsClass;
    public static Object evaluate(String expression,
                                  Object object,
                                  Class expectedType,
                                  Object functions)
        throws ELException
    {
        ExpressionEvaluator target = ELManager.getEvaluatorByName(EVALUATOR_CLASS);
        Map lm_Functions = null;
         if(functions ==null)
         {
         	Class cached = stringUtilsClass;
            if (cached == null)
            {
                try
                {
                    cached = Class.forName("soja.base.StringUtils");
                }
                catch (ClassNotFoundException classNotFound)
                {
                    // A missing StringUtils class surfaces as an Error, not as an ELException.
                    throw new NoClassDefFoundError(classNotFound.getMessage());
                }
                stringUtilsClass = cached;
            }
            functions = cached;
         }
         String ls_FunName = null;
         // A Class is cached under its own name, any other object that is not a Map, Collection or
         // Method under its class name; those three have no key and are rebuilt on every call.
         if (functions instanceof Class)
         {
             ls_FunName = ((Class)functions).getName();
         }
         else if (!(functions instanceof Map) && !(functions instanceof Collection)
                  && !(functions instanceof Method))
         {
             ls_FunName = functions.getClass().getName();
         }

         if (ls_FunName != null)
         {
             lm_Functions = (Map)mapFunctions.get(ls_FunName);
         }
        // A table is built here on a cache miss, and on every call for Map, Collection and Method
        // sources.
        if(lm_Functions ==null)
        {
        	lm_Functions = formatMethod("fn", functions);
            if (ls_FunName != null)
            {
                mapFunctions.put(ls_FunName, lm_Functions);
            }
        }
        return target.evaluate(expression, object, expectedType,
                                  lm_Functions);
    }


    /**
     * Double-checked lookup: the unsynchronized read serves the common case, and the second read
     * inside the lock stops two threads from each creating an instance for the same name. The
     * class needs a public no-argument constructor. Failures to load, access or instantiate it, or
     * a class that is not an ExpressionEvaluator, are all rethrown as ELException.
     */
    public static ExpressionEvaluator getEvaluatorByName(String name)
        throws ELException
    {

        Object oEvaluator = nameMap.get(name);
        ExpressionEvaluator e = null;

        if (oEvaluator != null)
        {
            e = (ExpressionEvaluator) oEvaluator;
        }
        else
        {
            try
            {
                synchronized(nameMap)
                {
                    oEvaluator = nameMap.get(name);
                    if( oEvaluator !=null)
                        e = (ExpressionEvaluator)oEvaluator;
                    else
                    {
                        e = (ExpressionEvaluator)
                                Class.forName(name).newInstance();
                        nameMap.put(name,e);
                    }
                }
            }
            catch (ClassCastException ex)
            {
                throw new ELException(
                    "invalid ExpressionEvaluator: " + ex.toString(), ex);
            }
            catch (ClassNotFoundException ex)
            {
                throw new ELException(
                    "couldn't find ExpressionEvaluator: " + ex.toString(), ex);
            }
            catch (IllegalAccessException ex)
            {
                throw new ELException(
                    "couldn't access ExpressionEvaluator: " + ex.toString(), ex);
            }
            catch (InstantiationException ex)
            {
                throw new ELException(
                    "couldn't instantiate ExpressionEvaluator: " +
                    ex.toString(), ex);
            }
        }
        return e;
    }


    /**
     * Maps each key "name:methodName" to a Method, or to a List of Methods when several share that
     * key. A Method source adds just itself, and a Class adds its public static methods, inherited
     * ones included. A Collection merges the results of its elements, and a Map uses each key as
     * the prefix for its value. Any other source yields an empty map. For example, name "fn" and a
     * class with two public static overloads of m give a single entry, "fn:m", holding a
     * two-element List.
     */
    public static Map formatMethod(String name, Object source)
    {
        Map map = new HashMap();
        if (source instanceof Method)
        {
            addToMap(map, name, (Method) source);
        }
        else if (source instanceof Class)
        {
            Map existsMap = new HashMap();
            try
            {
                Method[] lama_Methods = ( (Class) source).getMethods();
                for (int i = 0; i < lama_Methods.length; i++)
                {
                    if (Modifier.isStatic(lama_Methods[i].getModifiers()))
                        addToMap(existsMap, name, lama_Methods[i]);
                }
            }
            catch (Exception ex)
            {}

            // map is always still empty at this point, so the collected methods are used directly.
            if (map.isEmpty())
                map = existsMap;
            else
                map.putAll(existsMap);
        }
        else if (source instanceof Collection)
        {
            Iterator lit_Source = ( (Collection) source).iterator();
            for (; lit_Source.hasNext(); )
            {
                // putAll replaces instead of merging: when two elements produce the same key, the
                // value from the later element wins.
                map.putAll(formatMethod(name, lit_Source.next()));
            }
        }
        else if (source instanceof Map)
        {
            Iterator lit_Source = ( (Map) source).keySet().iterator();
            for (; lit_Source.hasNext(); )
            {
                // Each key must be a String, or this cast fails.
                String ls_Name = (String) lit_Source.next();
                map.putAll(formatMethod(ls_Name,
                                        ( (Map) source).get(ls_Name)));
            }
        }
        return map;
    }

    private static Map addToMap(Map map,
                                String name,
                                Method method)
    {
        String ls_Name = name;
        // A non-empty prefix gets a colon, so prefix fn and method m give the key fn:m.
        if (!StringUtils.isEmpty(ls_Name))
            ls_Name = new StringBuffer(String.valueOf(ls_Name)).append(":").toString();

        if (map.containsKey(new StringBuffer(String.valueOf(ls_Name)).append(method.getName()).
                            toString()))
        {
            Object lo_Old = map.get(new StringBuffer(String.valueOf(ls_Name)).append(method.
                getName()).toString());
            // A second method under the same key turns the single Method into a list holding both.
            // Any later one is copied into a new list along with the existing entries and
            // appended.
            List llist_Methods = new LinkedList();
            if (lo_Old instanceof Method)
            {
                llist_Methods.add(lo_Old);
            }
            else if (lo_Old instanceof List)
            {
                llist_Methods.addAll( (List) lo_Old);
            }
            llist_Methods.add(method);
            map.put(new StringBuffer(String.valueOf(ls_Name)).append(method.getName()).toString(),
                    llist_Methods);
        }
        else
        {
            map.put(new StringBuffer(String.valueOf(ls_Name)).append(method.getName()).toString(),
                    method);
        }
        return map;
    }


}
