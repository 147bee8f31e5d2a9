/*
 * Decides whether a bean passes a search by evaluating an EL expression against it, with optional
 * de-duplication by primary key. Configuration comes through the constructors and setters, or
 * through set(Map), which wraps a bare expression in ${...} and parses comma lists of key names
 * and function classes. accept evaluates the expression to a Boolean with ELManager and the
 * configured functions. Only when the result is true and keys are set does it build a key string
 * and record it in addedList, so later beans with the same key values are rejected until clear is
 * called.
 */
package soja.search;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.base.StringUtils;
import soja.lang.el.ELManager;
import soja.tools.ReflectUtils;

public class ExpressionSearchFilter implements SearchFilter {
    /**
     * Names whose values form the duplicate key; null turns de-duplication off.
     */
    private Collection primaryKeys;

    private Object functions;

    private String expression;

    /**
     * Key strings of beans already accepted; it grows with every accepted bean and is emptied only
     * by clear.
     */
    private List addedList = new LinkedList();

    public ExpressionSearchFilter() {

    }

    public ExpressionSearchFilter(String expression) {
        this.expression = expression;
    }

    public ExpressionSearchFilter(String expression, Collection primaryKeys) {
        this.expression = expression;
        this.primaryKeys = primaryKeys;
    }

    public void set(Map map) {
        if (map == null)
            return;
        String ls_Expression = (String) map.get("expression");

        if (!StringUtils.isEmpty(ls_Expression)) {
            // The map holds a bare expression, so a > 1 becomes ${a > 1}; setExpression and the
            // constructors take the already wrapped form.
            ls_Expression = new StringBuffer("${").append(ls_Expression)
                    .append("}").toString();
            this.setExpression(ls_Expression);
        }

        String ls_PrimaryKeys = (String) map.get("primaryKeys");
        if (!StringUtils.isEmpty(ls_PrimaryKeys)) {
            Collection lc_PrimaryKeys = new Vector();
            String[] ls_PrimaryKey = StringUtils.split(ls_PrimaryKeys, ",");
            for (int i = 0; i < ls_PrimaryKey.length; i++) {
                lc_PrimaryKeys.add(ls_PrimaryKey[i]);
            }
            this.setPrimaryKeys(lc_PrimaryKeys);
        }

        String ls_Functions = (String) map.get("functions");
        if (!StringUtils.isEmpty(ls_Functions)) {
            Collection lc_Functions = new Vector();
            String[] ls_Function = StringUtils.split(ls_Functions, ",");

            for (int i = 0; i < ls_Function.length; i++) {
                String ls_Name = null;
                // An entry such as p:x.F is stored as a one-entry Map from prefix p to the loaded
                // class; an entry with no colon is stored as the bare Class.
                if (StringUtils.contains(ls_Function[i], ":")) {
                    ls_Name = StringUtils.before(ls_Function[i], ":");
                    ls_Function[i] = StringUtils.after(ls_Function[i], ":");
                }

                // A class that cannot be loaded is logged and skipped, so the other functions are
                // still installed.
                try {
                    if (StringUtils.isEmpty(ls_Name)) {
                        lc_Functions.add(Class.forName(ls_Function[i]));
                    } else {
                        Map lm_Function = new HashMap();
                        lm_Function.put(ls_Name, Class.forName(ls_Function[i]));
                        lc_Functions.add(lm_Function);
                    }
                } catch (Exception e) {
                    SojaLog.log(SojaLevel.WARNING, e);
                }

            }
            this.setFunctions(lc_Functions);
        }
    }

    /**
     * 设置表达式
     */
    public void setExpression(String expression) {
        this.expression = expression;
    }

    /**
     * 设置过滤重码。
     * <p>
     * 过滤条件为：组合主键。
     * <p>
     * 本方法用于设置指定的主键。
     * <p>
     * a,b,c
     */
    public void setPrimaryKeys(Collection primaryKeys) {
        this.primaryKeys = primaryKeys;
    }

    /**
     * 设置自定义的函数
     */
    public void setFunctions(Object functions) {
        this.functions = functions;
    }

    static Class booleanClass;

    public boolean accept(Object bean) throws Exception {
        String expression = this.expression;
        // Resolved lazily once and cached in the static field; it is the result type requested
        // from ELManager.
        Class c = booleanClass;
        if (c == null) {
            try {
                c = Class.forName("java.lang.Boolean");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            booleanClass = c;
        }

        // A bean rejected here never reaches the key check and is not recorded.
        boolean lb_Accept = ((Boolean) ELManager.evaluate(expression, bean, c,
                this.functions)).booleanValue();
        if (this.primaryKeys != null && lb_Accept) {
            String ls_Name = "";
            Iterator lit_PrimaryKeys = this.primaryKeys.iterator();

            while (lit_PrimaryKeys.hasNext()) {
                // Each key's value, as ReflectUtils.getValueForString returns it, is prefixed with
                // an underscore, so keys a,b with values 1 and 2 give _1_2.
                ls_Name = new StringBuffer(String.valueOf(ls_Name)).append("_")
                        .append(
                                ReflectUtils.getValueForString(bean, (String) lit_PrimaryKeys
                                        .next())).toString();
            }

            // A recorded key means an equal bean was accepted earlier, so this one is rejected;
            // the lookup is a linear scan of the list.
            if (this.addedList.contains(ls_Name)) {
                return false;
            }
            this.addedList.add(ls_Name);
            return lb_Accept;
        } else {
            return lb_Accept;
        }

    }

    /**
     * Forgets the recorded keys so a new run can accept beans that were already seen.
     */
    public void clear() {
        this.addedList.clear();
    }
}
