/*
 * Stores per-user name/value properties, scoped by system, in DfcUserProp. The one-argument
 * getUserProperties loads all rows of a system ordered by user and nests them as a Properties of
 * per-user Properties keyed by user ID. That map is cached under "USERPROPERTIES" when
 * DbCacheKeys.USERPROP_CACHE_ENABLED is set. The per-user read then either queries the table
 * directly or takes that user's entry from the nested map. Each write upper-cases the system and
 * user IDs and clears the cache key only when a row changed.
 */
package soja.sysmanager.dbsupport;

import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;

import soja.base.StringUtils;
import soja.base.UnauthorizedException;
import soja.database.DbFieldType;
import soja.database.DbResultSet;
import soja.database.DbTable;
import soja.database.NoSuchColumnException;
import soja.database.Row;

/**
 * User properties table
 */
public class TableUserProp extends DbTable
{
    public TableUserProp ()
    {
        setTableName ("DfcUserProp");
        
        appendField ("系统ID", "system", DbFieldType.STRING);
        appendField ("用户ID", "userId", DbFieldType.STRING);
        appendField ("名称", "name", DbFieldType.STRING);
        appendField ("值", "value", DbFieldType.STRING);
    }
    
    public Properties getUserProperties (String systemId)
        throws SQLException, UnauthorizedException, NoSuchColumnException
    {
        clearModifyField ();
        clearQueryField ();
        
        // Ordering by user keeps each user's rows together while the nested map is built.
        setOrderField ("用户ID");
        // systemId is upper-cased here, as in the per-user query.
        setQueryFieldValue ("系统ID", StringUtils.toUpperCase (systemId));
        if (DbCacheKeys.USERPROP_CACHE_ENABLED)
        {
            enableDataCache ("USERPROPERTIES", "5m");
        }
        setMaxRow (0);
        
        DbResultSet dbrs = executeDbQuery ();
        Row row;
        String userKey;
        Properties userProp;
        String propValue;
        Properties properties = new Properties ();
        
        while (dbrs.next ())
        {
            row = dbrs.getRow ();
            if (row != null)
            {
                // group the properties by user id
                userKey = row.getString ("用户ID");
                // The first row seen for a user creates that user's nested Properties; later rows
                // add to it.
                userProp = (Properties)properties.get (userKey);
                if (userProp == null)
                {
                    userProp = new Properties ();
                    properties.put (userKey, userProp);
                }
                
                // Properties cannot hold null values
                propValue = StringUtils.nullToString (row.getString ("值"));
                
                // If a user has two rows with the same name, the later row overwrites the earlier.
                userProp.put (row.getString ("名称"), propValue);
            }
        }
        
        return properties;
    }
    
    /**
     * Returns null both when the user has no entry in the cached map and when the name is absent.
     */
    public String getUserProperty (String systemId, String userId, String name)
        throws SQLException, UnauthorizedException, NoSuchColumnException
    {
        Map userProperties = getUserProperties (systemId, userId);
        return userProperties == null ? null : (String)userProperties.get (name);
    }
    
    public Properties getUserProperties (String systemId, String userId)
        throws SQLException, UnauthorizedException, NoSuchColumnException
    {
        // The direct path returns an empty Properties for a user with no rows, never null.
        if (!DbCacheKeys.USERPROP_CACHE_ENABLED)
        {
            clearQueryField ();
            setQueryFieldValue ("系统ID", StringUtils.toUpperCase (systemId));     
            setQueryFieldValue ("用户ID", StringUtils.toUpperCase (userId));
            
            // Query fields are cleared just above, so only system and user conditions apply.
            DbResultSet dbrs = executeDbQuery ();
            String propValue;
            Properties properties = new Properties ();
            
            while (dbrs.next ())
            {
                Row row = dbrs.getRow ();
                propValue = row.getString ("值");
                if (propValue == null)
                {
                    // a null value removes the property
                    properties.remove (row.getString ("名称"));
                }
                else
                {
                    properties.put (row.getString ("名称"), propValue);
                }
            }
            
            return properties;
        }
        else
        {
            // In cached mode the nested map is looked up with userId exactly as passed, while the
            // query upper-cases the system ID. A user ID in another case finds no entry and
            // returns null.
            Properties systemProperties = getUserProperties (systemId);
            Properties properties = (Properties)systemProperties.get (userId);
            return properties;
        }
    }
    
