package soja.sysmanager.dbsupport;

import java.sql.SQLException;

import soja.base.StringUtils;
import soja.base.UnauthorizedException;
import soja.database.DbFieldType;
import soja.database.DbResultSet;
import soja.database.DbTable;

/**
 * 监测信息 
 * 对应表为：DfcAlertInfo
 */
public class TableAlertInfo extends DbTable {
    
    /**
     * Maps display names to DfcAlertInfo columns; every other method addresses fields by the
     * display names registered here.
     */
    public TableAlertInfo()
    {
        setTableName("DfcAlertInfo");
        appendField("系统", "system", DbFieldType.STRING);
        appendField("警示名称", "alertName", DbFieldType.STRING);
        // Stored as a string even though insert and update take an int, so sorting on this field
        // may be by text, putting "10" before "2".
        appendField("次序", "orders", DbFieldType.STRING);
        appendField("有信息正文", "existsText", DbFieldType.STRING);		
        appendField("无信息正文", "zeroText", DbFieldType.STRING);
        appendField("检查表达式", "checkExp", DbFieldType.STRING);
        appendField("Url", "url", DbFieldType.STRING);
        appendField("目标", "target", DbFieldType.STRING);
    }

    /**
     * 取得系统中的定义了的监测信息 
     * @param system String
     * @return DbResultSet
     */
    public DbResultSet getAlerts(String system) throws SQLException
    {
        // Clears earlier criteria first, because this table object keeps query fields between
        // calls and a leftover name filter would narrow the result.
        clearQueryField();
        setQueryFieldValue("系统", system);
        setOrderField("次序", true);
        return executeDbQuery();
    }
    
    /**
     * 取得警示
     * @param system
     * @param alertName
     * @return DbResultSet
     * @throws SQLException
     */
    public DbResultSet getAlert(String system, String alertName) throws SQLException
    {
        // Matches on system plus alert name, the same pair that update and delete use as the row
        // key.
        clearQueryField();
        setQueryFieldValue("系统", system);
        setQueryFieldValue("警示名称", alertName);
        return executeDbQuery();
    }

	/**
	 * insert
	 * @param systemId String
	 * @param alertName String
	 * @param orders int
	 * @param existsText String
	 * @param zeroText String
	 * @param checkExp String
	 * @param url String
	 * @param target String
	 * @throws UnauthorizedException
	 * @throws SQLException
	 */
	public void insert(String systemId, String alertName,int orders, String existsText, 
			String zeroText, String checkExp, String url,String target) 
		throws UnauthorizedException, SQLException	
	{
		// Rejects an empty name or empty "exists" text before any field is set, so nothing is
		// written for such input.
		if(StringUtils.isEmpty(alertName)) throw new SQLException("警示名称必须输入!");
		if(StringUtils.isEmpty(existsText)) throw new SQLException("有信息正文必须输入!");

		clearModifyField();
		setModifyFieldValue("系统", systemId);
		setModifyFieldValue("警示名称", alertName);
		// The int order is written as its decimal text, for example 5 becomes "5".
		setModifyFieldValue("次序", String.valueOf(orders));        
		setModifyFieldValue("有信息正文", existsText);		
		setModifyFieldValue("无信息正文", zeroText);
		setModifyFieldValue("检查表达式", checkExp);
		setModifyFieldValue("Url", url);	
		setModifyFieldValue("目标", target);
		insert();
	}
	
    /**
     * update
     * @param systemId String
     * @param alertName String
     * @param orders int
     * @param existsText String
     * @param zeroText String
     * @param checkExp String
     * @param url String
     * @param target String
     * @throws UnauthorizedException
     * @throws SQLException
     */
    public void update(String systemId, String alertName, int orders, String existsText, 
    		String zeroText, String checkExp, String url,String target)
    	throws UnauthorizedException, SQLException
    {
		if(StringUtils.isEmpty(alertName)) throw new SQLException("警示名称必须输入!");
		if(StringUtils.isEmpty(existsText)) throw new SQLException("有信息正文必须输入!");
        // Query fields select the row to change and modify fields hold the new values, so system
        // and alert name themselves are never changed here.
        clearQueryField();
        setQueryFieldValue("系统", systemId);
        setQueryFieldValue("警示名称", alertName);
        clearModifyField();
		setModifyFieldValue("次序", String.valueOf(orders));
		setModifyFieldValue("有信息正文", existsText);		
		setModifyFieldValue("无信息正文", zeroText);
		setModifyFieldValue("检查表达式", checkExp);
		setModifyFieldValue("Url", url);
		setModifyFieldValue("目标", target);
        update();
    }
	
	/**
	 * delete
	 * @param systemId String
	 * @param alertName String
	 * @throws UnauthorizedException
	 * @throws SQLException
	 */
	public void delete(String systemId, String alertName) 
		throws UnauthorizedException, SQLException
	{
		// Deletes every row matching system and alert name; with no match nothing is removed.
		clearQueryField();
		setQueryFieldValue("系统", systemId);
		setQueryFieldValue("警示名称", alertName);
		delete();
	}
}
