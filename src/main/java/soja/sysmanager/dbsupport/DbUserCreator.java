/*
 * Creates, deletes and edits user records in the system database. createUser checks the id,
 * upper-cases and trims it, confirms it is not already used, inserts it with DATA_RIGHTS, clears
 * the USER data cache and returns a UserImpl wired to the managers given through the setters.
 * Those setters should therefore run before createUser, or the new user holds null managers.
 * deleteUser removes the user's rows from seven tables only when checkAllSystem reports false. The
 * update methods write a single field by user id.
 */
package soja.sysmanager.dbsupport;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import soja.base.Permission;
import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.base.StringUtils;
import soja.base.UnauthorizedException;
import soja.database.DbConnection;
import soja.database.DbResource;
import soja.database.DbStatement;
import soja.sysmanager.Office;
import soja.sysmanager.OfficeManager;
import soja.sysmanager.PropertiesManager;
import soja.sysmanager.User;
import soja.sysmanager.UserAlreadyExistsException;
import soja.sysmanager.UserCreator;
import soja.sysmanager.UserManager;
import soja.sysmanager.impl.UserImpl;

public class DbUserCreator implements UserCreator{
	/**
	 * Handed to every user this creator returns; it stays null until setPropertiesManager is
	 * called.
	 */
	private PropertiesManager propertiesManager;
	private UserManager userManager;
	
	public DbUserCreator(){
	}
	
	public void setUserManager(UserManager userManager){
		this.userManager = userManager;
	}
	
	public void setOfficeManager(OfficeManager officeManager){
	}
	
	public void setPropertiesManager(PropertiesManager propertiesManager){
		this.propertiesManager = propertiesManager;
	}
	
    /**
     * Create a new user with the given userId.
     *
     * @param userId the user Id of the new user.
     * @param userName 
     * @param password 
     * @param office 
     * @throws UserAlreadyExistsException if user Id is not unique.	 
     * @throws UnauthorizedException if the user Id is invalid or the user cannot be stored
     * @return the newly created user.
     */
	public User createUser(String userId, String userName, String password, Office office) 
		throws UserAlreadyExistsException, UnauthorizedException{
		
		// The '@' test runs on the raw id before normalisation and throws with no message.
		if(userId.indexOf("@") >= 0){
			throw new UnauthorizedException();
		}else{
			// Upper-casing and then trimming turns " jsmith " into "JSMITH", which passes; "j
			// smith" becomes "J SMITH" and is rejected by the space check below.
			String s = userId.toUpperCase().trim();
				
			if(StringUtils.indexOf(s," ") >= 0){
				throw new UnauthorizedException("用户Id非法! " + 
										  		 "用户Id(" + s + ")中含有空格!");	
			}else if(StringUtils.indexOf(s,"<") >= 0){
				throw new UnauthorizedException("用户Id非法! " + 
										  		 "用户Id(" + s + ")中含有 < 符号!");	
			}else if(StringUtils.indexOf(s,">") >= 0){
				throw new UnauthorizedException("用户Id非法! " + 
										  		 "用户Id(" + s + ")中含有 > 符号!");	
			}else if(StringUtils.indexOf(s,".") >= 0){
				throw new UnauthorizedException("用户Id非法! " + 
										  		 "用户Id(" + s + ")中含有 . 符号!");	
			}
		
			TableUserInfo tableUserInfo = new TableUserInfo();
			DbConnection dbConnection;
				
			try{
				try{
					dbConnection = DbResource.createSysDbConnection();
					tableUserInfo.setDbConnection(dbConnection);
					// Existence is checked against the normalised id, so "abc" and "ABC" count as
					// the same user.
					if(tableUserInfo.checkExists(s)){throw new UserAlreadyExistsException();}	
					
					// The office must be non-null, since its id is read here before the insert.
					String officeId = office.getOfficeId();
	
					try{
						dbConnection = DbResource.createSysDbConnection();
						tableUserInfo.setDbConnection(dbConnection);
						// New users are always stored with the advanced value of DATA_RIGHTS; a
						// false return is reported as "产生数据出错!".
						if(!tableUserInfo.insertUser(s,
													 userName,
													 password,
													 officeId,
													 Permission.DATA_RIGHTS.getAdvancedValue())){
							throw new UnauthorizedException("产生数据出错!");	
						}
						
						/**
						 * clear user property cache, so set properties can run immediately.
						 */
						dbConnection.createDbStatement().clearDataCache("USER");
		
						// The returned object carries the normalised id and the same DATA_RIGHTS
						// that were stored.
						UserImpl user = new UserImpl(s,
													 userName,
													 Permission.DATA_RIGHTS);
						user.setOffice(office);
						user.setPropertiesManager(this.propertiesManager);
						user.setUserManager(this.userManager);		
						
						return user;	
					}catch(SQLException e){
						SojaLog.log(SojaLevel.WARNING, "[DbUser] 执行语句出错!", e); 
						throw new UnauthorizedException(e.getMessage());
					}	
				}catch(SQLException sqle){
					// Failures while connecting or checking existence arrive here and are rethrown
					// without being logged, unlike failures in the insert block.
					throw new UnauthorizedException(sqle.getMessage());
				}
			}finally{	
			}
		}
	}
	
