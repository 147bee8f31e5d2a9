/*
 * Represents one row of the DfcUserMessage table as a user message, built in one of three ways: by
 * creating the row, by reading it by id for one user, or by copying it from a result set the
 * manager already fetched. The creating constructor fills its fields from the sender, the
 * recipient and the factory's system info, and then insertIntoDb writes the row and assigns a GUID
 * id. An empty id afterwards means the insert failed. The by-id constructor calls loadFromDb,
 * which sets isRead to 'N' before selecting the row. set changes the editable fields in memory and
 * writes them back through saveToDb.
 */
package soja.sysmanager.dbsupport;

import java.sql.Date;
import java.sql.SQLException;

import soja.base.RandomStrg;
import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.base.StringUtils;
import soja.base.UnauthorizedException;
import soja.database.DbResource;
import soja.database.DbResultSet;
import soja.database.DbStatement;
import soja.database.NoSuchColumnException;
import soja.database.UnsupportedConversionException;
import soja.sysmanager.Message;
import soja.sysmanager.MessageBox;
import soja.sysmanager.MessageModual;
import soja.sysmanager.MessageNotFoundException;
import soja.sysmanager.MessageRead;
import soja.sysmanager.SysManagerFactory;
import soja.sysmanager.User;

public class DbMessage implements Message {
  private static final long serialVersionUID = 7187288136240265576L;
  /**
   * Starts empty and stays empty if insertIntoDb fails; the creating constructor checks its length
   * to detect that failure.
   */
  private String			messageId = "";
  /**
   * Not serialized, so a deserialized instance has a null factory; in the code here it is only
   * read while a new message is being constructed.
   */
  private transient SysManagerFactory	factory;

  /**
   * Owner of the row, which every per-user query filters on; sender and receiver are kept
   * separately in fromUserId and toUserId.
   */
  private String			userId;
  private String			systemId;
  private String			systemName;
  private MessageModual		modual;
  private String			fromUserId;
  private String			fromUserName;
  private String			toUserId;
  private String			toUserName;
  private MessageBox		box;
  private String			subject;
  private String			action;
  private String			text;
  /**
   * buildDate and read stay null after the creating constructor, because the insert lets the
   * database set buildDate to SysDate and isRead to 'Y' and never reads them back.
   */
  private Date				buildDate;
  private MessageRead		read;

  public DbMessage() {
    // NOP.
  }

  /**
   * Creates a new sent message owned by the sender: userId is the sender's id and the box is SEND.
   * Throws UnauthorizedException when the insert left messageId empty, so a returned instance
   * always carries a stored row id.
   */
  protected DbMessage(MessageModual modual, User fromUser, User toUser, String subject, String action, String text, SysManagerFactory factory) throws UnauthorizedException {
    this.factory = factory;

    this.userId = fromUser.getUserId();
    this.systemId = this.factory.getSystemInfo().getSystemId();
    this.systemName = factory.getSystemInfo().getSystemName();

    this.modual = modual;
    this.fromUserId = fromUser.getUserId();
    this.fromUserName = fromUser.getUserName();
    this.toUserId = toUser.getUserId();
    this.toUserName = toUser.getUserName();
    this.box = MessageBox.SEND;

    this.subject = subject;
    this.action = action;
    this.text = text;

    insertIntoDb();
    if (this.messageId.length() == 0)
      throw new UnauthorizedException("无法写信息表!");
  }

  /**
   * Fills the fields from the first row in dbrsMessage whose id column equals messageId, rewinding
   * the result set first so every call scans from the start. If no row matches, no exception is
   * raised and only messageId and userId are set. The text column is never copied, so getText
   * returns null for messages built this way.
   */
  protected DbMessage(User user, String messageId, DbResultSet dbrsMessage, SysManagerFactory factory) throws UnauthorizedException, MessageNotFoundException {
    try {
      if (messageId == null)
        throw new MessageNotFoundException();

      // The stored id is upper-cased and trimmed, for example " ab12 " becomes "AB12", while the
      // row comparison below uses the argument exactly as passed.
      this.messageId = messageId.toUpperCase().trim();
      this.factory = factory;

      this.userId = user.getUserId();

      // 从结果集中返回信息
      for (dbrsMessage.beforeFirst(); dbrsMessage.next();) {
        if (!StringUtils.equals(dbrsMessage.getRow().getString("id"), messageId))
          continue;

        this.userId = dbrsMessage.getRow().getString("userId");
        this.systemId = dbrsMessage.getRow().getString("system");
        this.systemName = dbrsMessage.getRow().getString("systemName");

        this.modual = MessageModual.parse(dbrsMessage.getRow().getString("modual"), dbrsMessage.getRow().getString("modualName"));
        this.fromUserId = dbrsMessage.getRow().getString("fromUserId");
        this.fromUserName = dbrsMessage.getRow().getString("fromUserName");
        this.toUserId = dbrsMessage.getRow().getString("toUserId");
        this.toUserName = dbrsMessage.getRow().getString("toUserName");
        this.buildDate = dbrsMessage.getRow().getDate("buildDate");
        this.box = MessageBox.parse(dbrsMessage.getRow().getString("box"));
        this.read = MessageRead.parse(dbrsMessage.getRow().getString("isRead"));

        this.subject = dbrsMessage.getRow().getString("subject");
        this.action = dbrsMessage.getRow().getString("action");
        this.text = null;

        break;
      }
    } catch (NoSuchColumnException e) {
      // Column lookup and type conversion failures are both reported as a missing message.
      throw new MessageNotFoundException(e.getMessage());
    } catch (UnsupportedConversionException e) {
      throw new MessageNotFoundException(e.getMessage());
    }

  }

