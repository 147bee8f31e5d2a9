/*
 * Runs text commands over Burlap. The authorization and login events log a user in and store the
 * resulting Authorization under a fresh random key. Every other event first looks up that key. The
 * static synchronized map is shared by all servlet instances and requests. Results are flattened
 * to one string, and exceptions are folded into the result instead of propagating.
 */
package soja.sysmanager.webservice.impl;

import com.caucho.burlap.server.BurlapServlet;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import soja.base.StringUtils;
import soja.base.UnauthorizedException;
import soja.sysmanager.Authorization;
import soja.sysmanager.AuthorizationFactory;
import soja.sysmanager.Passport;
import soja.sysmanager.PassportFactory;
import soja.sysmanager.SysManagerFactory;
import soja.sysmanager.SystemInfo;
import soja.sysmanager.User;
import soja.sysmanager.impl.SystemInfoImpl;
import soja.sysmanager.webservice.SysManagerCommandService;

public class SysManagerCommandServiceBurlapImpl extends BurlapServlet implements SysManagerCommandService {

	private static Map authorizations = Collections.synchronizedMap(new HashMap());

	private static final SecureRandom KEY_RANDOM = new SecureRandom();

	public SysManagerCommandServiceBurlapImpl() {
		super();
	}

	/**
	 * Commands: authorization/login(systemId,userId,password,processId,sessionId), getUser(userId).
	 * Returns "S" or "F", the result number and the result info, separated by ":".
	 */
	public String doEvent(String authorizationKey, String eventName, String eventData) {
		// Commas become tabs before the key lookups, so "userId=a,password=b" is read as
		// "userId=a\tpassword=b". A comma inside a value is turned into a tab too.
		String data = StringUtils.replaceAll(
				eventData, ",","\t");
		CommandResult result = new CommandResult();
		try{
			if ( StringUtils.equals(eventName,"authorization") || StringUtils.equals(eventName,"login")){
				result = doAuthorization(data);
			}else{
				// A missing or unknown key gives number 1001. A known key with an event other than
				// getUser leaves the result as newly constructed.
				Authorization authorization = getAuthorization( authorizationKey);
				if (authorization == null) {
					result.setNumber(1001);
					result.setInfo("没有认证信息");
				}else{
					if ( StringUtils.equals(eventName, "getUser")){
						result = getUser(authorization,data);
					}
				}
			}
		}catch(Exception e){
			// Failures become number 9 with the exception class and message as info. This includes
			// an UnauthorizedException from a failed login.
			result.setNumber(9);
			result.setInfo(e.getClass().getName()+","+e.getMessage());
		}
		
		// A login returns S or F, the number string and the new key, joined by colons. The info
		// part may itself contain colons, so only the first two colons separate fields.
		return (result.isSuccess()?"S":"F")+":"+result.getNumberString()+":"+result.getInfo();
	}

	private CommandResult doAuthorization(String eventData) throws UnauthorizedException {
		CommandResult result = new CommandResult();
			String systemId = StringUtils.getKeyValue(eventData, "systemId");
			String userId = StringUtils.getKeyValue(eventData, "userId");
			String password = StringUtils.getKeyValue(eventData, "password");
			String processId = StringUtils.getKeyValue(eventData, "processId");
			String sessionId = StringUtils.getKeyValue(eventData, "sessionId");
			if (StringUtils.isEmpty(userId) ) {
				result.setNumber(1002);
				result.setInfo("用户没有提供");
			}else if (StringUtils.isEmpty(password)){
				result.setNumber(1003);
				result.setInfo("密码没有提供");
			}else{
				// The systemId serves as both the id and the name of the SystemInfo.
				SystemInfo systemInfo = new SystemInfoImpl(systemId,systemId);
				Passport passport = PassportFactory.getPassport(systemInfo,userId, password, processId, sessionId);
				Authorization authorization = AuthorizationFactory.getAuthorization(systemInfo, passport);
				// The key is 128 random bits in hex, so it has at most 32 digits. Leading zero
				// digits are dropped, so a key can be shorter.
				String authorizationKey = new BigInteger(128, KEY_RANDOM).toString(16);
				result.setInfo(authorizationKey);
				authorizations.put(authorizationKey,authorization);
			}
		return result;
	}

	private Authorization getAuthorization( String authorizationKey){
		if ( StringUtils.isEmpty(authorizationKey) ){
			return null;
		}else {
			return (Authorization)authorizations.get(authorizationKey);
		}
	}
	
	private CommandResult getUser(Authorization certification, String eventData) throws Exception {
		CommandResult result =new CommandResult();
		SysManagerFactory smf = SysManagerFactory.getInstance(certification);
		String userId =StringUtils.getKeyValue(eventData, "userId");
		User user = smf.getUserManager().getUser( userId );
		result.setInfo("userId="+user.getUserId()
				+",userName="+user.getUserName()
				+",permission.advancedName="+user.getPermission().getAdvancedName()
				+",permission.advancedValue="+user.getPermission().getAdvancedValue()
				+",officeId="+user.getOffice().getOfficeId()
		);
		return result;
	}	
}
