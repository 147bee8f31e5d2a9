/*
 * Writes and reads entries in DfcWorkRecord, which records the system, a timestamp, the user, a
 * flag, a computer name and a detail text. createWorkRecord stamps the current time, and
 * getWorkRecords filters by system with optional user and text conditions, sorted by the date
 * field.
 */
package soja.sysmanager.dbsupport;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import soja.base.StringUtils;
import soja.base.UnauthorizedException;
import soja.database.DbFieldType;
import soja.database.DbResultSet;
import soja.database.DbTable;

/**
 * Work records
 */
public class TableWorkRecord extends DbTable
{
    public TableWorkRecord ()
    {
        setTableName ("DfcWorkRecord");
        
        appendField ("系统Id", "system", DbFieldType.STRING);
        appendField ("日期", "wrDate", DbFieldType.DATE);
        appendField ("用户Id", "userId", DbFieldType.STRING);
        appendField ("标志", "flag", DbFieldType.STRING);
        appendField ("计算机", "compName", DbFieldType.STRING);
        appendField ("信息", "detail", DbFieldType.STRING);
    }
    
    public DbResultSet getWorkRecords (String systemId, String userId, String like) throws SQLException
    {
        clearQueryField ();
        clearOrderField ();

        // The system condition is always applied; the user and text conditions are added only when
        // non-empty.
        setQueryFieldValue ("系统Id", systemId);
        if (!StringUtils.isEmpty (userId))
            setQueryFieldValue ("用户Id", userId);
        if (!StringUtils.isEmpty (like))
            setQueryFieldValue ("信息", "%" + like + "%", "LIKE");
        
        setOrderField ("日期", false);
        
        return executeDbQuery ();
    }
    
    public boolean createWorkRecord (String systemId, String userId, String flag, String compName, String info) 
        throws SQLException, UnauthorizedException
    {   
        clearQueryField ();
        clearOrderField ();

        setModifyFieldValue ("系统Id", systemId);
        // The timestamp comes from the clock when the method is called, not from the caller.
        setModifyFieldValue ("日期", new Timestamp (new Date ().getTime ()));
        setModifyFieldValue ("用户Id", userId);
        setModifyFieldValue ("标志", flag);
        setModifyFieldValue ("计算机", compName);
        setModifyFieldValue ("信息", info);
        
        // True when the insert reports one or more affected rows.
        return insert () >= 1;
    }
}
