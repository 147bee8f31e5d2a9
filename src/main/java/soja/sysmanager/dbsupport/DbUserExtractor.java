/*
 * Loads users from the system database as UserImpl objects and checks their passwords. getUser
 * builds a bare user through getPureUser, then attaches the user manager, office and properties
 * manager, which must first be injected through the setters. The list lookups go through the
 * private getUsers. It reads the user, office, user-office, user-system and office-system tables
 * once on one connection and passes those collections to buildOneUser, which matches rows in
 * memory for each user. Database and column errors mostly become UnauthorizedException or
 * UserNotFoundException, while the private getUsers logs them and returns null.
 */
package soja.sysmanager.dbsupport;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import soja.base.Permission;
import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.base.StringUtils;
import soja.base.UnauthorizedException;
import soja.database.CannotGetConnectionException;
import soja.database.DbConnection;
import soja.database.DbResource;
import soja.database.NoSuchColumnException;
import soja.database.Row;
import soja.search.ExpressionSearchFilter;
import soja.search.SearchUtils;
import soja.sysmanager.Office;
import soja.sysmanager.OfficeManager;
import soja.sysmanager.OfficeNotFoundException;
import soja.sysmanager.PropertiesManager;
import soja.sysmanager.Role;
import soja.sysmanager.SystemInfo;
import soja.sysmanager.User;
import soja.sysmanager.UserExtractor;
import soja.sysmanager.UserManager;
import soja.sysmanager.UserNotFoundException;
import soja.sysmanager.impl.UserImpl;

public class DbUserExtractor implements UserExtractor {

    /**
     * Injected collaborators stay null until their setters run; getUser calls officeManager
     * directly, so setOfficeManager must come before it.
     */
    private OfficeManager officeManager = null;
    private PropertiesManager propertiesManager = null;
    private UserManager userManager = null;

    public DbUserExtractor() {
    }

    public void setUserManager(UserManager userManager) {
        this.userManager = userManager;
    }

    public void setOfficeManager(OfficeManager officeManager) {
        this.officeManager = officeManager;
    }

    public void setPropertiesManager(PropertiesManager propertiesManager) {
        this.propertiesManager = propertiesManager;
    }
    
    /**
     * Unlike getPureUser, the result also carries the office that officeManager resolves for this
     * user; an OfficeNotFoundException there is reported as UnauthorizedException with its message
     * appended.
     */
    public User getUser(String userId) throws UserNotFoundException,
            UnauthorizedException {
    	try {
    		// The cast holds because getPureUser only ever returns a new UserImpl.
    		UserImpl user = (UserImpl) getPureUser(userId);
            user.setUserManager(userManager);
            user.setOffice(officeManager.getOffice(user));
            user.setPropertiesManager(propertiesManager);
            return user;
    	}
    	catch (OfficeNotFoundException e) {
            throw new UnauthorizedException("该用户的单位无法找到!\n\n" + 
            		e.getMessage());
    	}
    }

    /**
     * Returns a user with only id, name and permission set, without office or managers.
     */
    public User getPureUser(String userId) throws UserNotFoundException,
        UnauthorizedException {
    	String ls_UserId;
    	String ls_UserName;
    	Permission lp_Permission;

        TableUserInfo tableUserInfo;
        TableUserOffice tableUserOffice;
        DbConnection dbConnection;
        Row lr_User;

        // The id is normalised first, so " alice " is looked up and returned as "ALICE".
        ls_UserId = StringUtils.trim(StringUtils.toUpperCase(userId));
        try {
        	// The special id @AU@, compared ignoring case, skips the database entirely and gives
        	// the anonymous user with read rights.
        	if (!StringUtils.equalsIgnoreCase(ls_UserId, "@AU@")) {
        		tableUserInfo = new TableUserInfo();
                tableUserOffice = new TableUserOffice();
        		dbConnection = DbResource.createSysDbConnection();
                tableUserInfo.setDbConnection(dbConnection);
                tableUserOffice.setDbConnection(dbConnection);

                // A null row means the id is not in the user table, which is reported as
                // UserNotFoundException rather than as an authorization failure.
                lr_User = tableUserInfo.getUser(ls_UserId);
	        	if (lr_User == null) {
	        		throw new UserNotFoundException("无法从数据库中获取用户 " + 
	                						  ls_UserId + " 的信息.");
	        	}
	        	ls_UserName = lr_User.getString("用户名称");
	        	lp_Permission = buildPermission(lr_User.getString("基本权限"), 
	        			lr_User.getString("特殊权限"));
        	}
        	else {
        		ls_UserName = "匿名用户";
        		lp_Permission = Permission.READ_RIGHTS;
        	}
        	return new UserImpl(ls_UserId, ls_UserName, lp_Permission);
        }
        catch (NoSuchColumnException e) {
            SojaLog.log(SojaLevel.WARNING,
                "[DbUser] 执行语句出错: 不可知的列类型!", e);
            throw new UnauthorizedException("不可知的列类型! " + e.getMessage());
        }
        catch (CannotGetConnectionException e) {
        	throw new UnauthorizedException(e.getName());
        }
        catch (SQLException e) {
            SojaLog.log(SojaLevel.WARNING, "[DbUser] 执行语句出错!", e);
            throw new UnauthorizedException(e.getMessage());
        }
    }

