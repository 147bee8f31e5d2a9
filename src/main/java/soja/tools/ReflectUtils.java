/*
 * Reads and writes values inside maps, lists and JavaBeans by dotted key paths. Reads turn the key
 * into an expression of the form ${key} with formatKey and let ELManager.evaluate resolve it
 * against the source object. The getValueFor* methods then coerce the result with a fallback
 * default, and the getEL* methods expand ${...} placeholders in text. Writes split the key at dots
 * and walk it one segment at a time, through map entries in setValue1 and no-argument getters in
 * setValue2. The last segment goes to a map put or to bindProperties, which calls the matching
 * setter and converts String values with getTextValue.
 */
package soja.tools;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import soja.base.StringUtils;
import soja.lang.el.ELException;
import soja.lang.el.ELManager;

public class ReflectUtils {
    /**
     * A leading dot is dropped, so ".a.b" and "a.b" resolve alike, and any ELException is
     * swallowed and reported as null. Only callers whose static argument type is Map reach this
     * overload.
     */
    public static Object getValue(Map srcMap, String keyName) {
        if (srcMap == null || keyName == null) {
            return null;
        }
        if (StringUtils.startsWith(keyName, ".")) {
            keyName = StringUtils.substring(keyName, 1);
        }
        Object lo_Temp = null;
        try {
            keyName = formatKey(keyName);
            lo_Temp = ELManager.evaluate(keyName, srcMap, Object.class);
        } catch (ELException e) {
            return null;
        }
        return lo_Temp;
    }

    public static Object getValue(List srcList, String keyName) {
        if (srcList == null || keyName == null) {
            return null;
        }
        try {
            // A key starting with an index such as "[0].name" is not an expression on its own, so
            // the list is put under the name "temp" in a scratch map and the expression becomes
            // ${temp[0].name}.
            if (StringUtils.startsWith(keyName, "[")) {
                Map lm_Temp = new HashMap();
                lm_Temp.put("temp", srcList);
                keyName = formatKey("temp" + keyName);
                return ELManager.evaluate(keyName, lm_Temp, Object.class);
            } else {
                keyName = formatKey(keyName);
                return ELManager.evaluate(keyName, srcList, Object.class);
            }
        } catch (ELException e) {
            // do nothing
        }
        return null;
    }

    /**
     * Lists are routed to the List overload, which turns EL errors into null. For every other
     * object, maps passed as Object included, an ELException surfaces as a RuntimeException, and a
     * leading dot is not stripped.
     */
    public static Object getValue(Object object, String keyName) {
        if (object == null || keyName == null) {
            return null;
        }
        try {
            if (object instanceof List) {
                return getValue((List) object, keyName);
            } else {
                keyName = formatKey(keyName);
                return ELManager.evaluate(keyName, object, Object.class);
            }
        } catch (ELException e) {
            throw new RuntimeException(e);
        }
    }

    public static int getValueForInt(Map srcMap, String keyName) {
        // The cast to Object selects the Object overloads of getValueForInt and getValue, so EL
        // errors throw here instead of giving null.
        return getValueForInt((Object)srcMap,keyName);
    }

    public static int getValueForInt(Map srcMap, String keyName, int defaultValue) {
        return getValueForInt((Object)srcMap,keyName, defaultValue);
    }

    public static int getValueForInt(Object object, String keyName) {
        return getValueForInt(object, keyName, 0);
    }

    /**
     * Only an Integer result is used: null, a Long or the string "5" fails the unboxing cast, the
     * exception is swallowed and defaultValue is returned. Errors from getValue happen before the
     * try and still propagate.
     */
    public static int getValueForInt(Object object, String keyName, int defaultValue) {
        Object lo_Value = getValue(object, keyName);
        try{
            defaultValue = ((Integer)lo_Value).intValue();
        }catch(Exception e){
            //do nothing
        }
        return defaultValue;
    }

    public static String getValueForString(Map srcMap,String keyName){
        return getValueForString((Object)srcMap, keyName, (String)null);
    }
    public static String getValueForString(Map srcMap,String keyName,String defaultValue){
        return getValueForString((Object)srcMap, keyName, defaultValue);
    }

    public static String getValueForString(Object srcMap, String keyName){
        return getValueForString(srcMap,keyName,null);
    }

    /**
     * Null gives defaultValue; a String[], such as a multi-valued parameter, yields its first
     * element, and any other object its toString().
     */
    public static String getValueForString(Object srcMap,String keyName,String defaultValue){
        Object object = getValue(srcMap, keyName);
        String ls_Return = defaultValue;
        if(object != null){
            if(object instanceof String){
                ls_Return = (String) object;
            }else if(object instanceof String[]){
                // An empty array throws ArrayIndexOutOfBoundsException here.
                ls_Return = ((String[])object)[0];
            }else{
                try{
                    ls_Return = object.toString();
                }catch(Exception e){
                    throw new RuntimeException(e);
                }
            }
        }
        return ls_Return;
    }

