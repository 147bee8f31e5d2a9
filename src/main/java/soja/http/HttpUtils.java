/*
 * Keeps per-system, per-process login state for servlet requests: it checks credentials or grants
 * anonymous access, stores the resulting Authorization in the HttpSession, and can restore it from
 * a login cookie. Every session attribute and cookie name comes from getKeyPrefix, which combines
 * the system id, the upper-cased process id and the session id. The process id is resolved from
 * the request, then the SYS flag, then the value remembered in the session. Each successful
 * getAuthorization also registers the session with OnlineManager, and clearAuthorization undoes
 * the session, cookie and process-id state in one call.
 */
package soja.http;

import java.util.Date;
import java.util.Enumeration;

import javax.naming.Context;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import soja.base.ParamUtils;
import soja.base.Permission;
import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.base.SojaManagerFactory;
import soja.base.SojaProperties;
import soja.base.StringUtils;
import soja.base.UnauthorizedException;
import soja.sysmanager.Authorization;
import soja.sysmanager.AuthorizationFactory;
import soja.sysmanager.Menu;
import soja.sysmanager.MenuNotFoundException;
import soja.sysmanager.Online;
import soja.sysmanager.OnlineManager;
import soja.sysmanager.OnlineTrace;
import soja.sysmanager.Passport;
import soja.sysmanager.PassportFactory;
import soja.sysmanager.SysManagerConfig;
import soja.sysmanager.SysManagerFactory;
import soja.sysmanager.SystemInfo;
import soja.tools.CookieUtils;

/**
 * HttpServletRequest 辅助函数
 * 
 */
public class HttpUtils {

    /**
     * Session attribute under which saveAuthorizationToSession remembers the last non-SYS process
     * id. getProcessId(HttpSession) falls back to it when a request names no process, and
     * clearAuthorization resets it to null.
     */
    private static final String KEY_PROCESSID = "SOJA_KEY_PROCRSSID";

    /**
     * 格式化IP, 每部分都是三位
     * 
     * @param baseIp
     *            the ip
     * @return the string
     */
    public static String formatIp(String baseIp) {
        String new_Ip = "";

        // 找出第一个点的位置
        int di_LastPos = 0;
        int di_CurrentPos = baseIp.indexOf(".", di_LastPos);
        String ds_Ip1 = StringUtils.right("000" + baseIp.substring(di_LastPos, di_CurrentPos), 3);

        // 找出第二个点的位置
        di_LastPos = di_CurrentPos + 1;
        di_CurrentPos = baseIp.indexOf(".", di_LastPos);
        String ds_Ip2 = StringUtils.right("000" + baseIp.substring(di_LastPos, di_CurrentPos), 3);

        // 找出第三个点的位置
        di_LastPos = di_CurrentPos + 1;
        di_CurrentPos = baseIp.indexOf(".", di_LastPos);
        String ds_Ip3 = StringUtils.right("000" + baseIp.substring(di_LastPos, di_CurrentPos), 3);

        // 提取第四个地址
        String ds_Ip4 = StringUtils.right("000" + baseIp.substring(di_CurrentPos + 1), 3);

        new_Ip = ds_Ip1 + "." + ds_Ip2 + "." + ds_Ip3 + "." + ds_Ip4;

        return new_Ip;
    }
    
	/**
	 * 验证用户通行证并返回用户授权信息, 授权信息被保存在Session对象中
	 * 
	 * @param request
	 *            请求对象
	 * @param ls_UserId
	 *            用户ID
	 * @param ls_Password
	 *            口令
	 * @param permission
	 *            权限
	 * @return 授权信息
	 */
	public static Authorization authorize(HttpServletRequest request,
			String ls_UserId, String ls_Password, Permission permission)
			throws UnauthorizedException {
		// Credential overloads pass isAnonmymous false, so the user id and password go to
		// PassportFactory.getPassport. A null process id is resolved later by getProcessId.
		return authorize(null, request, null, ls_UserId, ls_Password,
				permission, false);
	}

