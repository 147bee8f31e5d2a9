/*
 * Authenticates a user and checks a licence string against this server before issuing a passport,
 * throwing UnauthorizedException on any failure. init does all the work: it looks the user up
 * through the UserExtractor, decrypts the licence with a DES key made from the system id and the
 * server port, compares the decrypted values with the session's server name and port, and then
 * checks the password. On success it records userId, password, sessionId and a timestamp in
 * keyStr. getKeyStr hands keyStr out encrypted under a date-derived key, and DbPassportFactory
 * reads it back to rebuild the passport.
 */
package soja.sysmanager.dbsupport;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.naming.Context;

import soja.base.DateUtils;
import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.base.SojaProperties;
import soja.base.StringUtils;
import soja.base.UnauthorizedException;
import soja.database.DbConnection;
import soja.database.DbResource;
import soja.lang.handshake.HandData;
import soja.lang.handshake.HandShakeable;
import soja.security.DES;
import soja.sysmanager.Passport;
import soja.sysmanager.SysManagerFactory;
import soja.sysmanager.SystemInfo;
import soja.sysmanager.User;
import soja.sysmanager.UserExtractor;
import soja.sysmanager.UserNotFoundException;

/**
 * DbPassport是Soja默认Passport管理器
 * 
 */
public final class DbPassport implements Passport, Serializable, HandShakeable {

  private static final long serialVersionUID = -4240108996525217892L;

  /**
   * Set by init from the extractor's getPureUser; null until a passport has been built through
   * init.
   */
  private User user = null;

  private String userId = null;

  private String processId = null;

  private String sessionId = null;

  /**
   * Plain key-value text built only after every check passes; getKeyStr encrypts it each time it
   * is read.
   */
  private String keyStr = null;

  private SysManagerFactory factory = null;

  public DbPassport() {
  }

  protected DbPassport(Context context, SystemInfo systemInfo,
      UserExtractor userExtractor, String userId, String password,
      String processId, String sessionId) throws UnauthorizedException {
    this.init(context, systemInfo, userExtractor, userId, password, processId,
        sessionId);
  }

  /**
   * 在Passport初始化时将进行用户验证，如果验证通过，设置keyStr; 如果验证不通过，将抛出UnauthorizedException.
   * <p>
   * 
   * @param context
   * @param userId
   * @param password
   * @param processId
   * @param sessionId
   */
  private void init(Context context, SystemInfo systemInfo,
      UserExtractor userExtractor, String userId, String password,
      String processId, String sessionId) throws UnauthorizedException {
    // The context is set before the user lookup so that extractor and DbResource calls work
    // against it.
    DbResource.setContext(context);
    this.userId = userId;
    this.processId = processId;
    this.sessionId = sessionId;
    // 验证用户
    try {
      user = userExtractor.getPureUser(this.userId);

      // 验证序列号的有效性
      if ((!user.isAnonymous()) || (sessionId != null)) {
        // The session id holds comma-separated key-value pairs; commas are replaced by tabs before
        // getKeyValue reads ServerName and ServerPort.
        String ls_SessionId = StringUtils.replace(sessionId, ",", "\t");
        String ls_ServerName = StringUtils.getKeyValue(ls_SessionId,
            "ServerName");
        String ls_ServerPort = StringUtils.getKeyValue(ls_SessionId,
            "ServerPort");
        // 获得序列号
        String ls_LicInfo = SojaProperties.getAppProperty(StringUtils
            .replace(".l_i_c_e_n_s_e", "_", ""));
        ls_LicInfo = StringUtils.trim(ls_LicInfo);

        // 当机器ID不存在, 跳过验证
        String ls_Key;
        ls_Key = SojaProperties.getSystemId();
        // An empty configured system id skips the whole licence check; otherwise the key uses
        // systemInfo's id, not the configured one.
        if (!StringUtils.isEmpty(ls_Key)) {
          ls_Key = systemInfo.getSystemId();
          DES des = new DES();
          // The key is upper-cased "systemId:port", for example id "abc" with port 8080 gives
          // "ABC:8080", so the licence works only with a matching port.
          des.setKey(StringUtils.toUpperCase(new StringBuffer(String.valueOf(ls_Key)).append(
              ":").append(ls_ServerPort).toString()));

          String s;
          try {
            // Only the part before ":" is decrypted.
            if (StringUtils.contains(ls_LicInfo, ":")) {
              ls_LicInfo = StringUtils.before(ls_LicInfo, ":");
            }
            ls_LicInfo = StringUtils.toNormalString(addCharU(ls_LicInfo));
            s = des.decrypt(ls_LicInfo);
          } catch (Exception e) {
            SojaLog.log(SojaLevel.FINEST, "** Invalid license info");
            String ls_ErrInfo = "内_部_错_误";
            throw new UnauthorizedException(StringUtils.replace(ls_ErrInfo, "_",
                ""));
          }

          // Decrypted text holds comma-separated pairs SI, SN and SP, which are read the same way
          // as the session id.
          ls_LicInfo = StringUtils.replace(s, ",", "\t");
          String ls_SystemIdInLF = StringUtils.trim(StringUtils.getKeyValue(
              ls_LicInfo, "SI"));
          String ls_ServerNameInLF = StringUtils.trim(StringUtils.getKeyValue(
              ls_LicInfo, "SN"));
          String ls_ServerPortInLF = StringUtils.trim(StringUtils.getKeyValue(
              ls_LicInfo, "SP"));

          // 分析序列号, 无效的序列号，默认退出系统
          if (StringUtils.isEmpty(ls_SystemIdInLF)) {
            SojaLog.log(SojaLevel.FINEST, "** Invalid license info");
            String ls_ErrInfo = "内_部_错_误";
            throw new UnauthorizedException(StringUtils.replace(ls_ErrInfo, "_",
                ""));
          }
          // 序列号中服务器名为unlicensed时，不进行验证
          if (!StringUtils.equalsIgnoreCase(ls_ServerNameInLF, StringUtils
              .replaceAll("u_n_l_i_c_e_n_s_e_d", "_", ""))) {
            // 校验系统ID、服务器名和端口
            if (StringUtils.equalsIgnoreCase(systemInfo.getSystemId(),
                ls_SystemIdInLF)
                && (checkServerName(ls_ServerNameInLF, ls_ServerName))
                && StringUtils.equalsIgnoreCase(ls_ServerPort, ls_ServerPortInLF)) {
              // pass
            } else {
              String ls_ErrInfo = "内_部_错_误";
              SojaLog.log(SojaLevel.FINEST, "** License not suitable");
              throw new UnauthorizedException(StringUtils.replace(ls_ErrInfo,
                  "_", ""));
            }
          }
        }
      }
    } catch (UserNotFoundException e) {
      SojaLog.log(SojaLevel.FINE, SojaProperties.addPropertyParam(
          SojaProperties.getProperty("soja.message.sysmanager.userNotFound",
              "用户没有找到"), userId));
      throw new UnauthorizedException(SojaProperties.getProperty(
          "soja.message.sysmanager.userPassportFailure", "用户认证失败"));
    }

    // 验证密码
    if (!userExtractor.checkPassword(user, password)) {
      throw new UnauthorizedException(SojaProperties.getProperty(
          "soja.message.sysmanager.userPassportFailure", "用户认证失败"));
    }

    keyStr = "";
    keyStr = StringUtils.setKeyValue(keyStr, "userId", userId);
    keyStr = StringUtils.setKeyValue(keyStr, "password", password);
    keyStr = StringUtils.setKeyValue(keyStr, "sessionId", sessionId);
    // The creation time is stored in milliseconds since the epoch.
    keyStr = StringUtils.setKeyValue(keyStr, "time", String.valueOf(new Date()
        .getTime()));
  }