    public static Object getELValue(Map srcMap, String str) {
        return getELValue((Object) srcMap, str);
    }

    /**
     * A string that is one whole placeholder returns the raw resolved object with its type. For
     * "${user.age}", the text after the first three characters, "ser.age}", holds no further "${",
     * so the name "user.age" is looked up directly. Text with several placeholders or surrounding
     * text, such as "${a}-${b}", is expanded to a String instead.
     */
    public static Object getELValue(Object srcObject, String str) {
        Object object;
        if (StringUtils.startsWith(str, "${") && StringUtils.endsWith(str, "}")) {
            String ls_SubStr = StringUtils.substring(str, 3);
            if(StringUtils.indexOf(ls_SubStr, "${") < 0){
                String ls_Name = StringUtils.substring(str, 2, StringUtils.length(str) - 1);
                object = getValue(srcObject, ls_Name);
            }else{
                object = getELValueForString(srcObject, str);
            }
        } else {
            object = getELValueForString(srcObject, str);
        }

        return object;
    }

    public static String getELValueForString(Map srcMap, String str) {
        return getELValueForString((Object)srcMap,str);
    }

    /**
     * Each pass takes one placeholder name, resolves it through getValueForString with null passed
     * through nullToString, and replaces every occurrence of that exact ${name}, so repeated
     * placeholders are looked up once. With a=1 and b=2, "${a}-${b}-${a}" becomes "1-2-1" in two
     * passes, and the loop ends when no placeholder name is found.
     */
    public static String getELValueForString(Object srcMap, String str) {
        while (true) {
            String ls_ParamName = StringUtils.substringBySperator(str, "${", "}");
            if (StringUtils.isEmpty(ls_ParamName)) {
                break;
            }
            String ls_ParamValue = StringUtils.nullToString(getValueForString(srcMap,ls_ParamName));
            str = StringUtils.replaceAll(str, "${" + ls_ParamName + "}", ls_ParamValue);
        }
        return str;
    }

    /**
     * Map roots start in setValue1 and anything else in setValue2; both consume the segment list
     * from its head.
     */
    public static void setValue(Object object, String keyName, Object value) {
        if (object == null || keyName == null) {
            return;
        }
        if (StringUtils.startsWith(keyName, ".")) {
            keyName = StringUtils.substring(keyName, 1);
        }
        // The segments are copied into an ArrayList because the helpers call remove(0), which the
        // fixed-size list from Arrays.asList does not support.
        List splitedKey = new ArrayList();
        splitedKey.addAll(Arrays.asList(StringUtils.split(keyName, "\\.")));
        if (object instanceof Map) {
            object = (Map) object;
            setValue1((Map)object, null, splitedKey, value);
        } else {
            setValue2(object, splitedKey, value);
        }
    }

    /**
     * Removes and handles the first segment. With segments left, a nested Map recurses and a bean
     * continues in setValue2; with none left, the value is put under that segment.
     */
    private static void setValue1(Map srcMap, Object lastKey, List splitedKey, Object value) {
        Object tmpKey = splitedKey.remove(0);
        Object tmpObj = srcMap.get(tmpKey);
        if (splitedKey.size() > 0) {
            // When the entry is missing or a Collection, the rest of the path is not walked but
            // joined back with dots and stored as one flat key, so setting "a.b.c" on an empty map
            // puts the key "a.b.c" rather than nested maps.
            if (tmpObj == null || tmpObj instanceof Collection) { //循环处理
                String ls_FullKey = "";
                if (tmpKey != null) {
                    ls_FullKey = tmpKey.toString();
                }
                for (Iterator iKey = splitedKey.iterator(); iKey.hasNext();) {
                    if (!StringUtils.isEmpty(ls_FullKey)) {
                        ls_FullKey += ".";
                    }
                    ls_FullKey += iKey.next().toString();
                }
                srcMap.put(ls_FullKey, value);
                return;
            }
            if (tmpObj instanceof Map) {
                setValue1((Map)tmpObj, tmpKey, splitedKey, value);
            } else {
                setValue2(tmpObj, splitedKey, value);
            }
        } else if (splitedKey.size() == 0) {
            srcMap.put(tmpKey, value);
        }
    }