	/**
	 * 验证用户通行证并返回用户授权信息,授权信息被保存在Session对象中
	 * 
	 * @param request
	 *            请求对象
	 * @param ls_ProcessId
	 *            进程ID，可以用来标识一系列操作模块
	 * @param ls_UserId
	 *            用户ID
	 * @param ls_Password
	 *            口令
	 * @param permission
	 *            权限
	 * @return 返回授权信息
	 */
	public static Authorization authorize(HttpServletRequest request,
			String ls_ProcessId, String ls_UserId, String ls_Password,
			Permission permission) throws UnauthorizedException {
		return authorize(null, request, ls_ProcessId, ls_UserId, ls_Password,
				permission, false);
	}

	/**
	 * 验证用户, 进行匿名登录(无用户和口令).
	 * 
	 * @param request
	 *            请求对象
	 * @return 返回用户授权信息
	 */
	public static Authorization authorize(HttpServletRequest request)
			throws UnauthorizedException {
		// Anonymous overloads pass no user or password and require only READ_RIGHTS, so any
		// anonymous passport whose user has read rights is accepted.
		return authorize(null, request, null, null, null, Permission.READ_RIGHTS,
				true);
	}

	/**
	 * 验证用户, 进行匿名登录(无用户和口令).
	 * 
	 * @param request
	 *            请求对象
	 * @param ls_ProcessId
	 *            进程ID，可以用来标识一系列操作模块
	 * @return 返回用户授权信息
	 */
	public static Authorization authorize(HttpServletRequest request,
			String ls_ProcessId) throws UnauthorizedException {
		return authorize(null, request, ls_ProcessId, null, null, Permission.READ_RIGHTS,
				true);
	}

    /**
	 * 验证用户通行证并返回用户授权信息, 授权信息被保存在Session对象中
	 * 
	 * @param context
	 *            用户环境
	 * @param request
	 *            请求对象
	 * @param ls_UserId
	 *            用户ID
	 * @param ls_Password
	 *            口令
	 * @param permission
	 *            权限
	 * @return 授权信息
	 */
	public static Authorization authorize(Context context,
			HttpServletRequest request, String ls_UserId, String ls_Password,
			Permission permission) throws UnauthorizedException {
		return authorize(context, request, null, ls_UserId, ls_Password,
				permission, false);
	}
	
	/**
	 * 验证用户通行证并返回用户授权信息,授权信息被保存在Session对象中
	 * 
	 * @param context
	 *            用户环境
	 * @param request
	 *            请求对象
	 * @param ls_ProcessId
	 *            进程ID，可以用来标识一系列操作模块
	 * @param ls_UserId
	 *            用户ID
	 * @param ls_Password
	 *            口令
	 * @param permission
	 *            权限
	 * @return 返回授权信息
	 */
	public static Authorization authorize(Context context,
			HttpServletRequest request, String ls_ProcessId, String ls_UserId,
			String ls_Password, Permission permission)
			throws UnauthorizedException {
		return authorize(context, request, ls_ProcessId, ls_UserId,
				ls_Password, permission, false);
	}

	/**
	 * 验证用户, 进行匿名登录(无用户和口令).
	 * 
	 * @param context
	 *            the context
	 * @param request
	 *            请求对象
	 * @return 返回用户授权信息
	 * @throws UnauthorizedException
	 *             验证失败时, 抛出此异常
	 */
	public static Authorization authorize(Context context,
			HttpServletRequest request) throws UnauthorizedException {
		// Passing a null process id lets the private authorize resolve it from the request
		// parameters or the session.
		return authorize(context, request, null);
	}

	/**
	 * 验证用户, 进行匿名登录(无用户和口令).
	 * 
	 * @param context
	 *            the context
	 * @param request
	 *            请求对象
	 * @param ls_ProcessId
	 *            进程ID，可以用来标识一系列操作模块
	 * @return 返回用户授权信息
	 */
	public static Authorization authorize(Context context,
			HttpServletRequest request, String ls_ProcessId) throws UnauthorizedException {
		return authorize(context, request, ls_ProcessId, null, null,
				Permission.READ_RIGHTS, true);
	}

	/**
	 * 获取授权信息, 返回空表示尚未授权,
	 * 授权信息保存在HttpSession中, 或根据Cookie恢复.
	 * 
	 * @param request
	 *            the request
	 * @return 授权信息, 可能为空. 在使用用户标识之前, 需要对空指针进行判断
	 */
	public static Authorization getAuthorization(HttpServletRequest request) {
		return getAuthorization(request, null);
	}

