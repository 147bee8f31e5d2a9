/*
 * Represents one office stored in the system database. Its ID grows by two characters per level of
 * the hierarchy, so a child's ID is its parent's ID plus two characters. One constructor inserts a
 * new office and derives its ID from the highest sibling ID. Two constructors load an existing row
 * through TableOfficeInfo, and one picks the office out of preloaded office and office-system
 * rows. Code and name edits are written back with saveOffice after a uniqueness check, user links
 * go through TableUserOffice, and parent, sub-office, system and property calls are delegated to
 * the managers of the SysManagerFactory.
 */
package soja.sysmanager.dbsupport;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.base.StringUtils;
import soja.base.UnauthorizedException;
import soja.database.DbConnection;
import soja.database.DbResource;
import soja.database.DbResultSet;
import soja.database.DbStatement;
import soja.database.NoSuchColumnException;
import soja.database.Row;
import soja.sysmanager.Office;
import soja.sysmanager.OfficeNotFoundException;
import soja.sysmanager.SysManagerFactory;
import soja.sysmanager.SystemInfo;
import soja.sysmanager.User;

/**
 * Equality is by office ID only: equals(Object) accepts only a DbOffice, while the equals(Office)
 * overload compares against any Office.
 */
public class DbOffice implements Office {

  private static final long serialVersionUID = -6529966414376753113L;

  /**
   * 父单位ID
   */
  private String parentOfficeId;
  /**
   * Hierarchical ID. Its length divided by two is the level, and dropping its last two characters
   * gives the parent's ID.
   */
  private String officeId;
  private String officeCode;
  private String officeName;
  /**
   * Lazily filled cache of the parent office. It stays null for top-level IDs of two characters or
   * fewer.
   */
  private Office officeParent;
  /**
   * Transient, so it is left out of serialization and is null in a deserialized instance; every
   * manager lookup in this class goes through it.
   */
  private transient SysManagerFactory factory;


  /**
   * Starts with empty ID strings and a null code and name, and touches no database.
   */
  public DbOffice() {
    parentOfficeId = "";
    officeId = "";
    officeCode = null;
    officeName = null;
    officeParent = null;
  }

  /**
   * 根据上一级单位ID、单位代码、单位名称实例化单位对象
   * @param parentOfficeId 上一级单位ID
   * @param officeCode 单位代码
   * @param officeName 单位名称
   * @param factory SysManagerFactory
   * @throws UnauthorizedException
   * @throws OfficeNotFoundException
   */
  protected DbOffice(String parentOfficeId, String officeCode, String officeName,
                     SysManagerFactory factory) throws UnauthorizedException,
      OfficeNotFoundException {
    // Validates the code and the parent ID before any database work, then inserts the office. The
    // new officeId is only known after insertIntoDb has run. Any failure of the insert reaches the
    // caller as an UnauthorizedException carrying just the original message.
    this.officeCode = null;
    this.officeName = null;
    this.officeParent = null;
    this.parentOfficeId = parentOfficeId;
    this.officeName = officeName;
    this.officeCode = officeCode;
    this.factory = factory;

    if (StringUtils.indexOf(this.officeCode, " ") >= 0) {
      throw new UnauthorizedException("单位代码非法! 单位代码(" + this.officeCode +
                                      ")中含有空格!");
    }

    if (StringUtils.indexOf(this.officeCode, "<") >= 0) {
      throw new UnauthorizedException("单位代码非法! 单位代码(" + this.officeCode +
                                      ")中含有 < 符号!");
    }

    if (StringUtils.indexOf(this.officeCode, ">") >= 0) {
      throw new UnauthorizedException("单位代码非法! 单位代码(" + this.officeCode +
                                      ")中含有 > 符号!");
    }

    if (StringUtils.indexOf(this.officeCode, ".") >= 0) {
      throw new UnauthorizedException("单位代码非法! 单位代码(" + this.officeCode +
                                      ")中含有 . 符号!");
    }

    // The parent ID is spliced directly into the SQL text in insertIntoDb, so quote and backslash
    // characters are refused here.
    if (StringUtils.indexOf(this.parentOfficeId, "'") >= 0 ||
        StringUtils.indexOf(this.parentOfficeId, "\\") >= 0) {
      throw new UnauthorizedException("上级单位ID非法! 上级单位ID(" +
                                      this.parentOfficeId + ")中含有非法字符!");
    }

    try {
      insertIntoDb();
    } catch (Exception e) {
      throw new UnauthorizedException(e.getMessage());
    }
  }

