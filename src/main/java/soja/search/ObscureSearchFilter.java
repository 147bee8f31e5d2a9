/*
 * Fuzzy text filter that accepts a bean when the search value appears in the joined text of its
 * fields or, with pinyin matching on, in the first-spell form of that text that IMUtils produces.
 * For a Map the values of all entries are joined. For other beans every public no-argument getter
 * except getClass is invoked, limited to the listed property names when fields is non-empty. A
 * null or empty value accepts every bean.
 */
package soja.search;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import soja.base.StringUtils;
import soja.tools.IMUtils;

public class ObscureSearchFilter implements SearchFilter {
    private String strValue;

    /**
     * Pinyin matching is on unless a constructor or set(Map) turns it off.
     */
    private boolean usePinYinFirstSpell = true;
    private boolean ignoreCase = false;
    // 指定查询任意字段时，需要指定查询的字段名称。
    private List fields;

    public ObscureSearchFilter(String value, boolean usePinYinFirstSpell) {
        this.strValue = value;
        this.usePinYinFirstSpell = usePinYinFirstSpell;
    }

    public ObscureSearchFilter(String value, boolean usePinYinFirstSpell,
            List fields) {
        this(value, usePinYinFirstSpell);
        this.fields = fields;
    }

    @SuppressWarnings("unchecked")
    public void set(Map map) {
        if (map == null)
            return;
        // Only the value and the pinyin flag are read from the map; fields stay as the constructor
        // left them.
        this.strValue = (String) map.get("value");
        this.usePinYinFirstSpell = StringUtils.toBoolean(((String) map
                .get("usePinYin")));
    }

    @SuppressWarnings("unchecked")
    public boolean accept(Object bean) throws Exception {

        if (this.strValue == null || this.strValue.length() == 0)
            return true;

        StringBuffer allField = new StringBuffer("");
        Method[] methods = bean.getClass().getMethods();
        if (bean instanceof Map) {
            Map mbean = (Map) bean;
            for (Iterator it = mbean.keySet().iterator(); it.hasNext();) {
                allField.append(mbean.get(it.next()));
            }
        } else {
            for (int i = 0; i < methods.length; i++) {
                // 需要调用每个bean对象的get方法，拼接成字符串，用于匹配。
                // 以get开头
                // 除了get还有其他字符，
                // 没有参数的方法
                Method m = methods[i];
                if (m.getName().startsWith("get")
                        && (m.getName().length() > 3)
                        && !m.getName().equals("getClass")
                        && (m.getParameterTypes().length == 0)) {
                    // A getter that throws is reported and left out, and the remaining getters
                    // still contribute.
                    try {
                        if (this.fields != null && this.fields.size() > 0) {

                            // The property name comes from lowercasing the fourth character, so
                            // getUserName is looked up as userName in fields.
                            if (this.fields.contains(new StringBuffer().append(
                                    m.getName().substring(3, 4).toLowerCase())
                                    .append(m.getName().substring(4))
                                    .toString())) {
                                // Values are joined with no separator, so a match can span two
                                // fields: ab and cd give abcd, which contains bc.
                                allField.append(new StringBuffer().append(m.invoke(bean, null)).toString());
                            }

                        } else {
                            allField.append(new StringBuffer().append(m.invoke(bean, null)).toString());
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }

                }
            }
        }

        String str = allField.toString();
        if (this.ignoreCase) {
            str = str.toLowerCase();
            this.strValue = this.strValue.toLowerCase();
        }
        boolean hzresult;
        // A plain substring test, so it is case-sensitive unless ignoreCase is set.
        if (str.indexOf(this.strValue) >= 0) {
            hzresult = true;
        } else {
            hzresult = false;
        }
        boolean pyresult = false;
        if (usePinYinFirstSpell) {

            // Both sides are lowercased here, so the pinyin comparison ignores case whatever
            // ignoreCase says.
            if (IMUtils.getPinYin().getFirstSpell(str).toLowerCase().indexOf(
                    this.strValue.toLowerCase()) >= 0) {
                pyresult = true;
            }

        }
        return hzresult || pyresult;
    }

}
