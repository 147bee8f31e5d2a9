/*
 * Maps users to offices in the DfcUserOffice table, optionally limited to offices that
 * DfcOfficeSystem links to a given system. When DbCacheKeys.USEROFFICE_CACHE_ENABLED is set, reads
 * load the system-filtered table once through the "USERMENU" data cache and filter those rows in
 * memory by upper-cased user ID. Otherwise they run SQL built with escaped literals. Writes
 * upper-case the user ID and clear the "USERMENU" key so later cached reads reload. Every public
 * method first clears the inherited modify and query fields, because one instance's DbTable state
 * carries over between calls.
 */
package soja.sysmanager.dbsupport;

import java.sql.SQLException;
import java.util.List;

import soja.base.StringUtils;
import soja.base.UnauthorizedException;
import soja.database.DbFieldType;
import soja.database.DbResultSet;
import soja.database.DbTable;
import soja.database.NoSuchColumnException;
import soja.database.Row;
import soja.search.ExpressionSearchFilter;
import soja.search.SearchUtils;

/**
 * User and office relation table
 */
public class TableUserOffice extends DbTable
{
    /**
     * Each appended field pairs the label that rows and filters use, such as "单位ID", with the real
     * column name.
     */
    public TableUserOffice ()
    {
        setTableName ("DfcUserOffice");
        
        appendField ("用户ID", "userId", DbFieldType.STRING);
        appendField ("单位ID", "officeId", DbFieldType.STRING);
    }
    
    public List getOfficeIds (String systemId)
        throws SQLException, UnauthorizedException, NoSuchColumnException 
    {
        clearModifyField ();
        clearQueryField ();
        
        // The column aliases match the field labels, so rows from this hand-written SQL are read
        // with the same getString keys.
        String sql = "Select userId 用户ID, officeId 单位ID From DfcUserOffice ";
        // A null or empty systemId skips the subquery and returns every user-office row.
        if (!StringUtils.isEmpty (systemId))
            sql += (" Where officeId In ( Select officeId From DfcOfficeSystem Where System = '" + escapeSql (systemId) + "')");
        
        setSQL (sql);
        setMaxRow (0);
        
        // The "USERMENU" key is cleared by insert and both delete methods; this is the only read
        // here that enables the cache.
        if (DbCacheKeys.USEROFFICE_CACHE_ENABLED)
        {
            enableDataCache ("USERMENU", "5m");
        }
        
        return executeDbQuery ().getRows();
    }
    
    public List getOfficeIds (String systemId, String userId)
        throws SQLException, UnauthorizedException, NoSuchColumnException 
    {
        List data;
        
        // the anonymous user is stored as @AU@
        if (StringUtils.equalsIgnoreCase (userId, "匿名用户"))
        {
            userId = "@AU@";
        }
        
        if (DbCacheKeys.USEROFFICE_CACHE_ENABLED)
        {
            // In cached mode the DfcOfficeSystem subquery runs only when the cache reloads; each
            // call after that only filters the cached list by upper-cased user ID.
            data = (List)SearchUtils.search (
                getOfficeIds (systemId),
                new ExpressionSearchFilter ("${用户ID=='" + StringUtils.toUpperCase (userId) + "'}")
            );
        }
        else
        {
            clearModifyField ();
            clearQueryField ();
            
            // The non-cached path applies the same user and system conditions in SQL, so it
            // returns the same rows without the cache.
            String sql = "Select userId 用户ID, officeId 单位ID From DfcUserOffice " + 
                " Where userId = '" + escapeSql (StringUtils.toUpperCase (userId))  + "' ";
            if (!StringUtils.isEmpty (systemId))
                sql += (" And officeId In ( Select officeId From DfcOfficeSystem Where System = '" + escapeSql (systemId) + "')");
            
            setSQL (sql);
            DbResultSet dbrs = executeDbQuery ();
            data = dbrs.getRows ();
        }
        
        return data;
    }
    
    /**
     * Returns one office ID or null. When a user has several offices, the first matching row wins;
     * neither path sets an ordering.
     */
    public String getOfficeId (String systemId, String userId)
        throws SQLException, UnauthorizedException, NoSuchColumnException 
    {
        String result;
        
        if (DbCacheKeys.USEROFFICE_CACHE_ENABLED)
        {
            List data = (List)SearchUtils.search (
                getOfficeIds (systemId),
                new ExpressionSearchFilter ("${用户ID=='" + StringUtils.toUpperCase (userId) + "'}")
            );
            // An empty filter result yields null rather than an exception.
            result = data.isEmpty () ? null : ((Row)data.get (0)).getString ("单位ID");
        }
        else
        {
            clearModifyField ();
            clearQueryField ();
            
            String sql = "Select userId 用户ID, officeId 单位ID From DfcUserOffice " + 
                " Where userId = '" + escapeSql (StringUtils.toUpperCase (userId))  + "' ";
            if (!StringUtils.isEmpty (systemId))
                sql += (" And officeId In ( Select officeId From DfcOfficeSystem Where System = '" + escapeSql (systemId) + "')");
            
            setSQL (sql);
            DbResultSet dbrs = executeDbQuery ();
            // If no row comes back, next() is false and the result is null.
            result = dbrs.next () ? dbrs.getRow ().getString ("单位ID") : null;
        }
        
        return result;
    }
    
