/*
 * Declares the map keys a caller places in databaseConfig and the row read and update operations
 * of a database service. DbBurlapService reads these keys to choose a pool, take or build the SQL,
 * alias the key column and add a timestamp filter.
 */
package soja.database.webservice;

import java.util.List;
import java.util.Map;

import soja.database.Row;

public interface DbService
{
    public static final String POOLNAME = "KEY_PoolName";

    public static final String TABLENAME = "KEY_TableName";

    public static final String TABLE_KEY = "KEY_TABLE_PRIMARIKEY";

    public static final String WHERE = "KEY_Where";

    public static final String SQL = "KEY_Sql";

    public static final String TIMESTAMP_COLUMN = "KEY_TimeStamp_Column";

    public static final String TIMESTAMP_VALUE = "KEY_TimeStamp_Value";

    public Row getRow(Map databaseConfig) throws Exception;

    public List getRows(Map databaseConfig) throws Exception;

    public Map update(Map databaseConfig, Object rows) throws Exception;

}