	/**
	 * 获取授权信息, 返回空表示尚未授权。
	 * 授权信息保存在HttpSession中, 或根据Cookie恢复.
	 * 
	 * @param request
	 *            the request
	 * @param ls_ProcessId
	 *            服务调用编号
	 * @return the authorization
	 */
	public static Authorization getAuthorization(HttpServletRequest request, String ls_ProcessId) {
		// 获取服务编号
		if (StringUtils.isEmpty(ls_ProcessId))
			ls_ProcessId = getProcessId(request);
		// The process id is upper-cased so that the value passed to PassportFactory and the value
		// stored under KEY_PROCESSID match the upper-cased segment that getKeyPrefix writes.
		ls_ProcessId = StringUtils.toUpperCase(ls_ProcessId);

		// 清除过时请求
		HttpFlow.clearInvalidHttpFlows(request);

		// 获取授权对象
        Authorization authorization = (Authorization) HttpUtils.getSessionObject(request, ls_ProcessId, "authorization");
		// On a session miss, the passport key string written by saveAuthorization is read back
		// from the cookie. Because the cookie name embeds the session id, only requests carrying
		// that same session id find it.
		if (authorization == null) {
			String ls_CookieKey = getKeyPrefix(request, ls_ProcessId, true) + "cookie";
			String ls_KeyStr = CookieUtils.getCookieValue(request, ls_CookieKey);
            if (ls_KeyStr != null) {
                try {
                    SystemInfo systemInfo = SysManagerConfig.getSystemInfoFactory().getSystemInfo();
                    // If the cookie value is rejected, the UnauthorizedException is swallowed
                    // below, so the caller just sees null rather than an exception.
                    Passport passport = PassportFactory.getPassport(systemInfo, ls_KeyStr, ls_ProcessId, getIdentified(request));
    				authorization = AuthorizationFactory.getAuthorization(systemInfo, passport);
    				if (authorization != null) {
    					// Caching the restored authorization in the session lets later requests
    					// skip the cookie and passport path.
    					saveAuthorizationToSession(request, authorization, ls_ProcessId);
    				}
                } catch (UnauthorizedException ex) {
                }
			}
		}
		
		// 注册在线用户
		if (authorization != null) {
			// 	获取在线用户管理器
			SojaManagerFactory factory = SojaManagerFactory.getInstance();
			// The OnlineManager class is looked up once and kept in the static onlineManagerClass,
			// which unregisterOnlineUser also fills. Concurrent first calls may both do the lookup
			// and store the same class.
			Class clazz = onlineManagerClass;
			if (clazz == null) {
				try {
					clazz = Class.forName("soja.sysmanager.OnlineManager");
				} catch (ClassNotFoundException e) {
			        // A missing class is turned into an Error, so getAuthorization declares no
			        // checked exception for it.
			        throw new NoClassDefFoundError(e.getMessage());
				}
				onlineManagerClass = clazz;
			}
			OnlineManager onlineManager = (OnlineManager) factory.getSojaManager(clazz);
			
			// 生成会话对象
			String ls_SessionId = request.getSession().getId();
			// On every call that yields an authorization, this session is registered again under
			// its id. The entry carries a fresh active time, the client IP and the current URI and
			// URL as its trace, so the registry reflects the latest request.
			Online online = new Online();
			online.setIp(request.getRemoteAddr());
			online.setSessionId(ls_SessionId);
			online.setUser(authorization.getUser());
			online.setActiveTime(new Date(System.currentTimeMillis()));
			
			// 增加当前请求跟踪
			OnlineTrace trace = new OnlineTrace();
			trace.setTime(new Date(System.currentTimeMillis()));
            trace.setUri(request.getRequestURI());
            trace.setUrl(request.getRequestURL().toString());
			online.setTrace(trace);
			
			// 注册在线用户
			onlineManager.register(ls_SessionId, online);
		}

		// Null means neither the session nor a valid cookie supplied an authorization.
		return authorization;
	}
	
