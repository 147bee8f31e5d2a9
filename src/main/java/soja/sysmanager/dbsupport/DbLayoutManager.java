/*
 * Reads and changes the desktop layout entries of the current system through TableLayoutInfo. Each
 * call opens its own system database connection, gives it to a new TableLayoutInfo, and passes the
 * factory's system id so that every statement is scoped to one system. Read methods copy grid
 * position, span, size, border, class name, used flag and setup URL from each row into a
 * LayoutImpl. Failures are logged at WARNING and rethrown as UnauthorizedException with the
 * original message.
 */
package soja.sysmanager.dbsupport;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.base.StringUtils;
import soja.base.UnauthorizedException;
import soja.database.DbConnection;
import soja.database.DbResource;
import soja.database.DbResultSet;
import soja.database.Row;
import soja.sysmanager.Layout;
import soja.sysmanager.LayoutManager;
import soja.sysmanager.SysManagerFactory;
import soja.sysmanager.impl.LayoutImpl;

public class DbLayoutManager implements LayoutManager {
	/**
	 * Used only to look up the current system id on each call.
	 */
	private SysManagerFactory factory;

    // Constructor
    public DbLayoutManager(SysManagerFactory factory) {
        this.factory = factory;
    }

    /**
     * Returns every layout row of the current system in result-set order, or an empty list when
     * there are none. A failure on any row drops the whole list.
     */
    public List getLayouts() throws UnauthorizedException {
        List layouts = new ArrayList();
        TableLayoutInfo tableLayoutInfo;
        DbConnection dbConnection;
        LayoutImpl layout;
        DbResultSet dbrs;
        Row row;

        tableLayoutInfo = new TableLayoutInfo();
        try {
            dbConnection = DbResource.createSysDbConnection();
            tableLayoutInfo.setDbConnection(dbConnection);
            dbrs = tableLayoutInfo.getLayouts(this.factory.getSystemInfo().getSystemId());
            while (dbrs.next()) {
                row = dbrs.getRow();
                layout = new LayoutImpl();
                layout.setId(row.getString("ID"));
                layout.setTitle(row.getString("标题"));
                // Position and span are read as ints, while width and height stay as text.
                layout.setStartRow(row.getInt("起始行"));
                layout.setStartCol(row.getInt("起始列"));
                layout.setRowSpan(row.getInt("行跨度"));
                layout.setColSpan(row.getInt("列跨度"));
                layout.setWidth(row.getString("宽度"));
                layout.setHeight(row.getString("高度"));
                layout.setBorderType(row.getString("边框类型"));
                layout.setClassName(row.getString("类名称"));
                // The used flag defaults to true, as passed to StringUtils.toBoolean.
                layout.setUsed(StringUtils.toBoolean(row.getString("是否使用"), true));
                layout.setSetupUrl(row.getString("设置URL"));
                layouts.add(layout);
            }
        } catch (Exception e) {
            SojaLog.log(SojaLevel.WARNING, e);
            throw new UnauthorizedException(e.getMessage());
        }
        return layouts;
    }

    /**
     * Looks up one layout by system id and id, using only the first row. Unlike broadcasts, the id
     * is taken from the row's ID column.
     */
    public Layout getLayout(String id) throws UnauthorizedException {
        TableLayoutInfo tableLayoutInfo;
        DbConnection dbConnection;
        LayoutImpl layout;
        DbResultSet dbrs;
        Row row;

        tableLayoutInfo = new TableLayoutInfo();
        try {
            dbConnection = DbResource.createSysDbConnection();
            tableLayoutInfo.setDbConnection(dbConnection);
            dbrs = tableLayoutInfo.getLayout(this.factory.getSystemInfo().getSystemId(), id);
            if (dbrs.next()) {
                row = dbrs.getRow();
                layout = new LayoutImpl();
                layout.setId(row.getString("ID"));
                layout.setTitle(row.getString("标题"));
                layout.setStartRow(row.getInt("起始行"));
                layout.setStartCol(row.getInt("起始列"));
                layout.setRowSpan(row.getInt("行跨度"));
                layout.setColSpan(row.getInt("列跨度"));
                layout.setWidth(row.getString("宽度"));
                layout.setHeight(row.getString("高度"));
                layout.setBorderType(row.getString("边框类型"));
                layout.setClassName(row.getString("类名称"));
                layout.setUsed(StringUtils.toBoolean(row.getString("是否使用"), true));
                layout.setSetupUrl(row.getString("设置URL"));
                return layout;
            } else {
                // Caught by the catch below, logged, and rethrown as a new UnauthorizedException
                // with the same message.
                throw new UnauthorizedException("桌面信息没有找到");
            }
        } catch (Exception e) {
            SojaLog.log(SojaLevel.WARNING, e);
            throw new UnauthorizedException(e.getMessage());
        }
    }

	/**
	 * Inserts a layout under the current system. This method catches Exception, so any failure,
	 * including a runtime one, is logged and wrapped.
	 */
	public void insertLayout(String titleName, int startRow, int startCol, int rowSpan, int colSpan, String width, String height, String borderType, String className, boolean isUsed, String setUrl) throws UnauthorizedException {
		TableLayoutInfo tableLayoutInfo = new TableLayoutInfo();
		DbConnection dbConnection;
        try {
            dbConnection = DbResource.createSysDbConnection();
            tableLayoutInfo.setDbConnection(dbConnection);
            tableLayoutInfo.insert(this.factory.getSystemInfo().getSystemId(), titleName, startRow, startCol, rowSpan, colSpan, width, height, borderType, className, isUsed, setUrl);
        } catch (Exception e) {
            SojaLog.log(SojaLevel.WARNING, e);
            throw new UnauthorizedException(e.getMessage());
        }
	}

	/**
	 * Updates the row keyed by the system id and layout.getId(). Only SQLException is caught here,
	 * so a null layout throws an unwrapped NullPointerException.
	 */
	public void updateLayout(Layout layout, String titleName, int startRow, int startCol, int rowSpan, int colSpan, String width, String height, String borderType, String className, boolean isUsed, String setUrl) throws UnauthorizedException {
        TableLayoutInfo tableLayoutInfo = new TableLayoutInfo();
        DbConnection dbConnection;
        try {
            dbConnection = DbResource.createSysDbConnection();
            tableLayoutInfo.setDbConnection(dbConnection);
            tableLayoutInfo.update(this.factory.getSystemInfo().getSystemId(), layout.getId(), titleName, startRow, startCol, rowSpan, colSpan, width, height, borderType, className, isUsed, setUrl);
        } catch (SQLException e) {
            SojaLog.log(SojaLevel.WARNING, e);
            throw new UnauthorizedException(e.getMessage());
        }
	}

    /**
     * The delete is scoped by both the system id and the layout id, so a layout from another
     * system is not matched.
     */
    public void deleteLayout(Layout layout) throws UnauthorizedException {
        TableLayoutInfo tableLayoutInfo = new TableLayoutInfo();
        DbConnection dbConnection;

        try {
            dbConnection = DbResource.createSysDbConnection();
            tableLayoutInfo.setDbConnection(dbConnection);
            tableLayoutInfo.delete(this.factory.getSystemInfo().getSystemId(), layout.getId());
        } catch (SQLException e) {
            SojaLog.log(SojaLevel.WARNING, e);
            throw new UnauthorizedException(e.getMessage());
        }
    }
}
