/*
 * Converts loosely typed values into Java numeric types and java.sql time types, and writes values
 * to and reads them back from a "type:value" text form. Each numeric getter tests the boxed number
 * types in turn and narrows with the matching xxxValue call. If none matches, it parses the
 * value's string form. The boxed getters wrap the primitive getter but keep null as null. The time
 * getters convert among java.sql Date, Time and Timestamp by epoch milliseconds, and getExpString
 * and getExpObject form a round trip for the types getExpObject recognises.
 */
package soja.tools;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import soja.base.DateUtils;
import soja.base.StringUtils;

public class ObjectUtils {
    /**
     * Null maps to 0. Floating and big-number inputs narrow by the language rules, so 3.9 and -3.9
     * become 3 and -3, and a BigInteger keeps only its low 32 bits. Any other type, Long and
     * String included, is printed and parsed, so "42" and 42L give 42, while "3.5" or a Long past
     * the int range throws NumberFormatException.
     */
    public static int getint(Object object) {
        if(object == null){
            return 0;
        } else if (object instanceof Integer) {
            return ((Integer) object).intValue();
        } else if (object instanceof Double) {
            return ((Double) object).intValue();
        } else if (object instanceof Float) {
            return ((Float) object).intValue();
        } else if (object instanceof Float) {
            return ((Float) object).intValue();
        } else if (object instanceof BigInteger) {
            return ((BigInteger) object).intValue();
        } else if (object instanceof BigDecimal) {
            return ((BigDecimal) object).intValue();
        } else {
            return Integer.parseInt("" + object);
        }
    }

    /**
     * Unlike getint, null stays null, so callers can tell a missing value from zero; any other
     * input converts or throws exactly as in getint.
     */
    public static Integer getInteger(Object object) {
        return object == null ? null : new Integer(getint(object));
    }

    /**
     * Same dispatch as getint but widening to double, so no fraction is lost; other types go
     * through Double.parseDouble, so "1e3" gives 1000.0 and non-numeric text throws
     * NumberFormatException.
     */
    public static double getdouble(Object object) {
        if(object == null){
            return 0;
        } else if (object instanceof Integer) {
            return ((Integer) object).doubleValue();
        } else if (object instanceof Double) {
            return ((Double) object).doubleValue();
        } else if (object instanceof Float) {
            return ((Float) object).doubleValue();
        } else if (object instanceof Float) {
            return ((Float) object).doubleValue();
        } else if (object instanceof BigInteger) {
            return ((BigInteger) object).doubleValue();
        } else if (object instanceof BigDecimal) {
            return ((BigDecimal) object).doubleValue();
        } else {
            return Double.parseDouble("" + object);
        }
    }

    public static Double getDouble(Object object) {
        return object == null ? null : new Double(getdouble(object));
    }

    /**
     * Boxed numbers narrow to float and may lose precision; text goes through Float.parseFloat.
     */
    public static float getfloat(Object object) {
        if(object == null){
            return 0;
        } else if (object instanceof Integer) {
            return ((Integer) object).floatValue();
        } else if (object instanceof Double) {
            return ((Double) object).floatValue();
        } else if (object instanceof Float) {
            return ((Float) object).floatValue();
        } else if (object instanceof Float) {
            return ((Float) object).floatValue();
        } else if (object instanceof BigInteger) {
            return ((BigInteger) object).floatValue();
        } else if (object instanceof BigDecimal) {
            return ((BigDecimal) object).floatValue();
        } else {
            return Float.parseFloat("" + object);
        }
    }

    public static Float getFloat(Object object) {
        return object == null ? null : new Float(getfloat(object));
    }

    /**
     * Fractions are truncated, and by the language rules a Double beyond the long range saturates
     * to Long.MIN_VALUE or Long.MAX_VALUE while NaN gives 0; Long inputs themselves take the
     * string-parse path.
     */
    public static long getlong(Object object) {
        if(object == null){
            return 0;
        } else if (object instanceof Integer) {
            return ((Integer) object).longValue();
        } else if (object instanceof Double) {
            return ((Double) object).longValue();
        } else if (object instanceof Float) {
            return ((Float) object).longValue();
        } else if (object instanceof Float) {
            return ((Float) object).longValue();
        } else if (object instanceof BigInteger) {
            return ((BigInteger) object).longValue();
        } else if (object instanceof BigDecimal) {
            return ((BigDecimal) object).longValue();
        } else {
            return Long.parseLong("" + object);
        }
    }

    public static Long getLong(Object object) {
        return object == null ? null : new Long(getlong(object));
    }

    /**
     * Boxed numbers keep their low 8 bits, so Integer 300 gives 44 (300 - 256). The same value as
     * the text "300" makes Byte.parseByte throw NumberFormatException, so the result depends on
     * whether the input is a number or a string.
     */
    public static byte getbyte(Object object) {
        if(object == null){
            return 0;
        } else if (object instanceof Integer) {
            return ((Integer) object).byteValue();
        } else if (object instanceof Double) {
            return ((Double) object).byteValue();
        } else if (object instanceof Float) {
            return ((Float) object).byteValue();
        } else if (object instanceof Float) {
            return ((Float) object).byteValue();
        } else if (object instanceof BigInteger) {
            return ((BigInteger) object).byteValue();
        } else if (object instanceof BigDecimal) {
            return ((BigDecimal) object).byteValue();
        } else {
            return Byte.parseByte("" + object);
        }
    }

    public static Byte getByte(Object object) {
        return object == null ? null : new Byte(getbyte(object));
    }

