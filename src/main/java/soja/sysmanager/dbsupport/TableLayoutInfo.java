package soja.sysmanager.dbsupport;

import java.sql.SQLException;

import soja.base.RandomStrg;
import soja.base.StringUtils;
import soja.base.UnauthorizedException;
import soja.database.DbFieldType;
import soja.database.DbResultSet;
import soja.database.DbTable;

/**
 * 布局信息
 * 对应表为：DfcLayoutInfo
 */
public class TableLayoutInfo extends DbTable {
    
    /**
     * Maps display names to DfcLayoutInfo columns; row, column and span positions are integers,
     * while width and height stay free text.
     */
    public TableLayoutInfo()
    {
        setTableName("DfcLayoutInfo");
        appendField("ID", "id", DbFieldType.STRING);
        appendField("系统", "system", DbFieldType.STRING);
        appendField("标题", "titleName", DbFieldType.STRING);
        appendField("起始行", "startRow", DbFieldType.INT);
        appendField("起始列", "startCol", DbFieldType.INT);		
        appendField("行跨度", "rowSpan", DbFieldType.INT);
        appendField("列跨度", "colSpan", DbFieldType.INT);
		appendField("宽度", "width", DbFieldType.STRING);		
        appendField("高度", "height", DbFieldType.STRING);
        appendField("边框类型", "borderType", DbFieldType.STRING);    	
        appendField("类名称", "className", DbFieldType.STRING);
        appendField("是否使用", "isUsed", DbFieldType.STRING);
        appendField("设置URL", "setUrl", DbFieldType.STRING);
    }

    /**
     * 取得系统中布局设置
     * @param system String
     * @return DbResultSet
     * @throws SQLException
     */
    public DbResultSet getLayouts(String system) throws SQLException
    {
        clearQueryField();
        setQueryFieldValue("系统", system);
        // Sorting by start row, then start column, then column span gives grid reading order, left
        // to right within each row.
        setOrderField("起始行", true);
		setOrderField("起始列", true);
		setOrderField("列跨度", true);
        return executeDbQuery();
    }
    
    /**
     * getLayout
     * @param system String
     * @param id String
     * @return DbResultSet
     * @throws SQLException
     */
    public DbResultSet getLayout(String system, String id) throws SQLException
    {
        clearQueryField();
        setQueryFieldValue("系统", system);
        // Queries by "ID" here, while update and delete use "id" and insert writes "Id"; all three
        // rely on the base class matching names regardless of case.
        setQueryFieldValue("ID", id);
        return executeDbQuery();
    }

	/**
	 * insert
	 * @param systemId String
	 * @param titleName String
	 * @param startRow int
	 * @param startCol int
	 * @param rowSpan int
	 * @param colSpan int
	 * @param width String
	 * @param height String
	 * @param borderType String
	 * @param className String
	 * @param isUsed boolean
	 * @param setUrl String
	 * @throws UnauthorizedException
	 * @throws SQLException
	 */
	public void insert(String systemId, String titleName,int startRow, int startCol, 
		             int rowSpan, int colSpan, String width, String height,
		             String borderType, String className, boolean isUsed, String setUrl) 
		throws UnauthorizedException, SQLException	
	{
		// Title and class name are required; an empty value stops the call before any field is
		// set.
		if(StringUtils.isEmpty(titleName)) throw new SQLException("标题必须输入!");
		if(StringUtils.isEmpty(className)) throw new SQLException("类名称必须输入!");

		clearModifyField();
		// A new GUID becomes the key on every insert, so the same layout can be added twice as two
		// separate rows.
		setModifyFieldValue("Id", RandomStrg.getGUID());
		setModifyFieldValue("系统", systemId);
		setModifyFieldValue("标题", titleName);
		setModifyFieldValue("起始行", String.valueOf(startRow));
		setModifyFieldValue("起始列", String.valueOf(startCol));
		setModifyFieldValue("行跨度", String.valueOf(rowSpan));
		setModifyFieldValue("列跨度", String.valueOf(colSpan));
		setModifyFieldValue("宽度", width);
		setModifyFieldValue("高度", height);
		setModifyFieldValue("边框类型", borderType);
		setModifyFieldValue("类名称", className);		
		// isUsed is stored as "Y" or "N", the same as in the broadcast table.
		setModifyFieldValue("是否使用", isUsed ? "Y" : "N");
		setModifyFieldValue("设置URL", setUrl);
		insert();
	}
	
    /**
     * update
     * @param systemId String
     * @param id String
     * @param titleName String
     * @param startRow int
     * @param startCol int
     * @param rowSpan int
     * @param colSpan int
     * @param width String
     * @param height String
     * @param borderType String
     * @param className String
     * @param isUsed boolean
     * @param setUrl String
     * @throws UnauthorizedException
     * @throws SQLException
     */
    public void update(String systemId, String id, String titleName,int startRow, int startCol, 
    		           int rowSpan, int colSpan, String width, String height,
    		           String borderType, String className, boolean isUsed, String setUrl)
    	throws UnauthorizedException, SQLException
    {
		if(StringUtils.isEmpty(titleName)) throw new SQLException("标题必须输入!");
		if(StringUtils.isEmpty(className)) throw new SQLException("类名称必须输入!");
        // System and id choose the row, and both are kept out of the modify set so the key is
        // never rewritten.
        clearQueryField();
		setQueryFieldValue("系统", systemId);
		setQueryFieldValue("id", id);
        clearModifyField();
		setModifyFieldValue("标题", titleName);
		setModifyFieldValue("起始行", String.valueOf(startRow));
		setModifyFieldValue("起始列", String.valueOf(startCol));
		setModifyFieldValue("行跨度", String.valueOf(rowSpan));
		setModifyFieldValue("列跨度", String.valueOf(colSpan));
		setModifyFieldValue("宽度", width);
		setModifyFieldValue("高度", height);
		setModifyFieldValue("边框类型", borderType);
		setModifyFieldValue("类名称", className);		
		setModifyFieldValue("是否使用", isUsed ? "Y" : "N");
		setModifyFieldValue("设置URL", setUrl);
        update();
    }
	
	/**
	 * delete
	 * @param systemId String
	 * @param id String
	 * @throws UnauthorizedException
	 * @throws SQLException
	 */
	public void delete(String systemId, String id) 
		throws UnauthorizedException, SQLException
	{
		// Matches both system and id, so an id from another system deletes nothing.
		clearQueryField();
		setQueryFieldValue("系统", systemId);
		setQueryFieldValue("id", id);
		delete();
	}
}
