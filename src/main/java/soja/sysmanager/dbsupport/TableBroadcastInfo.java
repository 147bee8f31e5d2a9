package soja.sysmanager.dbsupport;

import java.sql.SQLException;

import soja.base.DateUtils;
import soja.base.RandomStrg;
import soja.base.UnauthorizedException;
import soja.database.DbFieldType;
import soja.database.DbResultSet;
import soja.database.DbTable;

/**
 * 广告词信息
 * 对应表为：DfcBroadcastInfo
 */
public class TableBroadcastInfo extends DbTable {
    
    /**
     * Maps display names to DfcBroadcastInfo columns; the date field is typed as a date while all
     * others are strings.
     */
    public TableBroadcastInfo()
    {
        setTableName("DfcBroadcastInfo");
        appendField("ID", "id", DbFieldType.STRING);
        appendField("系统", "system", DbFieldType.STRING);
        appendField("类别", "broadcastType", DbFieldType.STRING);
        appendField("标题", "broadcastTitle", DbFieldType.STRING);
        appendField("正文", "broadcastText", DbFieldType.STRING);
        appendField("Url", "url", DbFieldType.STRING);
        appendField("目标", "target", DbFieldType.STRING);
        appendField("是否置顶", "isTop", DbFieldType.STRING);
        appendField("是否使用", "isUsed", DbFieldType.STRING);
        appendField("用户Id", "userId", DbFieldType.STRING);
        appendField("日期", "builddate", DbFieldType.DATE);
    }

    /**
     * 取得系统中广告词
     * @param systemId String
     * @return DbResultSet
     * @throws SQLException
     */
    public DbResultSet getBroadcasts(String systemId) throws SQLException
    {
        clearQueryField();
        setQueryFieldValue("系统", systemId);
        // Newest entries come first because the date order is set to false, the opposite of the
        // ascending order in the other tables.
        setOrderField("日期", false);
        return executeDbQuery();
    }
    
    /**
     * getBroadcast
     * @param systemId String
     * @param id String
     * @return DbResultSet
     * @throws SQLException
     */
    public DbResultSet getBroadcast(String systemId, String id) throws SQLException
    {
        clearQueryField();
        setQueryFieldValue("系统", systemId);
        // Queries by "id", while the field is registered as "ID" and the insert writes "Id", so
        // the lookup relies on the base class matching names that differ only in case.
        setQueryFieldValue("id", id);
        setOrderField("日期", false);
        return executeDbQuery();
    }

	/**
	 * insert
	 * @param systemId String
	 * @param broadcastType String
	 * @param broadcastTitle String
	 * @param broadcastText String
	 * @param url String
	 * @param target String
	 * @param isTop boolean
	 * @param isUsed boolean
	 * @param userId String
	 * @throws UnauthorizedException
	 * @throws SQLException
	 */
	public void insertBroadcast(String systemId, String broadcastType, String broadcastTitle,
		String broadcastText, String url, String target, boolean isTop, boolean isUsed,
		String userId) throws UnauthorizedException, SQLException
	{
		clearModifyField();
		// Each insert gets a fresh GUID as its key, so callers cannot choose the id and repeated
		// inserts never collide on it.
		setModifyFieldValue("Id", RandomStrg.getGUID());
		setModifyFieldValue("系统", systemId);
		setModifyFieldValue("类别", broadcastType);
		setModifyFieldValue("标题", broadcastTitle);
		setModifyFieldValue("正文", broadcastText);
		setModifyFieldValue("Url", url);
		setModifyFieldValue("目标", target);
		// Booleans are stored as "Y" or "N"; readers must compare against these letters.
		setModifyFieldValue("是否置顶", isTop ? "Y" : "N");
		setModifyFieldValue("是否使用", isUsed ? "Y" : "N");
		setModifyFieldValue("用户Id", userId);
		// The creation time is written as text in the "yyyy-MM-dd HH:mm:ss" pattern, for example
		// "2000-01-31 13:05:09", and update leaves it unchanged.
		setModifyFieldValue("日期",DateUtils.formatDate(DateUtils.getTodayForUtilDate(),"yyyy-MM-dd HH:mm:ss"));
		insert();
	}
	
    /**
     * updateBroadcast
     * @param id String
     * @param systemId String
     * @param broadcastType String
     * @param broadcastTitle String
     * @param broadcastText String
     * @param url String
     * @param target String
     * @param isTop boolean
     * @param isUsed boolean
     * @param userId String
     * @throws UnauthorizedException
     * @throws SQLException
     */
    public void updateBroadcast(String id, String systemId, String broadcastType, String broadcastTitle,
        String broadcastText, String url, String target, boolean isTop, boolean isUsed,
        String userId) throws UnauthorizedException, SQLException
    {
        // Both modify and query fields are cleared here, so only the id restricts the update.
        clearModifyField();
        clearQueryField();
        setQueryFieldValue("Id", id);
		setModifyFieldValue("系统", systemId);
		setModifyFieldValue("类别", broadcastType);
		setModifyFieldValue("标题", broadcastTitle);
		setModifyFieldValue("正文", broadcastText);
		setModifyFieldValue("Url", url);
		setModifyFieldValue("目标", target);
		setModifyFieldValue("是否置顶", isTop ? "Y" : "N");
		setModifyFieldValue("是否使用", isUsed ? "Y" : "N");
		setModifyFieldValue("用户Id", userId);
        update();
    }
	
	/**
	 * deleteBroadcast
	 * @param id String
	 * @throws UnauthorizedException
	 * @throws SQLException
	 */
	public void deleteBroadcast(String id) 
		throws UnauthorizedException, SQLException
	{
		// Clears modify and query fields, so only the id restricts the delete.
		clearModifyField();
		clearQueryField();
		setQueryFieldValue("Id", id);
		delete();
	}
}
