/*
 * Implements message storage on the DfcUserMessage table, building DbMessage objects for single
 * messages and for lists. Box codes drive the workflow. sendMessage copies a row in box 'S' into a
 * new 'R' row owned by the recipient and marks the original 'T'. deleteMessage moves a row to 'U'
 * or removes it if it is already there, and deleteRecycledMessages removes all of one user's 'U'
 * rows. Each method opens its own statement from DbResource and closes it in finally, and SQL
 * failures are logged and rethrown as UnauthorizedException.
 */
package soja.sysmanager.dbsupport;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import soja.base.RandomStrg;
import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.base.UnauthorizedException;
import soja.database.DbResource;
import soja.database.DbResultSet;
import soja.database.DbStatement;
import soja.database.NoSuchColumnException;
import soja.database.UnsupportedConversionException;
import soja.sysmanager.Message;
import soja.sysmanager.MessageBox;
import soja.sysmanager.MessageManager;
import soja.sysmanager.MessageModual;
import soja.sysmanager.MessageNotFoundException;
import soja.sysmanager.MessageRead;
import soja.sysmanager.SysManagerFactory;
import soja.sysmanager.User;

public class DbMessageManager implements MessageManager {
  private SysManagerFactory	factory;

  public DbMessageManager(SysManagerFactory factory) {
    this.factory = factory;
  }

  @Override
  public Message createMessage(MessageModual modual, User fromUser, User toUser, String subject, String action, String text) throws UnauthorizedException {
    return new DbMessage(modual, fromUser, toUser, subject, action, text, this.factory);
  }

  /**
   * A missing message surfaces as UnauthorizedException, with the not-found reason appended after
   * a blank line.
   */
  @Override
  public Message getMessage(User user, String messageId) throws MessageNotFoundException, UnauthorizedException {
    try {
      Message newMessage = new DbMessage(user, messageId, this.factory);
      return newMessage;
    } catch (MessageNotFoundException e) {
      throw new UnauthorizedException("消息无法找到!\n\n" + e.getMessage());
    }
  }

  /**
   * Chooses between deleting and moving from the box value carried by the passed Message object,
   * rather than re-reading the row's current box.
   */
  @Override
  public void deleteMessage(User user, Message message) throws UnauthorizedException {
    DbStatement dbs = null;
    try {
      dbs = DbResource.createSysDbConnection().createDbStatement();

      String ds_DeleteSql = "Delete From DfcUserMessage Where id = ?";
      String ds_UpdateSql = "Update DfcUserMessage Set box = 'U' Where id = ?";
      // Messages already in the recycle box are deleted, others are moved there
      if ("U".equals(message.getBox().getValue()))
        dbs.setPstmt(ds_DeleteSql);
      else
        dbs.setPstmt(ds_UpdateSql);

      dbs.setString(1, message.getMessageId());
      dbs.executeUpdate();
    } catch (SQLException sqle) {
      SojaLog.log(SojaLevel.WARNING, "执行语句出错!", sqle);
      throw new UnauthorizedException(sqle.getMessage());
    } finally {
      if (dbs != null)
        dbs.close();
    }

  }

  /**
   * Empties one user's recycle box by deleting every row owned by that user with box 'U'.
   */
  @Override
  public void deleteRecycledMessages(User user) throws UnauthorizedException {
    DbStatement dbs = null;
    try {
      dbs = DbResource.createSysDbConnection().createDbStatement();

      String ds_DeleteSql = "Delete From DfcUserMessage Where box = 'U' and userid = ?";
      dbs.setPstmt(ds_DeleteSql);
      dbs.setString(1, user.getUserId());
      dbs.executeUpdate();
    } catch (SQLException sqle) {
      SojaLog.log(SojaLevel.WARNING, "执行语句出错!", sqle);
      throw new UnauthorizedException(sqle.getMessage());
    } finally {
      if (dbs != null)
        dbs.close();
    }

  }

  /**
   * Three steps run on one statement. It reads the sent row's text, insert-selects a copy owned by
   * toUserId with box 'R', isRead 'Y' and the new GUID as id, and then sets the original's box to
   * 'T'. The insert copies only a row still in box 'S', but the final update runs regardless, so a
   * message not in 'S' is marked 'T' with no copy made. The GUID is created up front because it is
   * written directly into the SQL text.
   */
  @Override
  public void sendMessage(User user, Message message) throws UnauthorizedException {
    String dsNewMessageId = RandomStrg.getGUID();

    DbStatement dbs = null;
    try {
      dbs = DbResource.createSysDbConnection().createDbStatement();

      String dsSelectSql = "Select text From DfcUserMessage Where id = ?";
      // Copies the sent message into the receiver's inbox
      String dsInsertSql = "Insert Into DfcUserMessage(id, userId, system, systemName, modual, modualName, fromUserId, fromUserName, toUserId, toUserName, buildDate, box, isRead, subject, action, text)"
          + " Select '"
          + dsNewMessageId
          + "', toUserId, system, systemName, modual, "
          + "modualName, fromUserId, fromUserName, toUserId, toUserName, "
          + "buildDate, 'R', 'Y', subject, action, ? "
          + "From DfcUserMessage Where box = 'S' and id = ?";
      String dsModifySql = "Update DfcUserMessage Set box = 'T' Where id = ?";

      dbs.setPstmt(dsSelectSql);
      dbs.setString(1, message.getMessageId());
      DbResultSet dbrs = dbs.executeDbQuery();

      // A missing source row stops the method before any write; this exception is logged by the
      // generic catch below and rethrown unchanged.
      if (dbrs.getRowCount() <= 0) {
        throw new UnauthorizedException("无法从数据库中获取用户信息.");
      }

      String dsText = dbrs.getRow().getString("text");

      dbs.setPstmt(dsInsertSql);
      dbs.setString(1, dsText);
      dbs.setString(2, message.getMessageId());
      dbs.executeUpdate();

      dbs.setPstmt(dsModifySql);
      dbs.setString(1, message.getMessageId());
      dbs.executeUpdate();
    } catch (SQLException sqle) {
      SojaLog.log(SojaLevel.WARNING, "执行语句出错(sendMessage)!", sqle);
      throw new UnauthorizedException(sqle.getMessage());
    } catch(Exception e) {
      // Catches everything else, such as column lookup failures on the row; UnauthorizedException
      // passes through as is, and other exceptions are wrapped using their message.
      SojaLog.log(SojaLevel.WARNING, "执行语句出错(sendMessage)!", e);
      if (e instanceof UnauthorizedException)
        throw (UnauthorizedException) e;
      throw new UnauthorizedException(e.getMessage());
    } finally {
      if (dbs != null)
        dbs.close();
    }
  }