	/**
	 * Deletes a particular user. 
	 */
	public void deleteUser(User user) throws UnauthorizedException{
		String userId = user.getUserId();
		
		try{
			DbConnection dbConnection = DbResource.createSysDbConnection();				
			TableUserOffice tableUserOffice = new TableUserOffice();
			tableUserOffice.setDbConnection(dbConnection);
				
			/**
			 * Execute batch delete sql, If any other system has been used this user, 
			 * this user can not be deleted.
			 */
			Office office = user.getOffice();
			// Starts false, so a user with no office skips the cross-system check and is always
			// deleted.
			boolean lb_CheckOutside = false;
			if(office != null){
				// Checks against the user's office; the office link is revoked in memory even when
				// the database rows end up being kept.
				lb_CheckOutside = tableUserOffice.checkAllSystem(user.getUserId(),user.getOffice().getOfficeId());
				
				/** remove user office relationship in memory. */
				user.getOffice().revokeUser(user);					
			}
			

			// The seven deletes are gathered into one list for a single executeUpdate call, with
			// link tables first and DfcUserInfo last.
			if(!lb_CheckOutside){	
				List lv_Sql = new ArrayList();
				DbStatement dbs = dbConnection.createDbStatement();
				dbs.setStmt();
				
				// quotes doubled so the id cannot end the SQL string literal
				String ls_UserId = userId == null ? null : userId.replace("'", "''");
					
				String ls_Sql = "DELETE FROM DfcUserGroup WHERE userId = '" + ls_UserId + "'";
				lv_Sql.add(ls_Sql);				
				ls_Sql = "DELETE FROM DfcUserOffice WHERE userId = '" + ls_UserId + "'";
				lv_Sql.add(ls_Sql);
				ls_Sql = "DELETE FROM DfcUserAlert WHERE userId = '" + ls_UserId + "'";
				lv_Sql.add(ls_Sql);
				ls_Sql = "DELETE FROM DfcUserMenu WHERE userId = '" + ls_UserId + "'";
				lv_Sql.add(ls_Sql);			
				ls_Sql = "DELETE FROM DfcUserMessage WHERE userId = '" + ls_UserId + "'";
				lv_Sql.add(ls_Sql);							
				ls_Sql = "DELETE FROM DfcUserProp WHERE userId = '" + ls_UserId + "'";
				lv_Sql.add(ls_Sql);				
				ls_Sql = "DELETE FROM DfcUserInfo WHERE userId = '" + ls_UserId + "'";
				lv_Sql.add(ls_Sql);						
		
				dbs.executeUpdate(lv_Sql);
				
				/**
				 * clear user property cache, so remove properties can run immediately.
				 */
				dbs.clearDataCache("USER");	
			}
		}catch(SQLException e){ 	
			// The SQL cause is logged, but the rethrown exception carries only a fixed message.
			SojaLog.log(SojaLevel.WARNING, "执行管理用户管理(UserManager)语句出错!", e); 
			throw new UnauthorizedException("执行语句出错(deleteUser)");
		}
	}
	
	/**
	 * Sets the name of the user.
	 *
	 * @param userName the name of the user.
	 * @throws UnauthorizedException if the statement fails
	 */
	public void updateUserName(User user, String userName) throws UnauthorizedException{
	   /** update the information to the user */
	   TableUserInfo tableUserInfo = new TableUserInfo();
	   DbConnection dbConnection;
		   
	   try{
		   try{
			   dbConnection = DbResource.createSysDbConnection();
			   tableUserInfo.setDbConnection(dbConnection);
			   // Only the database row changes; the passed User object keeps its old name.
			   tableUserInfo.saveUserName(user.getUserId(),userName);
				
				/**
				 * clear user property cache, so set properties can run immediately.
				 */
				dbConnection.createDbStatement().clearDataCache("USER");
		   }catch(SQLException sqle){ 
				SojaLog.log(SojaLevel.SEVERE,"执行语句出错(setUserName)!",sqle);
				throw new UnauthorizedException(sqle.getMessage());
		   }
	   }finally{	
	   }
	}
	   
	/**
	 * Sets the password of the user.
	 *
	 * @param password the password of the user.
	 * @throws UnauthorizedException if the statement fails
	 */
	public void updateUserPassword(User user, String password) throws UnauthorizedException{
		/* update the information to the user */
		TableUserInfo tableUserInfo = new TableUserInfo();
		DbConnection dbConnection;
			
		try{
			try{
				dbConnection = DbResource.createSysDbConnection();
				tableUserInfo.setDbConnection(dbConnection);
				// Saved by user id, then the USER data cache is cleared, just as after a name
				// change.
				tableUserInfo.saveUserPassword(user.getUserId(),password);
					
				/**
				 * clear user property cache, so set properties can run immediately.
				 */
				dbConnection.createDbStatement().clearDataCache("USER");
			}catch(SQLException sqle){ 
				SojaLog.log(SojaLevel.SEVERE,"执行语句出错(setPassword)!",sqle);
				throw new UnauthorizedException(sqle.getMessage());
			}
		}finally{	
		}

	}
	   
	/**
	 * Sets the permission of the user.
	 *
	 * @param permission the permission of the user.
	 * @throws UnauthorizedException if the statement fails
	 */
	public void updateUserPermission(User user, Permission permission) throws UnauthorizedException{
	   /** update the information to the user */
	   TableUserInfo tableUserInfo = new TableUserInfo();
	   DbConnection dbConnection;
	
	   try{
		   try{
			   dbConnection = DbResource.createSysDbConnection();
			   tableUserInfo.setDbConnection(dbConnection);
			   // Unlike the name and password updates, no USER data cache clear follows this save.
			   tableUserInfo.saveUserRights(user.getUserId(),permission);
		   }catch(SQLException sqle){ 
			   SojaLog.log(SojaLevel.WARNING,"[DbUser] 执行语句出错(setPermission)!",sqle);
			   throw new UnauthorizedException(sqle.getMessage());
		   }
	   }finally{	
	   }
	}
}