    /**
     * Anonymous users pass with any password. For others the stored password is read and compared
     * by tableUserInfo.checkPassword. Any exception along the way, including a missing user row,
     * ends in false.
     */
    public boolean checkPassword(User user, String password) {
    	String ls_PasswordInDb;
    	boolean lb_Result;

        TableUserInfo tableUserInfo;
        DbConnection dbConnection;
        Row lr_User;

        if (user.isAnonymous())
        	return (true);
        try {
        	tableUserInfo = new TableUserInfo();
        	dbConnection = DbResource.createSysDbConnection();
        	tableUserInfo.setDbConnection(dbConnection);

        	lr_User = tableUserInfo.getUser(user.getUserId());
        	ls_PasswordInDb = lr_User.getString("密码");
        	lb_Result = tableUserInfo.checkPassword(user.getUserId(), 
        							 ls_PasswordInDb, password);
        	// When the check fails and DbCacheKeys.USER_CACHE_ENABLED is set, the row is read
        	// again through the two-argument getUser and the check is repeated. If that read gives
        	// null, the earlier stored password is reused; an error in this retry is only logged
        	// and leaves the result false.
        	if (!lb_Result && DbCacheKeys.USER_CACHE_ENABLED) {
				try {
					tableUserInfo.setDbConnection(dbConnection);
					lr_User = tableUserInfo.getUser(user.getUserId(), false);
					if (lr_User != null)
						ls_PasswordInDb = lr_User.
								getString("密码");
					lb_Result = tableUserInfo.checkPassword(user.getUserId(),
							 ls_PasswordInDb, password);
			    }
				catch (Exception ee) {
					SojaLog.log(SojaLevel.WARNING, ee);
			    }
			}
        	// A match is logged at FINE, a mismatch at FINER.
        	if (lb_Result) {
                 SojaLog.log(SojaLevel.FINE,
                     new StringBuffer("验证用户 ").append(user.getUserId()).
                     append(" 密码正确").toString());
                 return true;
        	}
        	else {
                 SojaLog.log(SojaLevel.FINER,
                     new StringBuffer("用户 ").append(user.getUserId()).
                     append(" 数据库中密码和提供的密码不相符合").toString());
                 return false;
        	}
        }
        catch (Exception e) {
        }
        return false;
    }

