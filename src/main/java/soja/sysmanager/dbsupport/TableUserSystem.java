/*
 * Links users to systems in the DfcUserSystem table. getSystemIds loads every distinct user-system
 * pair, cached under "USERSYSTEM" when DbCacheKeys.USERSYSTEM_CACHE_ENABLED is set. The user and
 * system lookups filter that list in memory, or query the table when the cache is off. System IDs
 * are upper-cased on reads and writes, while user IDs are stored and matched as given. Inserts and
 * deletes clear the "USERSYSTEM" key so cached lookups reload.
 */
package soja.sysmanager.dbsupport;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

import soja.base.StringUtils;
import soja.base.UnauthorizedException;
import soja.database.DbFieldType;
import soja.database.DbResultSet;
import soja.database.DbTable;
import soja.database.NoSuchColumnException;
import soja.search.ExpressionSearchFilter;
import soja.search.SearchUtils;

/**
 * User/system config
 */
public class TableUserSystem extends DbTable
{
    public TableUserSystem ()
    {
        setTableName ("DfcUserSystem");
        
        appendField ("系统Id", "system", DbFieldType.STRING);
        appendField ("用户Id", "userId", DbFieldType.STRING);
    }
    
    public List getSystemIds () 
        throws SQLException, UnauthorizedException, NoSuchColumnException
    {
        clearModifyField ();
        clearQueryField ();
        
        // Distinct collapses duplicate links, and the aliases supply the labels that the in-memory
        // filters test.
        String sql = "Select Distinct userId 用户ID, system 系统ID " +
            " From DfcUserSystem ";
        
        setSQL (sql);
        setMaxRow (0);
        
        if (DbCacheKeys.USERSYSTEM_CACHE_ENABLED)
        {
            enableDataCache ("USERSYSTEM", "5m");
        }
        
        return executeDbQuery ().getRows ();
    }
    
    /**
     * True when the user is linked to any system other than systemId. A NoSuchColumnException is
     * swallowed and gives false.
     */
    public boolean checkOutside (String systemId, String userId)
        throws SQLException
    {
        clearModifyField ();
        clearQueryField ();
        
        String sql = "Select Count(*) From DfcUserSystem " + 
            " Where userId = '" + escapeSql (userId) + "' " + 
            " And System <> '" + escapeSql (systemId) + "'";
            
        setSQL (sql);
       
        try
        {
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
    
    public List getUserSystemIds (String userId)
        throws SQLException, UnauthorizedException, NoSuchColumnException 
    {
    	List users = null;
        
        // With the cache on, every lookup scans the full cached pair list; none queries per user.
        if (DbCacheKeys.USERSYSTEM_CACHE_ENABLED)
        {
            users = (List)SearchUtils.search (
            	getSystemIds (), 
            	new ExpressionSearchFilter ("${用户ID=='" + userId + "'}")
            );
        }
        
        // The direct query runs when the cache is off, or when the search returns null.
        if (users == null)
        {
            clearModifyField ();
            clearQueryField ();
            
            // The direct query matches userId as given, like the cached filter.
            setQueryFieldValue ("用户Id", userId);
            users = executeDbQuery ().getRows ();
        }
        
        return users;
    }
    
    public Collection getUsersBySystem (String systemId)
        throws SQLException, UnauthorizedException, NoSuchColumnException
    {
    	List users = null;
    	
        if (DbCacheKeys.USERSYSTEM_CACHE_ENABLED)
        {
        	// The system ID is upper-cased here to match how insert stores it.
        	users = (List)SearchUtils.search (
            	getSystemIds (), 
            	new ExpressionSearchFilter ("${系统ID=='" + StringUtils.toUpperCase (systemId) + "'}")
            );
        }
        
        if (users == null)
        {
            clearModifyField ();
            clearQueryField ();
            
            setQueryFieldValue ("系统Id", StringUtils.toUpperCase (systemId));
            users = executeDbQuery ().getRows ();
        }
        
        return users;
    }
    
    public DbResultSet getUsersExceptSystem (String systemId)
        throws SQLException, UnauthorizedException, NoSuchColumnException
    {
        clearModifyField ();
        clearQueryField ();
        
        // Lists users from DfcUserInfo with no link to the system. The empty '' column gives these
        // rows the same two-label shape as link rows.
        String sql = "Select '' 系统Id, userId 用户Id " + 
                        " From DfcUserInfo Where userId Not In ( " + 
                        "Select userId From DfcUserSystem Where system = '" + 
                            escapeSql (StringUtils.toUpperCase (systemId)) + "') " + 
                        " Order By userId ";
        
        setSQL (sql);
        
        return executeDbQuery ();
    }
    
    /**
     * Returns true only if a row was inserted, and only then clears the cache.
     */
    public boolean insert (String systemId, String userId) 
        throws SQLException, UnauthorizedException
    {
        clearModifyField ();
        clearQueryField ();
        
        setModifyFieldValue ("系统Id", StringUtils.toUpperCase (systemId));
        setModifyFieldValue ("用户Id", userId);
        
        boolean success;
        if (insert () > 0)
        {
            if (DbCacheKeys.USERSYSTEM_CACHE_ENABLED)
            {
                clearDataCache ("USERSYSTEM");
            }
            success = true;
        }
        else
        {
            success = false;
        }
        return success;
    }
    
    public boolean delete (String systemId, String userId) 
        throws SQLException, UnauthorizedException
    {
        clearModifyField ();
        clearQueryField ();
        
        setQueryFieldValue ("系统Id", StringUtils.toUpperCase (systemId));
        setQueryFieldValue ("用户Id", userId);
        
        // The cache is cleared before the delete, whatever its outcome.
        if (DbCacheKeys.USERSYSTEM_CACHE_ENABLED)
        {
            clearDataCache ("USERSYSTEM");
        }
        
        return (delete () > 0);
    }
    
    /**
     * Removes every user link for the system.
     */
    public boolean deleteBySystem (String systemId) 
        throws SQLException, UnauthorizedException
    {
        clearModifyField ();
        clearQueryField ();
        
        setQueryFieldValue ("系统Id", StringUtils.toUpperCase (systemId));
        
        if (DbCacheKeys.USERSYSTEM_CACHE_ENABLED)
        {
            clearDataCache ("USERSYSTEM");
        }
        
        return (delete () > 0);
    }
    
    /**
     * Removes every system link for the user, matching userId as given.
     */
    public boolean deleteByUser (String userId) 
        throws SQLException, UnauthorizedException
    {
        clearModifyField ();
        clearQueryField ();
        
        setQueryFieldValue ("用户Id", userId);
        
        if (DbCacheKeys.USERSYSTEM_CACHE_ENABLED)
        {
            clearDataCache ("USERSYSTEM");
        }
        
        return (delete () > 0);
    }
    
    // doubles single quotes so a value can be placed inside an SQL string literal
    private static String escapeSql (String value)
    {
        // Example: "a'b" becomes "a''b"; null is passed through unchanged.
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