  /**
   * Builds the filter dynamically: ALL for read or modual drops that condition, so the placeholder
   * numbers shift. For example, with read and modual both not ALL, isRead binds at 3 and modual at
   * 4; with read ALL and modual not ALL, modual binds at 3.
   */
  @Override
  public int getMessageCount(User user, MessageBox box, MessageModual modual, MessageRead read) throws UnauthorizedException {
    DbStatement dbs = null;
    try {
      dbs = DbResource.createSysDbConnection().createDbStatement();
      String ds_Sql = "Select Count(*) From DfcUserMessage Where userId = ? And box = ?";
      if (!(read.equals(MessageRead.ALL)))
        ds_Sql = ds_Sql + " And isRead = ?";
      if (!(modual.equals(MessageModual.ALL)))
        ds_Sql = ds_Sql + " And modual = ?";
      dbs.setPstmt(ds_Sql);
      dbs.setString(1, user.getUserId());
      dbs.setString(2, box.getValue());
      int paramIndex = 3;
      if (!(read.equals(MessageRead.ALL)))
        dbs.setString(paramIndex++, read.getValue());
      if (!(modual.equals(MessageModual.ALL)))
        dbs.setString(paramIndex, modual.getId());

      DbResultSet dbrs = dbs.executeDbQuery();
      if (dbrs.getRowCount() <= 0) {
        throw new UnauthorizedException("无法从数据库中获取消息信息.");
      }

      // Count(*) yields a single row, which is read by column position 1.
      return dbrs.getRow().getInt(1);
    } catch (SQLException sqle) {
      SojaLog.log(SojaLevel.WARNING, "执行语句出错(loadFromDb)!", sqle);
      throw new UnauthorizedException(sqle.getMessage());
    } catch (NoSuchColumnException e) {
      SojaLog.log(SojaLevel.WARNING, "执行语句出错(getOfficePermission): 不可知的列类型!", e);
      throw new UnauthorizedException("不可知的列类型! " + e.getMessage());
    } catch (UnsupportedConversionException e) {
      SojaLog.log(SojaLevel.WARNING, "执行语句出错(getOfficePermission): 不可知的列类型!", e);
      throw new UnauthorizedException("不可知的列类型! " + e.getMessage());
    } finally {
      if (dbs != null)
        dbs.close();
    }

  }

  /**
   * A null or ALL modual means no module filter. Ids are collected first, and then each DbMessage
   * is built from the same result set, which it rewinds and scans for its own id, so building n
   * messages can scan up to n rows each. Listed messages carry no text, and any message that fails
   * construction is skipped silently.
   */
  @Override
  public List getMessages(User user, MessageBox box, MessageModual modual) throws UnauthorizedException {
    DbStatement dbs = null;
    List dv = new ArrayList();
    try {
      dbs = DbResource.createSysDbConnection().createDbStatement();
      String ds_Sql = "Select * From DfcUserMessage Where userId = ? And box = ?";

      boolean filterModual = modual != null && !modual.equals(MessageModual.ALL);
      if (filterModual)
        ds_Sql = ds_Sql + " And modual = ?";

      dbs.setPstmt(ds_Sql);
      dbs.setString(1, user.getUserId());
      dbs.setString(2, box.getValue());
      if (filterModual)
        dbs.setString(3, modual.getId());
      DbResultSet dbrs = dbs.executeDbQuery();

      // Sized from getRowCount; the while loop below relies on next() visiting exactly that many
      // rows.
      String[] ls_Ids = new String[dbrs.getRowCount()];
      int i = 0;
      while (dbrs.next()) {
        ls_Ids[i] = dbrs.getRow().getString("Id");
        i++;
      }

      for (i = 0; i < ls_Ids.length; i++) {
        try {
          Message message = new DbMessage(user, ls_Ids[i], dbrs, factory);
          dv.add(message);
        } catch (MessageNotFoundException e) {
          // NOP
        }
      }

      return dv;
    } catch (SQLException sqle) {
      SojaLog.log(SojaLevel.WARNING, "执行语句出错(loadFromDb)!", sqle);
      throw new UnauthorizedException(sqle.getMessage());
    } catch (NoSuchColumnException e) {
      SojaLog.log(SojaLevel.WARNING, "执行语句出错(getOfficePermission): 不可知的列类型!", e);
      throw new UnauthorizedException("不可知的列类型! " + e.getMessage());
    } finally {
      if (dbs != null)
        dbs.close();
    }

  }
}