  /**
   * Loads one message by id for the given user; loadFromDb filters on both userId and Id, so
   * another user's message id ends in MessageNotFoundException.
   */
  protected DbMessage(User user, String messageId, SysManagerFactory factory) throws UnauthorizedException, MessageNotFoundException {
    if (messageId == null)
      throw new MessageNotFoundException();

    this.messageId = messageId.toUpperCase().trim();
    this.factory = factory;

    this.userId = user.getUserId();
    loadFromDb();
  }

  @Override
  public String getMessageId() {
    return this.messageId;
  }

  @Override
  public String getUserId() {
    return this.userId;
  }

  @Override
  public String getSystemId() {
    return this.systemId;
  }

  @Override
  public String getSystemName() {
    return this.systemName;
  }

  @Override
  public MessageModual getModual() {
    return this.modual;
  }

  @Override
  public String getFromUserId() {
    return this.fromUserId;
  }

  @Override
  public String getFromUserName() {
    return this.fromUserName;
  }

  @Override
  public String getToUserId() {
    return this.toUserId;
  }

  @Override
  public String getToUserName() {
    return this.toUserName;
  }

  @Override
  public Date getBuildDate() {
    return this.buildDate;
  }

  @Override
  public MessageBox getBox() {
    return this.box;
  }

  @Override
  public MessageRead getRead() {
    return this.read;
  }

  @Override
  public String getSubject() {
    return this.subject;
  }

  @Override
  public String getAction() {
    return this.action;
  }

  @Override
  public String getText() {
    return this.text;
  }

  /**
   * Only modual, recipient, subject, action and text can change here; owner, sender, box and dates
   * keep their values. Returns whatever saveToDb reports.
   */
  @Override
  public boolean set(MessageModual modual, User toUser, String subject, String action, String text) throws UnauthorizedException {
    this.modual = modual;
    this.toUserId = toUser.getUserId();
    this.toUserName = toUser.getUserName();

    this.subject = subject;
    this.action = action;
    this.text = text;

    return saveToDb();
  }

  @Override
  public String toString() {
    return messageId;
  }

  /**
   * Runs two statements on one DbStatement: first an update setting isRead to 'N' for this user
   * and id, then the select, so the read flag loaded afterwards comes from the updated row. No
   * matching row throws MessageNotFoundException; every failure is logged and turned into
   * MessageNotFoundException, and the statement is closed in finally.
   */
  private void loadFromDb() throws MessageNotFoundException {
    DbStatement dbs = null;
    try {
      dbs = DbResource.createSysDbConnection().createDbStatement();

      String LOAD_Message_BY_ID = "Select * From DfcUserMessage Where userId = ? And Id = ?";
      String dsUpdateRead = "Update DfcUserMessage Set isRead = 'N' Where userId = ? And Id = ?";

      dbs.setPstmt(dsUpdateRead);
      dbs.setString(1, this.userId);
      dbs.setString(2, messageId);
      dbs.executeUpdate();

      dbs.setPstmt(LOAD_Message_BY_ID);
      dbs.setString(1, this.userId);
      dbs.setString(2, messageId);

      DbResultSet dbrs = dbs.executeDbQuery();
      if (dbrs.getRowCount() <= 0)
        throw new MessageNotFoundException("无法从数据库中获取用户信息.");

      this.userId = dbrs.getRow().getString("userId");
      this.systemId = dbrs.getRow().getString("system");
      this.systemName = dbrs.getRow().getString("systemName");

      this.modual = MessageModual.parse(dbrs.getRow().getString("modual"), dbrs.getRow().getString("modualName"));
      this.fromUserId = dbrs.getRow().getString("fromUserId");
      this.fromUserName = dbrs.getRow().getString("fromUserName");
      this.toUserId = dbrs.getRow().getString("toUserId");
      this.toUserName = dbrs.getRow().getString("toUserName");
      this.buildDate = dbrs.getRow().getDate("buildDate");
      this.box = MessageBox.parse(dbrs.getRow().getString("box"));
      this.read = MessageRead.parse(dbrs.getRow().getString("isRead"));

      this.subject = dbrs.getRow().getString("subject");
      this.action = dbrs.getRow().getString("action");
      this.text = dbrs.getRow().getString("text");
    } catch (SQLException sqle) {
      SojaLog.log(SojaLevel.WARNING, "执行语句出错(loadFromDb)!", sqle);
      throw new MessageNotFoundException(sqle.getMessage());
    } catch (NoSuchColumnException e) {
      SojaLog.log(SojaLevel.WARNING, "执行语句出错(loadFromDb): 不可知的列类型!", e);
      throw new MessageNotFoundException("不可知的列类型! " + e.getMessage());
    } catch (UnsupportedConversionException e) {
      SojaLog.log(SojaLevel.WARNING, "执行语句出错(loadFromDb): 不可知的列类型!", e);
      throw new MessageNotFoundException("无法转换类型! " + e.getMessage());
    } catch (UnauthorizedException e) {
      SojaLog.log(SojaLevel.WARNING, "无法产生数据库连接(loadFromDb)!", e);
      throw new MessageNotFoundException("无法转换类型! " + e.getMessage());
    } finally {
      if (dbs != null)
        dbs.close();
    }

  }

