/*
 * Mutable holder for a configuration's field list, property map, title and style, plus a helper
 * that builds bare FieldImpl entries from a map's keys.
 */
package soja.transfer.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import soja.base.NumericUtils;
import soja.base.StringUtils;
import soja.transfer.Config;

public class ConfigImpl implements Config {

    private List fields;
    /**
     * Starts as an empty HashMap; setProperties replaces the reference instead of adding entries.
     */
    private Map prop = new HashMap();
    String title = null;
    String style = null;

    public void setFields(List fields) {
        this.fields = fields;
    }

    public List getFields() {
        return this.fields;
    }

    public void setProperties(Map properties) {
        this.prop = properties;
    }

    public Map getProperties() {
        return this.prop;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getStyle() {
        return style;
    }

    /**
     * Makes one FieldImpl per key whose first character NumericUtils.isNaN accepts, named by that
     * key and in the map's iteration order. Keys are turned into text with "" +, so a null key
     * becomes "null". A null map gives an empty list, and the list is not stored in fields.
     */
    public List getFields(Map map) {
        List ll_Fields = new ArrayList();
        if (map != null) {
            Iterator lit_Map = map.keySet().iterator();

            while (lit_Map.hasNext()) {
                String ls_Key = "" + lit_Map.next();

                if (NumericUtils.isNaN(StringUtils.left(ls_Key, 1))) {
                    FieldImpl field = new FieldImpl();
                    ll_Fields.add(field);

                    field.setName(ls_Key);
                }
            }

            return ll_Fields;
        } else {
            return ll_Fields;
        }
    }
}