	/**
	 * Lazily filled cache of the OnlineManager class, shared by getAuthorization and
	 * unregisterOnlineUser.
	 */
	static Class onlineManagerClass;

	/**
	 * 在Session中获取对象
	 * 
	 * @param request
	 *            the request
	 * @param processId
	 *            进程ID
	 * @param key
	 *            关键字.
	 * @return 对象, 如果不存在,返回为空
	 */
	public static Object getSessionObject(HttpServletRequest request, String processId, String key) {
		// Only a null process id falls back to getProcessId. An empty string is kept, and
		// getKeyPrefix maps it to the ".p:application" segment.
		HttpSession session = request.getSession();
		if (session == null)
			return null;

		String ls_ProcessId = processId;
		if (ls_ProcessId == null)
			ls_ProcessId = getProcessId(request);

		// 返回对象
		return session.getAttribute(getKeyPrefix(request, ls_ProcessId, true) + key);
	}

	/**
	 * 保存对象到Session
	 * 
	 * @param request
	 *            the request
	 * @param processId
	 *            进程ID
	 * @param key
	 *            关键字
	 * @param object
	 *            对象
	 */
	public static void setSessionObject(HttpServletRequest request,
			String processId, String key, Object object) {
		HttpSession session = request.getSession();
		if (session == null)
			return;

		String ls_ProcessId = processId;
		if (ls_ProcessId == null)
			ls_ProcessId = getProcessId(request);
		// Uses the same key scheme as getSessionObject. For example, a value stored with process
		// "abc" is read back under "ABC" or "abc", but not under another process or another
		// session id.
		session.setAttribute(getKeyPrefix(request, ls_ProcessId, true) + key, object);
	}

	/**
	 * 清除会话中已经授权信息
	 * 
	 * @param request
	 *            请求对象
	 */
	public static void clearAuthorization(HttpServletRequest request) {
		// Delegates with a null response, so the cookie helpers receive no response object.
		clearAuthorization(request, null, null);
	}

	/**
	 * 清除会话中已经授权信息
	 * 
	 * @param request
	 *            请求对象
	 * @param ls_ProcessId
	 *            进程ID
	 */
	public static void clearAuthorization(HttpServletRequest request,
			String ls_ProcessId) {
		clearAuthorization(request, null, ls_ProcessId);
	}

	/**
	 * 清除Cookie与Session中已经授权信息
	 * 
	 * @param request
	 *            请求对象
	 * @param response
	 *            响应对象
	 */
	public static void clearAuthorization(HttpServletRequest request,
			HttpServletResponse response) {
		clearAuthorization(request, response, null);
	}

	/**
	 * 清除Cookie与Session中已经授权信息
	 * 
	 * @param request
	 *            请求对象
	 * @param response
	 *            响应对象
	 * @param ls_ProcessId
	 *            进程ID
	 */
	public static void clearAuthorization(HttpServletRequest request,
			HttpServletResponse response, String ls_ProcessId) {
		// 获取服务ID
		if (StringUtils.isEmpty(ls_ProcessId))
			ls_ProcessId = getProcessId(request);

		// 清除Session中的授权信息
		String ls_SystemId = getSystemId(request);
		// One prefix is computed so that the authorization attribute, the cookie name and the
		// sweep below all address the same system, process and session.
		String ls_KeyPrefix = getKeyPrefix(request, ls_ProcessId, true);
		String ls_AuthKey = ls_KeyPrefix + "authorization";
		String ls_CookieKey = ls_KeyPrefix + "cookie";
        SojaLog.log(SojaLevel.FINER, "清除认证:" 
				+ " key:" + ls_AuthKey + ", systemId:" + ls_SystemId + ", processId: "
				+ ls_ProcessId, getIdentified(request));
		// The authorization is removed explicitly. The loop then drops every other attribute
		// carrying the same prefix, such as values saved through setSessionObject. Any exception
		// in that loop is ignored, so the cookie clearing that follows still runs.
		request.getSession().removeAttribute(ls_AuthKey);
		try {
	        Enumeration enumAttributesNames = request.getSession().getAttributeNames();
	        if (enumAttributesNames != null) {
	            while (enumAttributesNames.hasMoreElements()) {
	                String ls_Name = (String) enumAttributesNames.nextElement();
	                if (StringUtils.startsWith(ls_Name, ls_KeyPrefix))
	                    request.getSession().removeAttribute(ls_Name);
	            }
	        }
		} catch (Exception e) {}

		// 清除登录Cookie
		CookieUtils.clearCookie(request, response, ls_CookieKey);

		// 清除Cookie中的授权信息
		clearCookieAuthorization(request,response,ls_ProcessId);
		
		// 清除ProcessId
		request.getSession().setAttribute(KEY_PROCESSID, null);
	}