  /**
   * 根据单位ID和单位代码从数据库读取单位
   * @param officeId 单位ID
   * @param officeCode 单位代码
   * @param factory SysManagerFactory
   */
  protected DbOffice(String officeId, String officeCode, SysManagerFactory factory) throws
      OfficeNotFoundException {
    this.officeCode = null;
    this.officeName = null;
    this.officeParent = null;

    // Unlike the ID-only constructor, this one keeps the ID as given rather than upper-casing it;
    // only the code is trimmed. A null code fails at once without a query.
    if (officeCode != null) {
      this.officeId = officeId;
      this.officeCode = officeCode.trim();
      this.factory = factory;
      loadFromDb();
    } else {
      throw new OfficeNotFoundException();
    }
  }

  protected DbOffice(String officeId, Collection dfcOfficeInfos,
                     Collection officeSystems, SysManagerFactory factory,
                     boolean isCurrentSystem) throws OfficeNotFoundException {
    this.officeCode = null;
    this.officeName = null;
    this.officeParent = null;

    try {
      if (officeId != null) {
        // The ID is upper-cased and trimmed, though rows below are still matched ignoring case.
        this.officeId = officeId.toUpperCase().trim();
        this.factory = factory;

        boolean found = false;

        // Scans the office rows for this ID and copies the name and code from the match. It then
        // looks for an office-system row linking this ID to the factory's system. The outer scan
        // keeps going after a match.
        for (Iterator i = dfcOfficeInfos.iterator(); i.hasNext(); ) {
          Row row = (Row) i.next();

          if (StringUtils.equalsIgnoreCase(row.getString("单位ID"),
                                           this.officeId)) {
            this.officeName = row.getString("单位名称");
            this.officeCode = row.getString("单位代码");

            for (Iterator iter2 = officeSystems.iterator(); iter2.hasNext(); ) {
              row = (Row) iter2.next();

              if (StringUtils.equalsIgnoreCase(row.getString("单位ID"),
                  this.officeId) &&
                  StringUtils.equalsIgnoreCase(row.getString("系统ID"),
                                               factory.getSystemInfo().
                                               getSystemId())) {
                found = true;
                break;
              }
            }
          }
        }

        // A true isCurrentSystem demands such a link, and a false one demands its absence. An ID
        // with no office row is never found, so it passes only when isCurrentSystem is false,
        // leaving the name and code null.
        if (isCurrentSystem) {
          if (!found) {
            throw new OfficeNotFoundException();
          }
        } else {
          if (found) {
            throw new OfficeNotFoundException();
          }
        }

      } else {
        throw new OfficeNotFoundException();
      }
    } catch (NoSuchColumnException e) {
      throw new OfficeNotFoundException(e.getMessage());
    }
  }

  /**
   * 根据单位ID从数据库读取单位
   * @param officeCA 单位ID
   * @param factory SysManagerFactory
   */
  protected DbOffice(String officeCA, SysManagerFactory factory) throws
      OfficeNotFoundException {
    this.officeCode = null;
    this.officeName = null;
    this.officeParent = null;

    if (officeCA != null) {
      // Loads by ID alone, so officeCode is still null when loadFromDb queries.
      this.officeId = officeCA.toUpperCase().trim();
      this.factory = factory;
      loadFromDb();
    } else {
      throw new OfficeNotFoundException();
    }
  }

  public String getOfficeId() {
    return officeId;
  }

  public String getOfficeCode() {
    return officeCode;
  }

  /**
   * A code that another office has is refused. The field is changed before saving. On
   * SQLException the warning is only logged, false is returned, and the new value stays in memory.
   */
  public boolean setOfficeCode(String officeCode) throws
      UnauthorizedException {
    boolean result = false;

    try {
      // The code comparison ignores case, so changing only the case of the office's own code skips
      // the duplicate lookup; checkOfficeByCode is consulted only for a different code.
      if (!StringUtils.equalsIgnoreCase(officeCode, this.officeCode) && getTableOfficeInfo().checkOfficeByCode(officeCode))
        return false;

      this.officeCode = officeCode;

      result = saveToDb();
    } catch (SQLException e) {
      SojaLog.log(SojaLevel.WARNING, e);
    }

    return result;
  }

  /**
   * Only this getter escapes the name; toString returns the raw stored name.
   */
  public String getOfficeName() {
    // 转换单位名称中可能存在的xml标签字符
    return StringUtils.escapeHTMLTags(officeName);
  }

  /**
   * Same rule as setOfficeCode: a name that another office has is refused, a failed save returns
   * false but keeps the new name in memory.
   */
  public boolean setOfficeName(String officeName) throws
      UnauthorizedException {
    boolean result = false;

    try {
      // Unlike setOfficeCode, the name comparison is case-sensitive, so a case-only change to the
      // office's own name still runs checkOfficeByName.
      if (!StringUtils.equals(officeName, this.officeName) && getTableOfficeInfo().checkOfficeByName(officeName))
        return false;

      this.officeName = officeName;

      result = saveToDb();
    } catch (SQLException e) {
      SojaLog.log(SojaLevel.WARNING, e);
    }

    return result;
  }

