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
import soja.database.DbResultSet;
import soja.sysmanager.Role;
import soja.sysmanager.RoleAlreadyExistsException;
import soja.sysmanager.RoleManager;
import soja.sysmanager.RoleNotFoundException;
import soja.sysmanager.SysManagerFactory;
import soja.sysmanager.User;

/**
 * Manages user roles.
 */
public class DbRoleManager implements RoleManager{
	private SysManagerFactory factory;
	
	public DbRoleManager(SysManagerFactory factory){
		this.factory = factory;
	}
	
    /**
     * Returns the user role of a given role Id.
     *
     * @param roleId the role Id.
     * @return role with the specified Id.
     * @throws RoleNotFoundException if the role with the given Id 
     * 							   does not exist.
     */	
	public Role getRole(String roleId) throws RoleNotFoundException, UnauthorizedException{
		return new DbRole(roleId,this.factory);	 
	}

    /**
     * Creates a new user role 
     *
     * @param roleId a Role Id
     * @return the new Role.
     * @param roleName a Role name
     * @param roleNote a Role note
     * @param orderId a Role order Id
     * @throws RoleAlreadyExistsException if roleId already exists
     */	
	public Role createRole(String roleId, String roleName, String roleNote, String orderId)
		throws RoleAlreadyExistsException, UnauthorizedException{
	    		
		try{
			getRole(roleId);
			throw new RoleAlreadyExistsException();	 	
		}catch(RoleNotFoundException e){
			return new DbRole(roleId,roleName,roleNote,orderId,this.factory);	
		}
	}
	
    /**
     * Deletes the role with the given roleId. 
     *
     * @param roleId the role Id to delete.
     * @return true if deleted particular roleId successful.
     * @throws RoleNotFoundException if a delete statement fails
     */	
	public boolean deleteRole(String roleId) throws RoleNotFoundException, UnauthorizedException{
		TableRoleInfo tableRoleInfo = new TableRoleInfo();	
		DbConnection dbConnection;
		
		try{
			try{
				dbConnection = DbResource.createSysDbConnection();
				tableRoleInfo.setDbConnection(dbConnection);
				
				/** delete user menu role table information */
				TableUserMenu tableUserMenu = new TableUserMenu();
				tableUserMenu.setDbConnection(dbConnection);		
				tableUserMenu.deleteUserRole(this.factory.getSystemInfo().getSystemId(),
										 	 null,
										 	 roleId);
				tableUserMenu.deleteMenuRole(this.factory.getSystemInfo().getSystemId(),
										 	 null,
										 	 roleId);							 	 		
				return tableRoleInfo.delete(this.factory.getSystemInfo().getSystemId(),
										    roleId);
			}catch(SQLException e){throw new RoleNotFoundException();}
		}finally{}	
	}	
    /**
     * Returns a role list
     *
     * @param user a Role collect corresponds to user
     */	
	public List getRoles(User user) throws UnauthorizedException{
		TableRoleInfo tableRoleInfo = new TableRoleInfo();	
		DbConnection dbConnection;
		List lv_Roles = new ArrayList();
		
		try{
			try{
				dbConnection = DbResource.createSysDbConnection();
				tableRoleInfo.setDbConnection(dbConnection);
				
				DbResultSet dbrs;
				
				if(user.getOffice().getOfficeLevel() == 1 &&
			 	  (user.getPermission().getAdvanced()).equals(Permission.SYSTEM_RIGHTS)){
					dbrs = tableRoleInfo.getRoles(this.factory.getSystemInfo().getSystemId(),
												  true,
												  user.getUserId());
				}else{
					dbrs = tableRoleInfo.getRoles(this.factory.getSystemInfo().getSystemId(),
												  false,
												  user.getUserId());
				}
				 
				String ls_RoleIdList = "";
				while (dbrs.next()){
					if(!StringUtils.isEmpty(ls_RoleIdList)){
						ls_RoleIdList += ",";
					}
					ls_RoleIdList += dbrs.getRow().getString("角色Id");
				}
				 
				// a user with no role has no id to split
				String[] ls_RoleId = StringUtils.isEmpty(ls_RoleIdList) ? new String[0] : StringUtils.split(ls_RoleIdList,",");
				for(int i = 0; i < ls_RoleId.length; i++){
					lv_Roles.add(new DbRole(ls_RoleId[i], dbrs, this.factory));
				}			
			}catch(Exception e){
				SojaLog.log(SojaLevel.WARNING, "出错!", e);
				throw new UnauthorizedException(e.getMessage());
			}
		}finally{}	
		
		return lv_Roles;	
	}
}