    /**
     * Always inserts a new row; it does not update an existing property of the same name.
     */
    public boolean setUserProperty (String systemId, String userId, String name, String value)
        throws SQLException, UnauthorizedException
    {
        clearModifyField ();
        clearQueryField ();
        
        setModifyFieldValue ("系统ID", StringUtils.toUpperCase (systemId));     
        setModifyFieldValue ("用户ID", StringUtils.toUpperCase (userId));
        setModifyFieldValue ("名称", name);
        setModifyFieldValue ("值", value);
        
        boolean success;
        if (insert () > 0)
        {
            if (DbCacheKeys.USERPROP_CACHE_ENABLED)
            {
                clearDataCache ("USERPROPERTIES");
            }
            success = true;
        }
        else
        {
            success = false;
        }
        return success;
    }
    
    public boolean setUserProperties (String systemId, String userId, String nameLike, String value)
        throws SQLException, UnauthorizedException
    {
        // A pattern without % or ? becomes a prefix match: "color" gives "color%", while "col%r"
        // is used unchanged.
        String pattern = 
            (StringUtils.indexOf (nameLike, "%") >= 0 || 
            StringUtils.indexOf (nameLike, "?") >= 0) ? 
            nameLike : nameLike + "%";
        
        clearModifyField ();
        clearQueryField ();
        
        // The single modified field sets the same value on every property whose name matches the
        // LIKE pattern.
        setModifyFieldValue ("值", value);
        
        setQueryFieldValue ("系统ID", StringUtils.toUpperCase (systemId));     
        setQueryFieldValue ("用户ID", StringUtils.toUpperCase (userId));
        setQueryFieldValue ("名称", pattern, "LIKE");
        
        boolean success;
        // Returns true when at least one row was updated; with no match nothing is cleared and the
        // result is false.
        if (update () > 0)
        {
            if (DbCacheKeys.USERPROP_CACHE_ENABLED)
            {
                clearDataCache ("USERPROPERTIES");
            }
            success = true;
        }
        else
        {
            success = false;
        }
        return success;
    }
    
    /**
     * Removes the one named property; the name is matched exactly, not upper-cased.
     */
    public boolean deleteUserProperty (String systemId, String userId, String name)
        throws SQLException, UnauthorizedException
    {
        clearModifyField ();
        clearQueryField ();
        
        setQueryFieldValue ("系统ID", StringUtils.toUpperCase (systemId));     
        setQueryFieldValue ("用户ID", StringUtils.toUpperCase (userId));
        setQueryFieldValue ("名称", name);
        
        boolean success;
        if (delete () > 0)
        {
            if (DbCacheKeys.USERPROP_CACHE_ENABLED)
            {
                clearDataCache ("USERPROPERTIES");
            }
            success = true;
        }
        else
        {
            success = false;
        }
        return success;
    }
    
    /**
     * Removes all of the user's properties in this system.
     */
    public boolean deleteUserProperties (String systemId, String userId)
        throws SQLException, UnauthorizedException
    {
        clearModifyField ();
        clearQueryField ();
        
        setQueryFieldValue ("系统ID", StringUtils.toUpperCase (systemId));     
        setQueryFieldValue ("用户ID", StringUtils.toUpperCase (userId));
        
        boolean success;
        if (delete () > 0)
        {
            if (DbCacheKeys.USERPROP_CACHE_ENABLED)
            {
                clearDataCache ("USERPROPERTIES");
            }
            success = true;
        }
        else
        {
            success = false;
        }
        return success;
    }
}
