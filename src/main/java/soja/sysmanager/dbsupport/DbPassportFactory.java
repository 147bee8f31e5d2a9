/*
 * Builds DbPassport instances, either from credentials, as the anonymous user "@AU@", or from an
 * encrypted key string made by DbPassport.getKeyStr. The key-string path decrypts with the same
 * date-derived key, checks that the stored session id matches the caller's, and then re-runs full
 * authentication with the stored credentials.
 */
package soja.sysmanager.dbsupport;

import javax.naming.Context;

import soja.base.DateUtils;
import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.base.StringUtils;
import soja.base.UnauthorizedException;
import soja.security.DES;
import soja.sysmanager.Passport;
import soja.sysmanager.PassportFactory;
import soja.sysmanager.SysManagerConfig;
import soja.sysmanager.SystemInfo;
import soja.sysmanager.UserExtractor;

/**
 * DbPassportFactory用于创建DbPassport.
 * 
 */

public class DbPassportFactory extends PassportFactory {
  // 创建用户通行证
  public Passport createPassport(Context context, SystemInfo systemInfo,
      String userId, String password, String processId, String sessionId)
      throws UnauthorizedException {
    // UnauthorizedException passes through unchanged; any other failure is logged and replaced by
    // a generic message.
    try {
      UserExtractor userExtractor = SysManagerConfig.getUserExtractor();
      return new DbPassport(context, systemInfo, userExtractor, userId,
          password, processId, sessionId);
    } catch (UnauthorizedException e) {
      throw e;
    } catch (Exception e) {
      SojaLog.log(SojaLevel.WARNING, e);
      throw new UnauthorizedException("内部故障, 没办法"
          + "获得通行证(Passport), 请联系系统管理员以解决故障");
    }
  }

  public Passport createAnonymousPassport(Context context,
      SystemInfo systemInfo, String processId, String sessionId)
      throws UnauthorizedException {
    try {
      UserExtractor userExtractor = SysManagerConfig.getUserExtractor();
      return new DbPassport(context, systemInfo, userExtractor, "@AU@",
          "", processId, sessionId);
    } catch (UnauthorizedException e) {
      throw e;
    } catch (Exception e) {
      // Unlike the credential path, this failure is not logged.
      throw new UnauthorizedException("内部故障, 没办法"
          + "获得通行证(Passport), 请联系系统管理员以解决故障");
    }
  }

  // 根据keyStr创建用户通行证
  protected Passport createPassport(Context context, SystemInfo systemInfo,
      String keyStr, String processId, String sessionId)
      throws UnauthorizedException {

    // Bad or missing keys yield null rather than an exception.
    if (keyStr == null) {
      return null;
    }

    String s = null;
    try {
      DES des = new DES();
      // The key comes from today's date, so a key string made on another day is not expected to
      // decode to matching values.
      des.setKey(StringUtils.left(DateUtils.getToday(), 10));
      s = des.decrypt(StringUtils.toNormalString(keyStr));
    } catch (Exception e) {
      return null;
    }

    String userId = StringUtils.getKeyValue(s, "userId");
    String password = StringUtils.getKeyValue(s, "password");
    String keySessionId = StringUtils.getKeyValue(s, "sessionId");

    // A key string is accepted only for the session it was issued to.
    if (StringUtils.equals(sessionId, keySessionId) == false) {
      return null;
    }

    // The anonymous marker takes the anonymous path and ignores the stored password.
    if (StringUtils.equalsIgnoreCase(userId, "@AU@") == true) {
      return createAnonymousPassport(context, systemInfo, processId, sessionId);
    }
    if (StringUtils.isEmpty(userId)) {
      return null;
    } else {
      // This rebuilds the passport through the constructor, so the licence and password checks run
      // again.
      return this.createPassport(context, systemInfo, userId, password,
          processId, sessionId);
    }
  }
}