  /**
   * Assigns a fresh GUID as messageId and binds fourteen parameters; buildDate comes from SysDate
   * and isRead starts as 'Y'. Any SQL or connection failure is logged and resets the id to "",
   * which the creating constructor turns into UnauthorizedException, instead of propagating.
   */
  private void insertIntoDb() {
    DbStatement dbs = null;
    try {
      dbs = DbResource.createSysDbConnection().createDbStatement();

      String dsInsertSql = "Insert Into DfcUserMessage"
          + "(id, userId, system, systemName, modual, modualName, fromUserId, fromUserName, toUserId, toUserName, buildDate, box, isRead, subject, action, text)"
          + "Values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, SysDate, ?, 'Y', ?, ?, ?)";

      dbs.setPstmt(dsInsertSql);
      this.messageId = RandomStrg.getGUID();
      dbs.setString(1, this.messageId);
      dbs.setString(2, this.userId);
      dbs.setString(3, this.systemId);
      dbs.setString(4, this.systemName);
      dbs.setString(5, this.modual.getId());
      dbs.setString(6, this.modual.getName());
      dbs.setString(7, this.fromUserId);
      dbs.setString(8, this.fromUserName);
      dbs.setString(9, this.toUserId);
      dbs.setString(10, this.toUserName);
      dbs.setString(11, this.box.getValue());
      dbs.setString(12, this.subject);
      dbs.setString(13, this.action);
      dbs.setString(14, this.text);

      dbs.executeUpdate();
    } catch (SQLException sqle) {
      SojaLog.log(SojaLevel.WARNING, "执行语句出错(insertIntoDb)!", sqle);
      this.messageId = "";
    } catch (UnauthorizedException e) {
      SojaLog.log(SojaLevel.WARNING, "无法产生数据库连接(insertIntoDb)!", e);
      this.messageId = "";
    } finally {
      if (dbs != null)
        dbs.close();
    }
  }

  /**
   * Updates the row by Id alone, with no userId condition. Returns true whenever executeUpdate
   * reports zero or more rows, so an id with no matching row still yields true. SQLException
   * becomes UnauthorizedException, and a connection failure propagates as thrown.
   */
  private boolean saveToDb() throws UnauthorizedException {
    String ls_Sql = "Update DfcUserMessage Set modual = ?, modualName = ?, toUserId = ?, toUserName = ?, subject = ?, action = ?, text = ? Where Id = ?";

    DbStatement dbs = null;
    try {
      dbs = DbResource.createSysDbConnection().createDbStatement();
      dbs.setPstmt(ls_Sql);
      dbs.setString(1, this.modual.getId());
      dbs.setString(2, this.modual.getName());
      dbs.setString(3, this.toUserId);
      dbs.setString(4, this.toUserName);
      dbs.setString(5, this.subject);
      dbs.setString(6, this.action);
      dbs.setString(7, this.text);
      dbs.setString(8, messageId);

      return dbs.executeUpdate() >= 0;
    } catch (SQLException e) {
      throw new UnauthorizedException("无法写信息表!(" + e.getMessage() + ")");
    } finally {
      if (dbs != null)
        dbs.close();
    }
  }

}