    /**
     * Returns true only when the insert reports at least one affected row; the cache is cleared
     * only in that case.
     */
    public boolean insert (String userId, String officeId)
        throws SQLException, UnauthorizedException
    {
        clearModifyField ();
        clearQueryField ();
        
        setModifyFieldValue ("用户ID", StringUtils.toUpperCase (userId));
        setModifyFieldValue ("单位ID", officeId);
        
        boolean success;
        if (insert () > 0)
        {
            if (DbCacheKeys.USEROFFICE_CACHE_ENABLED)
            {
                clearDataCache ("USERMENU");
            }
            success = true;
        }
        else
        {
            success = false;
        }
        return success;
    }
    
    public boolean delete (String userId, String officeId)
        throws SQLException, UnauthorizedException
    {
        clearModifyField ();
        clearQueryField ();
        
        setQueryFieldValue ("用户ID", StringUtils.toUpperCase (userId));
        setQueryFieldValue ("单位ID", officeId);

        // The cache is cleared before the delete runs, whether or not any row is removed.
        if (DbCacheKeys.USEROFFICE_CACHE_ENABLED)
        {
            clearDataCache ("USERMENU");
        }
        
        return (delete () > 0);
    }
    
    /**
     * Removes every office link for the user, in all systems.
     */
    public boolean delete (String userId)
        throws SQLException, UnauthorizedException
    {
        clearModifyField ();
        clearQueryField ();
        
        setQueryFieldValue ("用户ID", StringUtils.toUpperCase (userId));
        
        if (DbCacheKeys.USEROFFICE_CACHE_ENABLED)
        {
            clearDataCache ("USERMENU");
        }
        
        return (delete () > 0);
    }
    
    /**
     * True when the user holds an office other than officeId that belongs to a system other than
     * systemId. Example: user A in office X under system S2 gives true for (S1, A, Y) and false
     * for (S2, A, Y). A NoSuchColumnException is swallowed and the method returns false.
     */
    public boolean checkOutside (String systemId, String userId, String officeId)
        throws SQLException
    {
        clearModifyField ();
        clearQueryField ();
        
        try
        {
            String sql = "Select Count(*) From DfcUserOffice " + 
                " Where userId = '" + escapeSql (StringUtils.toUpperCase (userId))  + "' " + 
                " And officeId <> '" + escapeSql (officeId) + "' " + 
                " And officeId In (" + 
                " Select officeId From DfcOfficeSystem Where System <> '" + escapeSql (systemId) + "')";
            
            setSQL (sql);
            
            DbResultSet dbrs = executeDbQuery ();
            if (dbrs.next ())
                return Integer.parseInt ((dbrs.getRow ().getString (1))) > 0;
        }
        catch (NoSuchColumnException columnException)
        {
            // ignore
        }
        
        return false;
    }
    
    /**
     * Like checkOutside but ignores systems: true when the user has any office besides officeId.
     */
    public boolean checkAllSystem (String userId, String officeId)
        throws SQLException
    {
        clearModifyField ();
        clearQueryField ();
        
        try
        {
            String sql = "Select Count(*) From DfcUserOffice " + 
                " Where userId = '" + escapeSql (StringUtils.toUpperCase (userId)) + "' " + 
                " And officeId <> '" + escapeSql (officeId) + "' ";
            
            setSQL (sql);
            
            DbResultSet dbrs = executeDbQuery ();
            if (dbrs.next ())
                return Integer.parseInt ((dbrs.getRow ().getString (1))) > 0;
        }
        catch (NoSuchColumnException columnException)
        {
            // ignore
        }
        
        return false;
    }
    
    // doubles single quotes so a value can be placed inside an SQL string literal
    private static String escapeSql (String value)
    {
        // Example: "O'Brien" becomes "O''Brien". Null is returned unchanged, so string
        // concatenation writes the word null inside the quotes.
        if (value == null)
            return null;
        StringBuffer buffer = new StringBuffer ();
        for (int i = 0; i < value.length (); i++)
        {
            char c = value.charAt (i);
            if (c == '\'')
                buffer.append ('\'');
            buffer.append (c);
        }
        return buffer.toString ();
    }
}