    /**
     * As in getbyte, boxed numbers wrap to 16 bits (Integer 70000 gives 70000 - 65536 = 4464),
     * while text outside -32768..32767 throws.
     */
    public static short getshort(Object object) {
        if(object == null){
            return 0;
        } else if (object instanceof Integer) {
            return ((Integer) object).shortValue();
        } else if (object instanceof Double) {
            return ((Double) object).shortValue();
        } else if (object instanceof Float) {
            return ((Float) object).shortValue();
        } else if (object instanceof Float) {
            return ((Float) object).shortValue();
        } else if (object instanceof BigInteger) {
            return ((BigInteger) object).shortValue();
        } else if (object instanceof BigDecimal) {
            return ((BigDecimal) object).shortValue();
        } else {
            return Short.parseShort("" + object);
        }
    }

    public static Short getShort(Object object) {
        return object == null ? null : new Short(getshort(object));
    }
    /**
     * A java.sql.Date is returned as the same instance; Time and Timestamp are copied into a new
     * Date carrying the same epoch milliseconds. Any other type, including a plain java.util.Date
     * or a String, yields null rather than an exception.
     */
    public static Date getSqlDate(Object object) {
        Date date = null;
        if(object == null){
            date = null;
        }else if(object instanceof Date){
            date = (Date) object;
        }else if (object instanceof Time) {
            date = new Date(((Time) object).getTime());
        }else if (object instanceof Timestamp) {
            date = new Date(((Timestamp) object).getTime());
        }
        return date;
    }
    /**
     * A Timestamp passes through unchanged; a Date or Time becomes a new Timestamp built from its
     * milliseconds, so its nanoseconds hold only millisecond precision. Unrecognised types give
     * null.
     */
    public static Timestamp getTimestamp(Object object) {
        Timestamp time = null;
        if(object == null){
            time = null;
        }else if(object instanceof Date){
            time = new Timestamp(((Date) object).getTime());
        }else if (object instanceof Time) {
            time = new Timestamp(((Time) object).getTime());
        }else if (object instanceof Timestamp) {
            time = (Timestamp) object;
        }
        return time;
    }
    /**
     * Mirrors getSqlDate: a Time is returned as is, Date and Timestamp are rebuilt from their
     * milliseconds, and other types give null.
     */
    public static Time getTime(Object object) {
        Time time = null;
        if(object == null){
            time = null;
        }else if(object instanceof Date){
            time = new Time(((Date) object).getTime());
        }else if (object instanceof Time) {
            time = (Time) object;
        }else if (object instanceof Timestamp) {
            time = new Time(((Timestamp) object).getTime());
        }
        return time;
    }

    /**
     * Produces the text that getExpObject reads back: the runtime class name, a colon and
     * toString(). Integer 5 becomes "java.lang.Integer:5", and null becomes the literal "null".
     */
    public static String getExpString(Object object){
        if(object == null){
            return "null";
        } else {
            return object.getClass().getName() + ":" + object;
        }
    }

    /**
     * Empty input or the literal "null" gives null. Otherwise the text is split at the colon into
     * a type name and a value. The type name is matched case-insensitively, with the short alias
     * "integer" also accepted, and the value is parsed by that type's constructor or valueOf, so
     * "java.lang.Integer:5" gives Integer 5. Malformed values throw, for example
     * NumberFormatException from the numeric types.
     */
    public static Object getExpObject(String expString) throws Exception{
        Object object = null;
        if(StringUtils.isEmpty(expString)||StringUtils.equals(expString, "null")){
            // do nothing
        } else {
            String ls_Type = StringUtils.before(expString, ":");
            String ls_Value = StringUtils.after(expString, ":");
            if(StringUtils.equalsIgnoreCase(ls_Type, "integer")||StringUtils.equalsIgnoreCase(ls_Type, "java.lang.Integer")){
                object = new Integer(Integer.parseInt(ls_Value));
            } else if(StringUtils.equalsIgnoreCase(ls_Type, "java.util.Date")){
                object = DateUtils.parseUtilDate(ls_Value);
            } else if(StringUtils.equalsIgnoreCase(ls_Type, "java.sql.Timestamp")){
                // Timestamp.valueOf expects yyyy-[m]m-[d]d hh:mm:ss[.f...] and throws
                // IllegalArgumentException on other text.
                object = Timestamp.valueOf(ls_Value);
            } else if(StringUtils.equalsIgnoreCase(ls_Type, "java.lang.String")){
                object = ls_Value;
            } else if(StringUtils.equalsIgnoreCase(ls_Type, "java.lang.Boolean")){
                // new Boolean(text) gives true only for "true" in any case; every other value
                // gives false rather than an exception.
                object = new Boolean(ls_Value);
            } else if(StringUtils.equalsIgnoreCase(ls_Type, "java.lang.Byte")){
                object = new Byte(ls_Value);
            } else if(StringUtils.equalsIgnoreCase(ls_Type, "java.lang.Double")){
                object = new Double(ls_Value);
            } else if(StringUtils.equalsIgnoreCase(ls_Type, "java.lang.Long")){
                object = new Long(ls_Value);
            } else if(StringUtils.equalsIgnoreCase(ls_Type, "java.lang.Short")){
                object = new Short(ls_Value);
            } else if(StringUtils.equalsIgnoreCase(ls_Type, "java.lang.Float")){
                object = new Float(ls_Value);
            } else if(StringUtils.equalsIgnoreCase(ls_Type, "java.math.BigDecimal")){
                object = new BigDecimal(ls_Value);
            } else if(StringUtils.equalsIgnoreCase(ls_Type, "java.math.BigInteger")){
                object = new BigInteger(ls_Value);
            } else {
                // an unknown type yields the exception as the result instead of throwing it
                object = new Exception("Cann't parse data type: "+ls_Type);
            }
        }
        return object;
    }
}
