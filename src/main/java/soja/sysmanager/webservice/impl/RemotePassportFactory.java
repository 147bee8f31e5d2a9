/*
 * Obtains passports from the remote passport service, for logins with user id and password and for
 * anonymous logins. The protected overload instead takes an encrypted key string, decrypts it and
 * checks its session id. It then calls one of the two public methods. Every failure on that path
 * returns null rather than throwing.
 */
package soja.sysmanager.webservice.impl;

import javax.naming.Context;

import soja.base.DateUtils;
import soja.base.StringUtils;
import soja.base.UnauthorizedException;
import soja.security.DES;
import soja.sysmanager.Passport;
import soja.sysmanager.PassportFactory;
import soja.sysmanager.SystemInfo;
import soja.sysmanager.webservice.LogicalPassportService;
import soja.sysmanager.webservice.RemoteManager;

public class RemotePassportFactory extends PassportFactory {

	public RemotePassportFactory() {
		super();
	}
	
	public Passport createPassport(Context context,SystemInfo systemInfo, String userId, String password,String processId,String sessionId)
			throws UnauthorizedException {
		LogicalPassportService sms = RemoteManager.getLogicalPassportService();
		Passport passport = sms.getPassport(systemInfo,userId, password, processId,sessionId);
		return passport;
	}
	public Passport createAnonymousPassport(Context context, SystemInfo systemInfo, String processId, String sessionId) throws UnauthorizedException {
		LogicalPassportService sms = RemoteManager.getLogicalPassportService();
		// Anonymous passports use the fixed user id "@AU@" and an empty password. The key-string
		// overload recognises the same id, ignoring case.
		return sms.getPassport(systemInfo, "@AU@", "", processId, sessionId);
	}	
	protected Passport createPassport(Context context,SystemInfo systemInfo, String keyStr,String processId,String sessionId) throws UnauthorizedException{
		Passport passport = null;
		// Each early return below gives null: a null key, a decryption failure, a session mismatch
		// or an empty user id.
		if (keyStr == null) return passport;
		String info = null;
		try{
			DES des = new DES();
			// the key string is encrypted with today's date as the key
			String keyDateStr = StringUtils.left(DateUtils.getToday(),10);
			des.setKey(keyDateStr);
			info = des.decrypt(StringUtils.toNormalString(keyStr));
		}catch(Exception e){
			return passport;
		}
		String userId = StringUtils.getKeyValue(info, "userId");
		String password = StringUtils.getKeyValue(info, "password");
		String registerLoginSessionId = StringUtils.getKeyValue(info,"sessionId");
		// The session id stored in the key must equal the caller's, so a key string only works in
		// the session it was issued for.
		if ( !StringUtils.equals( sessionId, registerLoginSessionId) ) {
			return passport;
		}
		if (StringUtils.equalsIgnoreCase(userId,"@AU@")) {
			passport = createAnonymousPassport(context, systemInfo, processId, sessionId);
		}else if(StringUtils.isEmpty(userId)){
			return passport;
		}else{
			passport = createPassport(context,systemInfo, userId, password, processId, sessionId);
		}
		return passport;
	}

}