  public User getUser() {
    return user;
  }

  public String getProcessId() {
    return processId;
  }

  public String getSessionId() {
    return sessionId;
  }

  /**
   * The key is the first 10 characters of today's date. Any encryption failure is swallowed and
   * null is returned.
   */
  public String getKeyStr() {
    String s = null;
    try {
      DES des = new DES();
      des.setKey(StringUtils.left(DateUtils.getToday(), 10));
      s = StringUtils.toUnicodeString(des.encrypt(keyStr));
    } catch (Exception e) {
    }
    return s;
  }

  public SysManagerFactory getSysManagerFactory() {
    return factory;
  }

  /**
   * Returns a map with a SYSDBS entry wrapping a statement on a new system connection. On failure
   * it logs and returns an empty map.
   */
  public Map defineHand() {
    Map map = new HashMap();
    try {
      DbConnection dbConnection = DbResource.createSysDbConnection();
      map.put("SYSDBS", new HandData(dbConnection.createDbStatement()));
    } catch (Exception e) {
      SojaLog.log(SojaLevel.WARNING, e);
    }
    return map;
  }

  /**
   * A null licence name fails. DEVELOPEMENT accepts only localhost or 127.0.0.1. Otherwise names
   * split on ";" or space are matched, but a localhost or 127-prefixed entry ends the scan with
   * false. For example, "a.com;localhost" with server "a.com" gives false.
   */
  private static boolean checkServerName(String serverNameInLF,
      String serverName) {
    if (serverNameInLF == null) {
      return false;
    } else if (StringUtils.equalsIgnoreCase(serverNameInLF, "DEVELOPEMENT")) {
      if (StringUtils.equalsIgnoreCase(serverName, "localhost")
          || StringUtils.equalsIgnoreCase(serverName, "127.0.0.1")) {
        return true;
      } else {
        return false;
      }
    }

    boolean lb_Found = false;
    String[] ls_ServerName = StringUtils.split(serverNameInLF, new String[] {
        ";", " " });
    for (int i = 0; i < ls_ServerName.length; i++) {
      if (StringUtils.equalsIgnoreCase(StringUtils.trim(ls_ServerName[i]),
          "localhost")) {
        lb_Found = false;
        break;
      }

      if (StringUtils.startsWith(StringUtils.trim(ls_ServerName[i]), "127")) {
        lb_Found = false;
        break;
      }

      if (StringUtils.equalsIgnoreCase(StringUtils.trim(ls_ServerName[i]),
          serverName)) {
        lb_Found = true;
      }
    }

    return lb_Found;
  }

  private static String addCharU(String baseString) {
    if (baseString == null) {
      return null;
    } else {
      if (StringUtils.startsWith(baseString, "u") == false) {
        StringBuffer ls_Return = new StringBuffer();
        char[] c = baseString.toCharArray();
        for (int i = 0; i < c.length; i++) {
          if (i % 4 == 0) {
            ls_Return.append("\\u");
          }
          ls_Return.append(c[i]);
        }
        return ls_Return.toString();
      } else {
        return StringUtils.replace(baseString, "u", "\\u");
      }
    }
  }
}