  public int getOfficeLevel() {
    // Two characters per level: an ID of "0103" has length 4 and gives level 2.
    return StringUtils.length(this.getOfficeId()) / 2;
  }

  public Office getOfficeParent() throws UnauthorizedException,
      OfficeNotFoundException {
    // Computed once and cached in officeParent. For "010203" the parent lookup uses "0102"; an ID
    // of two characters or fewer has no parent, and null is returned.
    if (officeParent == null && officeId.length() > 2) {
      officeParent = factory.getOfficeManager().getOffice(officeId.substring(0,
          officeId.length() - 2));
    }

    return officeParent;
  }

  public List getSubOffices() throws UnauthorizedException {
    return factory.getOfficeManager().getSubOffices(this);
  }

  public List getDirectSubOffices() throws UnauthorizedException {
    return factory.getOfficeManager().getDirectSubOffices(this);
  }

  public boolean assignUser(User user) throws UnauthorizedException {
    try {
      DbConnection conn = DbResource.createSysDbConnection();
      TableUserOffice tableUserOffice = new TableUserOffice();

      tableUserOffice.setDbConnection(conn);

      // Deleting the link before inserting it makes a repeated assignment replace the existing
      // link rather than add to it.
      tableUserOffice.delete(user.getUserId(), getOfficeId());

      tableUserOffice.insert(user.getUserId(), getOfficeId());

      // Both caches are cleared only after the write has gone through, so cached user and office
      // data is read again.
      conn.createDbStatement().clearDataCache("USER");
      conn.createDbStatement().clearDataCache("OFFICE");
    } catch (Exception e) {
      SojaLog.log(SojaLevel.WARNING, e);
      throw new UnauthorizedException(e.getMessage());
    }

    return true;
  }

  /**
   * 从当前单位下撤消单位指定的有权用户
   * @param user User
   * @throws UnauthorizedException
   */
  public boolean revokeUser(User user) throws UnauthorizedException {
    TableUserOffice tableUserOffice = new TableUserOffice();

    try {
      // The user's access to the factory's system is revoked before the office link is removed; if
      // that call throws, the link is left in place.
      user.revokeSystem(factory.getSystemInfo());

      DbConnection conn = DbResource.createSysDbConnection();

      tableUserOffice.setDbConnection(conn);

      tableUserOffice.delete(user.getUserId(), getOfficeId());

      conn.createDbStatement().clearDataCache("USER");
      conn.createDbStatement().clearDataCache("OFFICE");
    } catch (Exception e) {
      SojaLog.log(SojaLevel.WARNING, e);
      throw new UnauthorizedException(e.getMessage());
    }

    return true;
  }

  public boolean assignSystem(SystemInfo systemInfo) throws
      UnauthorizedException {
    // Both system calls pass only the system ID and return the manager's result unchanged.
    return factory.getOfficeManager().assignSystem(this,
                                                   systemInfo.getSystemId());
  }

  public boolean revokeSystem(SystemInfo systemInfo) throws
      UnauthorizedException {
    return factory.getOfficeManager().revokeSystem(this,
                                                   systemInfo.getSystemId());
  }

  public String toString() {
    return officeName;
  }

  public boolean equals(Object o) {
    if (this == o) {
      return true;
    } else if (o == null || !(o instanceof DbOffice)) {
      return false;
    } else {
      // Two instances with equal IDs are equal whatever their code or name.
      return StringUtils.equals(officeId, ( (DbOffice) o).getOfficeId());
    }
  }

  public Properties getOfficeProperties() throws UnauthorizedException {
    return factory.getPropertiesManager().getOfficeProperties(this);
  }

  public String getOfficeProperty(String key) throws UnauthorizedException {
    return factory.getPropertiesManager().getOfficeProperty(this, key);
  }

  public void setOfficeProperty(String key, String value) throws
      UnauthorizedException {
    factory.getPropertiesManager().setOfficeProperty(this, key, value);
  }

  /**
   * True when this office's ID is a prefix of the other office's ID. With the
   * two-character-per-level scheme, this covers the office itself and everything below it.
   */
  public boolean contains(Office office) throws UnauthorizedException {
    return StringUtils.startsWith(office.getOfficeId(), officeId);
  }