	/**
	 * 注册在线用户<br>
	 * 请求参数sys为真时使用系统会话标识SYS.
	 * 
	 * @param request
	 *            请求对象
	 */
	public static void registerOnlineUser(HttpServletRequest request) {
		// 获取是否系统会话标识
        boolean lb_Sys = StringUtils.toBoolean(ParamUtils.getParameter(request, "sys"), false);
		
		// 获取授权
		if (lb_Sys)
			getAuthorization(request, "SYS");
		else
	        getAuthorization(request);
	}

	/**
	 * 离线用户(移除用户注册)
	 * 
	 * @param request
	 *            请求对象
	 */
	public static void unregisterOnlineUser(HttpServletRequest request) {
		// 	获取在线用户管理器
		SojaManagerFactory factory = SojaManagerFactory.getInstance();
		// Performs the same lazy class lookup and caching as getAuthorization.
		Class clazz = onlineManagerClass;
		if (clazz == null) {
			try {
				clazz = Class.forName("soja.sysmanager.OnlineManager");
			} catch (ClassNotFoundException e) {
		        throw new NoClassDefFoundError(e.getMessage());
			}
			onlineManagerClass = clazz;
		}
		OnlineManager onlineManager = (OnlineManager) factory.getSojaManager(clazz);
		
		// 移除会话对象
		String ls_SessionId = request.getSession().getId();
		// Removes the registry entry by session id only, so no authorization is needed to
		// unregister.
		onlineManager.unregister(ls_SessionId);
	}
	
	/**
	 * 获取指定菜单的权限
	 * 
	 * @param request
	 *            请求对象
	 * @return 权限
	 */
	public static Permission getMenuPermission(HttpServletRequest request)
    		throws MenuNotFoundException, UnauthorizedException {
		// Reads the menu id from the "_menuId" request parameter.
		return getMenuPermission(request, "_menuId");
	}
	
	/**
	 * 获取指定菜单的权限
	 * 
	 * @param request
	 *            请求对象
	 * @param menuIdParam
	 *            获取菜单ID的参数名, 通常为'_menuId'
	 * @return 权限
	 */
	public static Permission getMenuPermission(HttpServletRequest request, String menuIdParam)
    		throws MenuNotFoundException, UnauthorizedException {
		// 获取授权票据
		Authorization authToken = HttpUtils.getAuthorization(request);

		// 获取系统管理器
		SysManagerFactory sysManagerFactory = SysManagerFactory.getInstance(authToken);
		
		// 获取菜单ID
        String ls_MenuId = ParamUtils.getParameter(request, menuIdParam);
        
		// 没有菜单ID时为只读权限, 否则获取用户的菜单权限
		Permission permission;
		// Without a menu id the result is READ_RIGHTS and no manager is consulted. Otherwise the
		// menu is loaded (MenuNotFoundException propagates) and the user's permission on that menu
		// is returned.
		if (StringUtils.isEmpty(ls_MenuId))
			permission = Permission.READ_RIGHTS;
		else {
		    Menu menu = sysManagerFactory.getMenuManager().getMenu(ls_MenuId);
		    permission = sysManagerFactory.getPermissionsManager().getUserMenu(authToken.getUser(), menu);
		}
		
		return permission;
	}
	
