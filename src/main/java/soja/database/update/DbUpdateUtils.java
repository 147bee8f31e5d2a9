/*
 * Turns a query's column list into a map from each column name to a ColumnRule that writes the
 * column under that same name.
 */
package soja.database.update;

import java.util.HashMap;
import java.util.Map;

import soja.database.Column;

/**
 * 处理工具类。
 * 
 */
public class DbUpdateUtils {

    /**
     * 构造字段规则。
     * 
     * @param columns
     *            字段数组。
     * @return 字段规则列表。
     */
    public static Map buildColumnRule(Column[] columns) {
        Map lm_ColumnRule = new HashMap();
        // A null array gives an empty map, and a repeated column name keeps only the last rule.
        if (columns != null) {
            for (int i = 0; i < columns.length; i++) {
                ColumnRule columnRule = new ColumnRule();
                columnRule.setColumnName(columns[i].getName());
                columnRule.setModifyFlag(DbUpdateMode.REPLACE);
                lm_ColumnRule.put(columns[i].getName(), columnRule);
            }
            return lm_ColumnRule;
        } else {
            return lm_ColumnRule;
        }
    }
}
