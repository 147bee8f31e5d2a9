/*
 * Loads and changes the broadcast messages that belong to the current system. Each method opens a
 * new system database connection and hands it to a fresh TableBroadcastInfo, which runs the SQL.
 * The factory supplies the system id that scopes queries, inserts and updates. It also supplies
 * the user manager that turns each row's user id into a User. Result rows are copied column by
 * column into BroadcastImpl objects. Every SQL failure that is caught is logged at WARNING and
 * rethrown as an UnauthorizedException that carries only the original message.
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
import soja.sysmanager.Broadcast;
import soja.sysmanager.BroadcastManager;
import soja.sysmanager.SysManagerFactory;
import soja.sysmanager.User;
import soja.sysmanager.impl.BroadcastImpl;

public class DbBroadcastManager implements BroadcastManager {
	/**
	 * Shared by all methods and read on every call, so a change in the factory's system info is
	 * picked up by the next call.
	 */
	private SysManagerFactory factory;

    // Constructor
    public DbBroadcastManager(SysManagerFactory factory) {
        this.factory = factory;
    }

    /**
     * Returns the broadcasts of the current system in result-set order, or an empty list when
     * there are no rows. Any exception, including one from the per-row user lookup, drops the
     * partly built list and surfaces as an UnauthorizedException.
     */
    public List getBroadcasts() throws UnauthorizedException {
        List broadcasts = new ArrayList();
        TableBroadcastInfo tableBroadcastInfo;
        DbConnection dbConnection;
        BroadcastImpl broadcast;
        DbResultSet dbrs;
        Row row;
        String systemId;

        // Read before the try, so an exception thrown here is neither logged nor wrapped.
        systemId = factory.getSystemInfo().getSystemId();
        tableBroadcastInfo = new TableBroadcastInfo();
        try {
            dbConnection = DbResource.createSysDbConnection();
            tableBroadcastInfo.setDbConnection(dbConnection);
            dbrs = tableBroadcastInfo.getBroadcasts(systemId);
            while (dbrs.next()) {
                row = dbrs.getRow();
                broadcast = new BroadcastImpl();
                broadcast.setId(row.getString("ID"));
                broadcast.setType(row.getString("类别"));
                broadcast.setTitle(row.getString("标题"));
                broadcast.setText(row.getString("正文"));
                broadcast.setUrl(row.getString("Url"));
                broadcast.setTarget(row.getString("目标"));
                // The top flag falls back to the default false and the used flag to the default
                // true, as passed to StringUtils.toBoolean.
                broadcast.setTop(StringUtils.toBoolean(row.getString("是否置顶"), false));
                broadcast.setUsed(StringUtils.toBoolean(row.getString("是否使用"), true));
                // Each row triggers its own user-manager lookup, so a result of N rows makes N
                // lookups.
                broadcast.setUser(factory.getUserManager().getUser(row.getString("用户Id")));
                broadcast.setBuildDate(row.getDate("日期"));

                broadcasts.add(broadcast);
            }
        } catch (Exception e) {
            SojaLog.log(SojaLevel.WARNING, e);
            throw new UnauthorizedException(e.getMessage());
        }
        return broadcasts;
    }

    /**
     * Reads the single row that matches the system id and the given id, and fills a BroadcastImpl
     * from it. Only the first row is used if more than one comes back.
     */
    public Broadcast getBroadcast(String id) throws UnauthorizedException {
        TableBroadcastInfo tableBroadcastInfo = new TableBroadcastInfo();
        DbConnection dbConnection;
        BroadcastImpl broadcast;
        DbResultSet dbrs;
        Row row;
        String systemId;

        systemId = factory.getSystemInfo().getSystemId();
        try {
            broadcast = new BroadcastImpl();
            dbConnection = DbResource.createSysDbConnection();
            tableBroadcastInfo.setDbConnection(dbConnection);
            dbrs = tableBroadcastInfo.getBroadcast(systemId, id);
            if (dbrs.next()) {
                row = dbrs.getRow();
                // The id comes from the argument, not from the row's ID column.
                broadcast.setId(id);
                broadcast.setType(row.getString("类别"));
                broadcast.setTitle(row.getString("标题"));
                broadcast.setText(row.getString("正文"));
                broadcast.setUrl(row.getString("Url"));
                broadcast.setTarget(row.getString("目标"));
                broadcast.setTop(StringUtils.toBoolean(row.getString("是否置顶"), false));
                broadcast.setUsed(StringUtils.toBoolean(row.getString("是否使用"), true));
                broadcast.setUser(factory.getUserManager().getUser(row.getString("用户Id")));
                broadcast.setBuildDate(row.getDate("日期"));

                return broadcast;
            } else {
                // Thrown inside the try, so the catch below logs it and throws a new
                // UnauthorizedException with the same message.
                throw new UnauthorizedException("广播消息没有找到");
            }
        } catch (Exception e) {
            SojaLog.log(SojaLevel.WARNING, e);
            throw new UnauthorizedException(e.getMessage());
        }
    }

    /**
     * Stores a new broadcast under the current system and the given user's id. No id is passed in.
     * Only SQLException is wrapped, so a null user raises a NullPointerException that escapes
     * unlogged.
     */
    public void insertBroadcast(User user, String broadcastType, String broadcastTitle, String broadcastText, String url, String target, boolean isTop, boolean isUsed) throws UnauthorizedException {
        TableBroadcastInfo tableBroadcastInfo = new TableBroadcastInfo();
        DbConnection dbConnection;
        String systemId;
        String userId;

        try {
            dbConnection = DbResource.createSysDbConnection();
            tableBroadcastInfo.setDbConnection(dbConnection);

            systemId = factory.getSystemInfo().getSystemId();
            user.getUserId();
            userId = user.getUserId();
            tableBroadcastInfo.insertBroadcast(systemId, broadcastType, broadcastTitle, broadcastText, url, target, isTop, isUsed, userId);
        } catch (SQLException e) {
            SojaLog.log(SojaLevel.WARNING, e);
            throw new UnauthorizedException(e.getMessage());
        }
    }

    public void updateBroadcast(Broadcast broadcast, String broadcastType, String broadcastTitle, String broadcastText, String url, String target, boolean isTop, boolean isUsed) throws UnauthorizedException {
        TableBroadcastInfo tableBroadcastInfo = new TableBroadcastInfo();
        DbConnection dbConnection;
        String systemId;

        try {
            dbConnection = DbResource.createSysDbConnection();
            tableBroadcastInfo.setDbConnection(dbConnection);

            systemId = factory.getSystemInfo().getSystemId();
            // The row is found by the broadcast's id and system id. The user id written back comes
            // from the broadcast's existing user, so the owner stays the same. A broadcast with no
            // user throws NullPointerException.
            tableBroadcastInfo.updateBroadcast(broadcast.getId(), systemId, broadcastType, broadcastTitle, broadcastText, url, target, isTop, isUsed, broadcast.getUser().getUserId());
        } catch (SQLException e) {
            SojaLog.log(SojaLevel.WARNING, e);
            throw new UnauthorizedException(e.getMessage());
        }
    }

    public void deleteBroadcast(Broadcast broadcast) throws UnauthorizedException {
        TableBroadcastInfo tableBroadcastInfo = new TableBroadcastInfo();
        DbConnection dbConnection;

        try {
            dbConnection = DbResource.createSysDbConnection();
            tableBroadcastInfo.setDbConnection(dbConnection);
            // The delete is keyed by the broadcast id alone, with no system id.
            tableBroadcastInfo.deleteBroadcast(broadcast.getId());
        } catch (SQLException e) {
            SojaLog.log(SojaLevel.WARNING, e);
            throw new UnauthorizedException(e.getMessage());
        }
    }
}
