/*
 * Describes one transferred field: its name, display name, input and output keys, database type
 * details, display hints such as unit, pattern, link target and visibility, default value and
 * validation settings.
 */
package soja.transfer;

import java.util.Map;
import java.util.Properties;

import soja.database.DbFieldType;

public interface Field {
    Properties getProperties();

    String getProperty(String keyName);

    String getSummary();

    String getName();

    String getShowName();

    String getInKey();

    String getOutKey();

    int getType();

    String getTypeName();

    boolean isNullable();

    int getScale();

    int getPrecision();

    String getUnit();

    String getPattern();

    String getTarget();

    String getHref();

    DbFieldType getFieldType();

    boolean getIsShow();

    Object getDefaultValue();

    String getValidator();

    Map getValidatorSetting();
}