    /**
     * Collects the system-ID column of each user-system row for this user, giving an empty list
     * when the table returns null; every exception becomes UnauthorizedException.
     */
    public List getUserSystemIds(User user) throws UnauthorizedException {
        try {
        	TableUserSystem tableUserSystem = new TableUserSystem();
            DbConnection dbConnection = DbResource.createSysDbConnection();
            tableUserSystem.setDbConnection(dbConnection);

            List ll_SystemIds = tableUserSystem.getUserSystemIds(user.getUserId());
            List lv_SystemIds = new ArrayList();

            if (ll_SystemIds != null) {
	            for (int i = 0; i < ll_SystemIds.size(); i++)
	            	lv_SystemIds.add(((Row)ll_SystemIds.get(i)).
	            			getString("系统ID"));
	            return lv_SystemIds;
            }
            return lv_SystemIds;
        }
        catch (NoSuchColumnException e) {
            SojaLog.log(SojaLevel.WARNING,
                "[DbUser] 执行语句出错(getOfficePermission): 不可知的列类型!", e);
            throw new UnauthorizedException("不可知的列类型! " + e.getMessage());
        }
        catch (Exception e) {
            SojaLog.log(SojaLevel.WARNING, "[DbUser] 执行语句出错(getOfficePermission)!", e);
            throw new UnauthorizedException("不可知的列类型! " + e.getMessage());
        }
    }

    public User getUserOutside(SystemInfo systemInfo, String userId)
		throws UserNotFoundException, UnauthorizedException {
    	// A null systemInfo also ends in UserNotFoundException, because the private getUsers fails
    	// on it, logs the error and returns null.
    	userId = StringUtils.trim(StringUtils.toUpperCase(userId));
    	// With lb_System false, only users not assigned to the system are found. The private
    	// getUsers swallows errors and returns null, which is reported as a user not found.
    	User user = (User)getUsers(systemInfo, false, userId, null, null);
    	if (user == null)
    		throw new UserNotFoundException("无法获取系统外的用户 " + userId + " 的信息.");
    	return user;
    }

    /**
     * All list getters pass lb_System true, except getUsersOutside. That keeps only users assigned
     * to the system whose office could be resolved. On a database error they return null rather
     * than throwing.
     */
    public List getUsers(SystemInfo systemInfo) throws UnauthorizedException {
    	return (List)getUsers(systemInfo, true, null, null, null);
    }

    public List getUsersOutside(SystemInfo systemInfo) throws UnauthorizedException {
    	return (List)getUsers(systemInfo, false, null, null, null);
    }

    public List getUsers(SystemInfo systemInfo, Office office)
		throws UnauthorizedException {
    	return (List)getUsers(systemInfo, true, null, office, null);
    }

    public List getUsers(SystemInfo systemInfo, Role role)
		throws UnauthorizedException {
    	return (List)getUsers(systemInfo, true, null, null, role);
    }
    
