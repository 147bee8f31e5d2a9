/*
 * Keeps a field description in two places. Name, show name, keys, type, type name and field type
 * live as strings in a Properties table, while scale, precision, display hints, summary, default
 * and validator sit in plain fields. Getters fall back on each other: name falls back to the
 * outKey property, and show name, in key and out key fall back to getName. Setting a property to
 * null stores a marker string that reads back as null.
 */
package soja.transfer.config;

import java.util.Map;
import java.util.Properties;

import soja.base.StringUtils;
import soja.database.Column;
import soja.database.DbFieldType;
import soja.transfer.Field;

public class FieldImpl implements Field {

    private boolean isShow = true;
    private Properties key = null;
    private String href;
    private String target;
    private String unit;
    private String pattern;
    private int precision = 0;
    private int scale = 0;
    private String summary;
    private boolean isNullable = true;
    private Object defaultValue = null;
    private String validator = null;
    private Map validatorSetting = null;

    /**
     * Only this constructor records visible=true; the Column constructor leaves it unset.
     */
    public FieldImpl() {
        this.setProperty("visible", "true");
    }

    /**
     * setName runs first, so a null column show name stored by setShowName still reads back as the
     * name through getShowName.
     */
    public FieldImpl(Column column) {
        this.setName(column.getName());
        this.setShowName(column.getShowName());
        this.setType(column.getType());
        this.setTypeName(column.getTypeName());
        this.setScale(column.getScale());
        this.setPrecision(column.getPrecision());
        this.setFieldType(column.getFieldType());
    }

    /**
     * Falls back to the outKey property; if neither is set the result is null.
     */
    public String getName() {
        String ls_Name = this.getProperty("name");

        if (ls_Name == null)
            ls_Name = this.getProperty("outKey");

        return ls_Name;
    }

    public void setName(String newName) {
        this.setProperty("name", newName);

        // A showName that was set to null also reads as null here, so it gets replaced by the new
        // name.
        if (this.getProperty("showName") == null) {
            this.setProperty("showName", newName);
        }
    }

    public String getShowName() {
        String ls_ShowName = this.getProperty("showName");

        if (ls_ShowName == null)
            ls_ShowName = this.getName();

        return ls_ShowName;
    }

    public void setShowName(String newName) {
        this.setProperty("showName", newName);
    }

    public String getInKey() {
        String ls_InKey = this.getProperty("inKey");

        if (ls_InKey == null)
            ls_InKey = this.getName();

        return ls_InKey;
    }

    public void setInKey(String inKey) {
        this.setProperty("inKey", inKey);
    }

    public String getOutKey() {
        String ls_OutKey = this.getProperty("outKey");

        if (ls_OutKey == null)
            ls_OutKey = this.getName();

        return ls_OutKey;
    }

    public void setOutKey(String outKey) {
        this.setProperty("outKey", outKey);
    }

    /**
     * With no type set, Integer.parseInt receives null and throws NumberFormatException.
     */
    public int getType() {
        return Integer.parseInt(this.getProperty("type"));
    }

    public void setType(int type) {
        this.setProperty("type", String.valueOf(type));
    }

    public String getTypeName() {
        return this.getProperty("typeName");
    }

    public void setTypeName(String typeName) {
        this.setProperty("typeName", typeName);
    }

    public DbFieldType getFieldType() {
        return DbFieldType.parse(this.getProperty("fieldType"));
    }

    /**
     * A null argument is ignored and keeps any earlier value, unlike the other setters, which
     * store the null marker.
     */
    public void setFieldType(DbFieldType fieldType) {
        if (fieldType != null) {
            this.setProperty("fieldType", fieldType.getName());
        }
    }

    /**
     * No method here changes this field, so it stays true.
     */
    public boolean isNullable() {
        return isNullable;
    }

    /**
     * setProperty and getProperty both pass the key through StringUtils.toUpperCase, so reads and
     * writes name keys the same way.
     */
    public String getProperty(String keyName) {
        String ls_Value = null;

        if (key != null) {
            ls_Value = key.getProperty(StringUtils.toUpperCase(keyName));
        }

        if ((ls_Value != null) && ls_Value.equals("@NULL@"))
            ls_Value = null;

        return ls_Value;
    }

    /**
     * Returns the live table, which is null until the first setProperty call.
     */
    public Properties getProperties() {
        return key;
    }

    public Field setProperty(String keyName, String keyValue) {
        // A Properties table cannot hold null values, so null is kept as "@NULL@" and getProperty
        // maps it back.
        if (keyValue == null)
            keyValue = "@NULL@";

        if (key == null) {
            key = new Properties();
        }

        key.setProperty(StringUtils.toUpperCase(keyName), keyValue);
        return this;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

    public String getUnit() {
        return this.unit;
    }

    public String getHref() {
        return this.href;
    }

    public String getTarget() {
        return this.target;
    }

    public boolean getIsShow() {
        return isShow;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getPattern() {
        return pattern;
    }

    /**
     * setDefaultValue only accepts a String, so the Object returned is a String or null.
     */
    public Object getDefaultValue() {
        return this.defaultValue;
    }

    public void setDefaultValue(String value) {
        this.defaultValue = value;
    }

    public String getValidator() {
        return validator;
    }

    /**
     * 验证器。该属性要指定验证器类的名称。
     * 
     * @param validator
     */
    public void setValidator(String validator) {
        // An empty name or one containing a dot is kept as given; otherwise the package prefix is
        // added, so "Email" becomes "soja.validator.Email".
        this.validator = (StringUtils.isEmpty(validator)
                || (StringUtils.indexOf(validator, ".") >= 0)) ? validator
                : "soja.validator." + validator;
    }

    public Map getValidatorSetting() {
        return validatorSetting;
    }

    public void setValidatorSetting(Map validatorSetting) {
        this.validatorSetting = validatorSetting;
    }
}