    /**
     * Intermediate segments are followed through no-argument getters built from the segment name,
     * "address" giving getAddress(), and if a getter returns null the write silently stops. The
     * last segment is set through bindProperties, and reflection failures are rethrown as
     * RuntimeException.
     */
    private static void setValue2(Object srcObj, List splitedKey, Object value) {
        String name = (String) splitedKey.remove(0);
        if (splitedKey.isEmpty()) {
            // The last segment goes to the bean's one-argument setter.
            bindProperties(srcObj, Collections.singletonMap(name, value));
            return;
        }
        String methodName = "get"+ StringUtils.toUpperCase(name.substring(0, 1))+name.substring(1);
        try {
            Method m_Method = srcObj.getClass().getMethod(methodName, null);
            Object tmpObj = m_Method.invoke(srcObj, null);
            if (splitedKey.size() > 0 && tmpObj != null) {
                if (tmpObj instanceof Map) {
                    setValue1((Map)tmpObj, null, splitedKey, value);
                } else {
                    setValue2(tmpObj, splitedKey, value);
                }
            }
        }catch(Exception e){
            throw new RuntimeException(e);
        }
    }

    /**
     * Scans every public one-argument method whose name starts with "set" and derives the property
     * name by lowercasing the fourth character, so setUserName reads the key "userName".
     * Properties missing from the map or mapped to null leave their setters uncalled.
     */
    public static void bindProperties(Object bean, Map properties) {
        Method[] methods = bean.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            Method m = methods[i];
            String methodName = m.getName();
            Class[] paramTypes = m.getParameterTypes();
            if (methodName.startsWith("set") &&
                paramTypes.length == 1) {
                String propertyName = methodName.substring(3, 4).toLowerCase() +
                                      methodName.substring(4);
                Object propertyValue = properties.get(propertyName);
                Class propertyType = paramTypes[0];
                Object[] param;
                if (propertyValue != null && propertyType != null) {
                    Class stringType;
                    // A value whose class matches, or is assignable to, the parameter goes in as
                    // is. Otherwise only a String is accepted and converted by getTextValue. For a
                    // primitive parameter isInstance is always false, so such setters are fed
                    // through the String conversion.
                    if (propertyType == (stringType = propertyValue.getClass()) ||
                        propertyType.isInstance(propertyValue)) {
                        param = new Object[] { propertyValue };
                    } else {
                        if (stringType != String.class) {
                            throw new RuntimeException("ReflectUtils: 绑定属性失败. 属性类型 " + propertyValue.getClass());
                        }
                        try {
                            param = new Object[] {
                                    getTextValue(propertyType, (String) propertyValue)};
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                    if (param != null) {
                        try {
                            m.invoke(bean, param);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            }
        }
    }
    /**
     * Wraps a plain key into an expression, so "user.name" becomes "${user.name}". A key that
     * already contains "${" anywhere, or null, is returned untouched.
     */
    private static String formatKey(String key){
        if (key == null || StringUtils.contains(key, "${")) {
            return key;
        }
        if (!StringUtils.startsWith(key, "${")) {
            key = "${" + key;
        }
        if (!StringUtils.endsWith(key, "}")) {
            key += "}";
        }
        return key;
    }
    /**
     * Converts setter text to the parameter type, boxed and primitive alike. Numbers use the parse
     * methods and throw NumberFormatException on bad text, a Character takes the first char, and
     * Boolean is true only for "true" in any case. Timestamp and Date use valueOf with the JDBC
     * escape formats, and unlisted types, byte among them, give null.
     */
    private static Object getTextValue(Class type,
                                       String text) throws NumberFormatException,
            IllegalArgumentException {
        Object value = null;
        if (type == Integer.class || type == Integer.TYPE) {
            value = new Integer(Integer.parseInt(text));
        } else if (type == Double.class || type == Double.TYPE) {
            value = new Double(Double.parseDouble(text));
        } else if (type == Float.class || type == Float.TYPE) {
            value = new Float(Float.parseFloat(text));
        } else if (type == Short.class || type == Short.TYPE) {
            value = new Short(Short.parseShort(text));
        } else if (type == Long.class || type == Long.TYPE) {
            value = new Long(Long.parseLong(text));
        } else if (type == Character.class || type == Character.TYPE) {
            value = new Character(text.charAt(0));
        } else if (type == Boolean.class || type == Boolean.TYPE) {
            value = new Boolean(text);
        } else if (type == Timestamp.class) {
            value = Timestamp.valueOf(text);
        } else if (type == Date.class) {
            value = Date.valueOf(text);
        } else if (type == String.class) {
            value = text;
        } else if (type == BigDecimal.class) {
            value = new BigDecimal(text);
        }
        return value;
    }
}