    /**
     * Returns a List when userId is empty and a single User otherwise; on any exception it logs
     * and returns null.
     */
    private Object getUsers(SystemInfo systemInfo, boolean lb_System, String userId,
		Office office, Role role) throws UnauthorizedException {
    	String ls_SystemId;
    	User lo_One;
    	List vUsers;

    	Object lo_Return = null;
    	vUsers = new ArrayList();
    	ls_SystemId = null;
    	if (systemInfo != null)
    		ls_SystemId = systemInfo.getSystemId();
        TableUserInfo tableUserInfo = new TableUserInfo();
        TableOfficeInfo tableOfficeInfo = new TableOfficeInfo();
        TableUserSystem tableUserSystem = new TableUserSystem();
        TableUserOffice tableUserOffice = new TableUserOffice();
        TableOfficeSystem tableOfficeSystem = new TableOfficeSystem();
        Collection lc_Users;
        Collection lc_Offices;
        Collection lc_UserOffices;
        Collection lc_UserSystems;
        Collection lc_OfficeSystems;
        DbConnection dbConnection;
        try {
        	dbConnection = DbResource.createSysDbConnection();
	        tableUserInfo.setDbConnection(dbConnection);
	        tableOfficeInfo.setDbConnection(dbConnection);
	        tableUserSystem.setDbConnection(dbConnection);
	        tableUserOffice.setDbConnection(dbConnection);
	        tableOfficeSystem.setDbConnection(dbConnection);
	        
	        // The office filter wins over the role filter; with neither, every user row is read.
	        if (office != null)
	        	lc_Users = tableUserInfo.getUsersOfOffice(office.
	        											getOfficeId()).getRows();
	        else if (role != null)
	        	lc_Users = tableUserInfo.getUsersHaveRole(
	        							role.getRoleId()).getRows();
	        else 
	        	lc_Users = tableUserInfo.getUsers();
	        // Offices are limited to the requested system, but user-office rows are read for the
	        // connection's own system id.
	        lc_Offices = tableOfficeInfo.getOffices(ls_SystemId);
	        lc_UserOffices = tableUserOffice.getOfficeIds(
	        							dbConnection.getSystemId());
	        lc_UserSystems = tableUserSystem.getSystemIds();
	        // Filters in memory with an expression string; for system id S1 the filter text is
	        // ${系统ID=='S1'}.
	        if (ls_SystemId != null)
	        	lc_UserSystems = SearchUtils.search(lc_UserSystems, new 
	            	 ExpressionSearchFilter("${" + 
	            	 "系统ID" + "=='" + ls_SystemId + "'}"));
	        lc_OfficeSystems = tableOfficeSystem.getOfficeSystem();
	        if (ls_SystemId != null)
	        	lc_OfficeSystems = SearchUtils.search(lc_OfficeSystems, new 
	            	 ExpressionSearchFilter("${" + 
	            	 "系统ID" + "=='" + ls_SystemId + "'}"));
	        if (StringUtils.isEmpty(userId)) {
	        	// Users that buildOneUser rejects with UserNotFoundException are skipped. Any
	        	// other exception, such as OfficeNotFoundException, leaves the loop and loses the
	        	// whole list.
	        	for (Iterator lit_Users = lc_Users.iterator(); lit_Users.hasNext();) {
			        Row lr_User = (Row)lit_Users.next();
			        try {
				        lo_One = buildOneUser(systemInfo.getSystemId(), 
				        				lr_User.getString("用户ID"),
				        				lc_Users, lc_Offices, lc_UserOffices, 
			        				    lc_UserSystems, lc_OfficeSystems, 
			        				    lb_System);
					    // Inside mode keeps only users with an office set, while outside mode
					    // keeps every user that was built.
					    if (lb_System) {
						    if (lo_One.getOffice() != null)
							    vUsers.add(lo_One);
					    }
					    else
						    vUsers.add(lo_One);
			        }
			        catch (UserNotFoundException e) {
			        }
		        }
		        lo_Return = vUsers;
	        }
	        else {
	        	lo_One = buildOneUser(systemInfo.getSystemId(), 
	        			  userId, lc_Users, lc_Offices, lc_UserOffices, 
	        			  lc_UserSystems, lc_OfficeSystems, lb_System);
	        	lo_Return = lo_One;
	        }
        } catch (Exception e) {
            SojaLog.log(SojaLevel.WARNING, "出错!", e);
        }
	    return (lo_Return);
    }