	/**
	 * 获取Session中授权所用到的Key前缀
	 * 
	 * @param request
	 *            请求对象
	 * @param ls_ProcessId
	 *            服务调用编号
	 * @param lb_SessionId
	 *            是否在前缀中加入SessionId
	 * @return 关键字前缀
	 */
	private static String getKeyPrefix(HttpServletRequest request, String ls_ProcessId, boolean lb_SessionId) {
		// 获取系统名称
		String ls_SystemId = getSystemId(request);

		// 获取关键字前缀
		String ls_AuthKey = "SOJA_SESSION." + ls_SystemId;
		// For example, system "demo", process "abc" and session "X1" give
		// "SOJA_SESSION.demo.p:ABC.s:X1_". With no process id the middle segment becomes
		// ".p:application".
		if (!StringUtils.isEmpty(ls_ProcessId)) {
			ls_AuthKey += ".p:" + StringUtils.toUpperCase(ls_ProcessId);
        } else {
            ls_AuthKey += ".p:application";
        }
		// Every caller in this class passes true, so all keys are scoped to the current session
		// id.
		if (lb_SessionId) {
			ls_AuthKey += ".s:" + request.getSession().getId();
		}

		// The trailing underscore separates the prefix from suffixes such as "authorization" and
		// "cookie".
		return ls_AuthKey + "_"; 
	}

    /**
     * Builds a diagnostic identity from the session id, client address and server name and port.
     * It is passed to PassportFactory and to SojaLog entries.
     */
    public static String getIdentified(HttpServletRequest request) {
        return "Id=" + request.getSession().getId() + 
                ",Ip=" + request.getRemoteAddr() +
                ",ServerName=" + request.getServerName() +
                ",ServerPort=" + request.getServerPort();
    }

	/**
	 * 保存用户授权信息到Cookie
	 * 
	 * @param request
	 *            请求对象
	 * @param response
	 *            响应对象
	 * @param authorization
	 *            授权对象
	 */
	public static void saveAuthorization(HttpServletRequest request, HttpServletResponse response, Authorization authorization) {
		// 保存登录Cookie
		String ls_ProcessId = authorization.getProcessId();
		// The cookie name is built from the authorization's own process id and the current session
		// id, so getAuthorization looks up exactly this name only when the process ids agree.
		String ls_CookieKey = getKeyPrefix(request, ls_ProcessId, true) + "cookie";
		// The value is the passport key string that getAuthorization later hands back to
		// PassportFactory. The max age is 60*60*24 = 86400 seconds, one day, on path "/".
		CookieUtils.sendCookie(response, ls_CookieKey, authorization.getPassport().getKeyStr(), 60*60*24, "/");
	}

	/**
	 * 清除保存在Cookie中的授权信息
	 * 
	 * @param request
	 *            请求对象
	 * @param response
	 *            响应对象
	 * @param processId
	 *            进程ID
	 */
	public static void clearCookieAuthorization(HttpServletRequest request, HttpServletResponse response, String processId) {
		// Sends the same cookie name with an empty value and max age 0, so the browser discards
		// the login cookie.
		String ls_CookieKey = getKeyPrefix(request, processId, true) + "cookie";
		CookieUtils.sendCookie(response, ls_CookieKey, "", 0, "/");
	}

	/**
	 * 获取服务调用编号, 依次从请求参数processId、sys和Session中获取
	 * 
	 * @param request
	 *            the request
	 * @return the process id
	 */
	public static String getProcessId(HttpServletRequest request) {
		// 从客户请求中获取服务编号
		String ls_ProcessId = request.getParameter("processId");
		
		// 请求中没有服务编号
		if (ls_ProcessId == null) {
			// 从当前请求中获取服务编号
			boolean lb_Sys = StringUtils.toBoolean(request.getParameter("sys"), false);
			// Precedence runs: the processId parameter, then sys=true giving "SYS", then the id
			// remembered in the session. Only a missing parameter falls through, so an empty
			// processId parameter is returned as it is.
			if (lb_Sys)
				ls_ProcessId = "SYS";
			else
				ls_ProcessId = null;
			
			// 从Session中获取服务编号
			if (ls_ProcessId == null)
				ls_ProcessId = getProcessId(request.getSession());
		}

		return ls_ProcessId;
	}

	/**
	 * 从Session中获取服务调用编号
	 * 
	 * @param session
	 *            the session
	 * @return the process id
	 */
	public static String getProcessId(HttpSession session) {
		// With no session there is nothing remembered, so null is returned and getKeyPrefix uses
		// ".p:application".
		if (session == null)
			return null;
		// Holds the id stored by saveAuthorizationToSession; SYS is never stored there.
		return (String) session.getAttribute(KEY_PROCESSID);
	}