  private void loadFromDb() throws OfficeNotFoundException {
    TableOfficeInfo tableOfficeInfo = new TableOfficeInfo();

    try {
      DbConnection conn = DbResource.createSysDbConnection();
      tableOfficeInfo.setDbConnection(conn);

      // Matches on the connection's system ID, the office ID and the code, which is null when
      // loading by ID alone.
      Row row = tableOfficeInfo.getOffice(conn.getSystemId(), officeId, officeCode);

      if (row == null) {
        if (officeName != null) {
          throw new OfficeNotFoundException("无法从数据库中读取单位 " + officeName +
                                            " 的信息.");
        } else {
          throw new OfficeNotFoundException("无法从数据库中读取单位 " + officeId +
                                            " 的信息.");
        }
      }

      // The row's values replace all three fields, so the stored form of the ID and code replaces
      // what the caller passed in.
      officeId = row.getString("单位ID");
      officeName = row.getString("单位名称");
      officeCode = row.getString("单位代码");
    } catch (NoSuchColumnException e) {
      SojaLog.log(SojaLevel.WARNING, "出错!", e);
      throw new OfficeNotFoundException("读取单位 " + officeId + " 时, 操作数据库出错.",
                                        e);
    } catch (Exception e) {
      SojaLog.log(SojaLevel.WARNING, "无法产生数据库连接!", e);
      throw new OfficeNotFoundException("读取单位 " + officeId + " 时, 操作数据库出错.",
                                        e);
    }
  }

  private void insertIntoDb() throws Exception {
    TableOfficeInfo tableOfficeInfo = new TableOfficeInfo();
    TableOfficeSystem tableOfficeSystem = new TableOfficeSystem();

    try {
      DbConnection conn = DbResource.createSysDbConnection();
      DbStatement pstmt = conn.createDbStatement();
      // 取同一上级下最大的单位ID, 新单位ID在其基础上加一
      String sql = "Select Max(officeId) From DfcOfficeInfo "
          + "Where officeId Like '" + parentOfficeId + "%' And Length(officeId) = "
          + (parentOfficeId.length() + 2);

      // For a top-level office the parent ID is empty, so the pattern matches every ID and the
      // length filter of 2 keeps only top-level IDs. The SQL goes through the provider's
      // refreshSql before it is prepared.
      sql = pstmt.getDbProvider().refreshSql(sql);

      pstmt.setPstmt(sql);

      DbResultSet rs = pstmt.executeDbQuery();

      // Example: parent "01" with children "0101" and "0103" gives a maximum of "0103". parseInt
      // gives 103, plus one is 104, and zero-padding to length 4 gives "0104". With no child the
      // maximum is null and the ID becomes "0101".
      if (rs.next()) {
        String newId = rs.getRow().getString(1);

        if (newId == null) {
          officeId = parentOfficeId + "01";
        } else {
          officeId = StringUtils.zeroPadString(String.valueOf(Integer.parseInt(rs.getRow().
              getString(1)) + 1),
                                               parentOfficeId.length() + 2);
        }
      } else {
        officeId = parentOfficeId + "01";
      }

      tableOfficeInfo.setDbConnection(conn);
      // The office row and its link to the factory's system are inserted over the same connection,
      // office row first.
      tableOfficeInfo.insertOffice(officeId, officeCode, officeName);

      tableOfficeSystem.setDbConnection(conn);
      tableOfficeSystem.insert(factory.getSystemInfo().getSystemId(), officeId);
    } catch (Exception e) {
      SojaLog.log(SojaLevel.WARNING, e);
      throw e;
    }
  }

  /**
   * Opens a fresh system connection on each call and is used only for the uniqueness checks in the
   * two setters.
   */
  private TableOfficeInfo getTableOfficeInfo() throws SQLException, UnauthorizedException {
    TableOfficeInfo tableOfficeInfo = new TableOfficeInfo();
    tableOfficeInfo.setDbConnection(DbResource.createSysDbConnection());
    return tableOfficeInfo;
  }

  private boolean saveToDb() throws SQLException, UnauthorizedException {
    TableOfficeInfo tableOfficeInfo = new TableOfficeInfo();

    DbConnection conn = DbResource.createSysDbConnection();
    tableOfficeInfo.setDbConnection(conn);

    // The OFFICE cache is cleared before the row is saved, and saveOffice's result becomes the
    // setter's return value.
    conn.createDbStatement().clearDataCache("OFFICE");

    return tableOfficeInfo.saveOffice(officeId, officeCode, officeName);
  }

  /**
   * The compiler picks this overload when the argument's static type is Office. It compares
   * against any Office implementation, not only a DbOffice.
   */
  public boolean equals(Office otherOffice) {

    return StringUtils.equals(officeId, otherOffice.getOfficeId());
  }
}