    /**
     * Finds the user row by id ignoring case, reads name and permissions, then applies the
     * system-membership rule. Inside mode requires a user-system row and outside mode forbids one,
     * otherwise UserNotFoundException. With an empty system id the user counts as found without an
     * office. Otherwise it walks the user's office rows and stops at the first office paired with
     * the system in the office-system rows.
     */
    private User buildOneUser(String ls_SystemId, String userId,
    	Collection lc_Users, Collection lc_Offices, Collection lc_UserOffices,
		Collection lc_UserSystems, Collection lc_OfficeSystems, boolean lb_System) 
    	throws UnauthorizedException, UserNotFoundException, OfficeNotFoundException {
	    try {
	        String officeId;
	        String ls_AdvancedPermission, ls_SpecialPermission;
	        Permission permission;
	        Iterator lit_Users, lit_UserSystems, lit_UserOffices, lit_OfficeSystems;
	        boolean lb_Found, lb_InUsers = false;

	        lb_Found = false;
	        if (userId == null || userId.equals("")) {
	            throw new UserNotFoundException("无效的用户Id!");
	        }
	        // Ids are normalised like getPureUser's, so lookups here match the upper-cased form.
	        userId = userId.toUpperCase().trim();
	        officeId = null;

	        String userName = null;
	        ls_AdvancedPermission = null;
	        ls_SpecialPermission = null;
	        lit_Users = lc_Users.iterator();
	        while (lit_Users.hasNext()) {
	        	Row lr_User = (Row)lit_Users.next();
	        	if (StringUtils.equalsIgnoreCase(lr_User.getString(
	        			"用户Id"), userId)) {
	        		lb_InUsers = true;
	        		userName = lr_User.getString("用户名称");
	        		ls_AdvancedPermission = lr_User.
	        								getString("基本权限");
	        		ls_SpecialPermission = lr_User.
	        								getString("特殊权限");
	        		lit_UserSystems = lc_UserSystems.iterator();
	        		boolean lb_FoundInUserSystem = false;
		        	while (lit_UserSystems.hasNext()) {
		        		Row lr_UserSystem = (Row)lit_UserSystems.next();
			        	if (StringUtils.equals(lr_UserSystem.getString(
			        		"用户ID"), userId)) {
			        		lb_FoundInUserSystem = true;
			        		break;
			        	}
		        	}
		        	if (lb_System) {
		        		if (!lb_FoundInUserSystem)
		        			throw new UserNotFoundException("该用户不在系统" + 
		        							"允许的清单中");
		        	}
		        	else {
		        		if (lb_FoundInUserSystem)
		        			throw new UserNotFoundException("该用户不在系统" + 
		        							"允许的清单中");
		        	}
		        	if (StringUtils.isEmpty(ls_SystemId)) {
		        		lb_Found = true;
		        		break;
		        	}
		        	
		        	// Look for an office of this user that belongs to the system
		        	outer: for (lit_UserOffices = lc_UserOffices.iterator();
		        			    lit_UserOffices.hasNext(); ) {
		        		Row lr_UserOffices = (Row)lit_UserOffices.next();
		        		if (StringUtils.equalsIgnoreCase(lr_UserOffices.
		        			getString("用户Id"), userId)) {
		        			// officeId keeps the last office examined even when none matches the
		        			// system; it is only used when lb_Found is true.
		        			officeId = lr_UserOffices.getString("单位Id");
		        			for (lit_OfficeSystems = lc_OfficeSystems.iterator();
		        				 lit_OfficeSystems.hasNext(); ) {
		        				Row lr_OfficeSystem = (Row)lit_OfficeSystems.next();
		        				if (StringUtils.equalsIgnoreCase(lr_OfficeSystem.
		        						getString("单位Id"), officeId)
		        				 && StringUtils.equalsIgnoreCase(lr_OfficeSystem.
		        				    getString("系统Id"), ls_SystemId)) {
		        					lb_Found = true;
		        					break;
		        				}
		        			}
		        			if (lb_Found)
		        				break outer;
		        		}
		        	}
		        	// Stops after the first matching user row, so later duplicate rows for the
		        	// same id are ignored.
		        	break;
	        	}
	        }

	        if (!lb_InUsers)
	        	throw new UserNotFoundException("无法从数据库中获取用户 " + userId + " 的信息.");
	        permission = buildPermission(ls_AdvancedPermission, ls_SpecialPermission);
	        UserImpl user = new UserImpl(userId, userName, permission);
	        // When no office of the user belongs to the system, the user is still returned but
	        // setOffice is never called; inside-mode list lookups then drop it.
	        if (lb_Found) {
	        	Office office = null;
		        if (officeManager != null && !StringUtils.isEmpty(officeId)) {
		        	try {
		        		office = officeManager.getOffice(officeId);
		        	}
		        	catch (Exception e) {
		        		// Any failure resolving the office is rethrown as OfficeNotFoundException
		        		// carrying only the original message.
		        		throw new OfficeNotFoundException(e.getMessage());
		        	}
		        }
		        user.setOffice(office);
	        }
	        user.setUserManager(userManager);
	        user.setPropertiesManager(propertiesManager);
	        return user;
	    }
	    catch (NoSuchColumnException e) {
	    	SojaLog.log(SojaLevel.WARNING, e);
	        throw new UserNotFoundException(e.getMessage());
	    }
    }

    /**
     * Parses the basic permission string into a Permission, then combines it with the special
     * permission string through the two-argument constructor.
     */
    private Permission buildPermission(String ls_AdvanedPermission,
		String ls_SpecialPermission) {
        Permission lp_AdvancedPermission = new Permission(ls_AdvanedPermission);
        return (new Permission(lp_AdvancedPermission, ls_SpecialPermission));
    }
}