	/**
	 * 保存用户授权信息到Session
	 * 
	 * @param request
	 *            请求对象
	 * @param authorization
	 *            授权信息
	 * @param ls_ProcessId
	 *            进程ID
	 */
	private static void saveAuthorizationToSession(HttpServletRequest request,
		Authorization authorization, String ls_ProcessId) throws UnauthorizedException {
		// 保存ProcessId
		if (!StringUtils.equalsIgnoreCase(ls_ProcessId, "SYS"))
			request.getSession().setAttribute(KEY_PROCESSID, ls_ProcessId);
		
		// 保存授权信息
		setSessionObject(request, ls_ProcessId, "authorization", authorization);
	}
	
	/**
	 * 验证用户
	 * 
	 * @param context
	 *            the context
	 * @param request
	 *            the request
	 * @param ls_ProcessId
	 *            the ls_process id
	 * @param ls_UserId
	 *            the ls_user id
	 * @param ls_Password
	 *            the ls_password
	 * @param permission
	 *            权限
	 * @param isAnonmymous
	 *            是否匿名访问
	 * @return the authorization
	 * @throws UnauthorizedException
	 *             验证失败时, 抛出此异常
	 */
	private static Authorization authorize(Context context, HttpServletRequest request, String ls_ProcessId, String ls_UserId,
			String ls_Password, Permission permission, boolean isAnonmymous) throws UnauthorizedException {
		// 获取服务编号
		if (StringUtils.isEmpty(ls_ProcessId))
			ls_ProcessId = getProcessId(request);

		// 身份认证
		SystemInfo systemInfo = SysManagerConfig.getSystemInfoFactory().getSystemInfo();
		// Anonymous requests obtain a passport without credentials; all others check the user id
		// and password.
		Passport passport;
		if (isAnonmymous)
		    passport = PassportFactory.getAnonymousPassport(context, systemInfo, ls_ProcessId, getIdentified(request));
		else
		    passport = PassportFactory.getPassport(context, systemInfo, ls_UserId, ls_Password, ls_ProcessId, getIdentified(request));
		// A null passport or token is reported as an authentication-system failure rather than
		// returned.
		if (passport == null)
            throw new UnauthorizedException("验证系统故障, 无法验证用户名和口令!");
		// The context may be null when an overload without one was called; it is forwarded
		// unchanged.
		Authorization authToken = AuthorizationFactory.getAuthorization(context, systemInfo, passport);
        if (authToken == null)
            throw new UnauthorizedException("验证系统故障,无法验证用户名和口令!");

		// 用户权限验证
		if (!authToken.getUser().getPermission().hasAdvanced(permission)) {
			// Thrown when the user's permission does not reach the requested one. The message
			// comes from a property, with a built-in fallback.
			throw new UnauthorizedException(SojaProperties.getProperty("soja.message.userAuthorizationFailure", "无法验证或者没有足够的权限"));
		}

		// 保存授权信息到Session
		saveAuthorizationToSession(request, authToken, ls_ProcessId);
		// Logs only after the session has been updated; the user id is logged and the password is
		// not.
		SojaLog.log(SojaLevel.FINER, "进行认证:" 
				+ " systemId:" + systemInfo.getSystemId() + ", processId: "
				+ ls_ProcessId + ", userId: " + ls_UserId, getIdentified(request));

		return authToken;
	}

	/**
	 * 获取当前请求的系统标识
	 * 
	 * @param request
	 *            请求对象
	 * @return 系统标识
	 */
	private static String getSystemId(HttpServletRequest request) {
		// 获取系统标识
		String systemId = ParamUtils.getParameter(request, "systemId");
		// The system id is taken from the "systemId" parameter, then the "system" parameter, then
		// the soja.common.systemId property, so a request can switch the key prefix to another
		// system.
		if (systemId == null)
		    systemId = ParamUtils.getParameter(request, "system");
		if (systemId == null)
			systemId = SojaProperties.getProperty("soja.common.systemId");
		
		return systemId;
	}

}
