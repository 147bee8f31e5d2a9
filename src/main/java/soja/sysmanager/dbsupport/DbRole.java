/*
 * Represents one role of the current system as an in-memory copy of its row in the role table,
 * reached through TableRoleInfo on a fresh system database connection and always scoped by the
 * factory's system id. One constructor inserts a new row, one copies the matching row out of a
 * result set the caller already fetched, and one queries the row by id; set() writes changes back.
 * SQL and missing-column errors are logged and rethrown as UnauthorizedException, while an absent
 * role surfaces as RoleNotFoundException.
 */
package soja.sysmanager.dbsupport;

import java.sql.SQLException;

import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.base.StringUtils;
import soja.base.UnauthorizedException;
import soja.database.DbConnection;
import soja.database.DbResource;
import soja.database.DbResultSet;
import soja.database.NoSuchColumnException;
import soja.sysmanager.Role;
import soja.sysmanager.RoleNotFoundException;
import soja.sysmanager.SysManagerFactory;

/**
 * 存取角色信息
 */
public class DbRole implements Role {
	private static final long serialVersionUID = -2600005548400186652L;	
	
	/**
	 * Only the no-argument constructor leaves this empty string in place; every other constructor
	 * overwrites it first.
	 */
	private String roleId = "";
	
	private String roleName = null;
	//角色说明
	private String roleNote = null;	
	//角色显示顺序
	private String orderId = null;	
	/**
	 * Excluded from serialization; it supplies the system id that scopes every insert, query and
	 * update made by this class.
	 */
	private transient SysManagerFactory factory;	

	/**
	 * Constructs a DbRole
	 */
	public DbRole(){}
	
	/**
	 * Constructs a DbRole with parameters and stores it
	 *
	 * @param  roleId  角色Id
	 * @param  roleName  角色名称
 	 * @param  roleNote  角色说明
 	 * @param  orderId  角色显示顺序
 	 * @param  factory  System manager factory
	 */
	protected DbRole(String roleId, String roleName, String roleNote, String orderId,
					   SysManagerFactory factory) throws UnauthorizedException,
														 UnauthorizedException{
		this.roleId = roleId;
		this.roleName = roleName;
		this.roleNote = roleNote;
		this.orderId = orderId;
		this.factory = factory;
		
		TableRoleInfo tableRoleInfo = new TableRoleInfo();	
		DbConnection dbConnection;
		
		try{
			try{
				dbConnection = DbResource.createSysDbConnection();
				tableRoleInfo.setDbConnection(dbConnection);
				// The row is keyed by system id and role id; createRole probes for an existing id
				// before this constructor runs.
				tableRoleInfo.insert(factory.getSystemInfo().getSystemId(),
									 roleId,
									 roleName,
									 roleNote,
									 orderId);
			}catch(SQLException sqle){
				SojaLog.log(SojaLevel.WARNING,"执行语句出错!",sqle); 		
				// The driver's message is carried over, so callers see the SQL failure only as an
				// authorization error.
				throw new UnauthorizedException(sqle.getMessage());
			}
		}finally{}			
	}
	
	/**
	 * Constructs a DbRole with parameters
	 *
	 * @param  roleId  角色Id
	 * @param  dbrsRoles  角色集
 	 * @param  factory  System manager factory
 	 * @throws UnauthorizedException  if a role column is missing
	 */
	protected DbRole(String roleId, 
					   DbResultSet dbrsRoles,
					   SysManagerFactory factory) throws RoleNotFoundException,
														 UnauthorizedException{
		this.roleId = roleId;
		if(roleId == null){
			throw new RoleNotFoundException("RoleId 不能为空");
		}else{
			this.roleId = roleId;
			this.factory = factory;
	
			try{
				// Rewinds the cursor so the scan starts at the first row; getRoles hands the same
				// result set to this constructor once per id, so each call rescans from the start.
				dbrsRoles.beforeFirst();
				 boolean lb_Found = false;
				 
				while(dbrsRoles.next()){
					// The first row whose 角色Id equals roleId wins and the loop stops, so later
					// duplicates are never read.
					if(StringUtils.equals(dbrsRoles.getRow().getString("角色Id"),roleId)){
						this.roleName = dbrsRoles.getRow().getString("角色名称");	
						this.roleNote = dbrsRoles.getRow().getString("角色说明");
						this.orderId = dbrsRoles.getRow().getString("排序Id");	
						lb_Found = true;
						break;
					}
				}
				
				// Scanning to the end without a match, for example an id absent from the set, ends
				// construction with RoleNotFoundException.
				if(!lb_Found){throw new RoleNotFoundException("Role: " + roleId + " 无法建立");}
			}catch(NoSuchColumnException e){
					SojaLog.log(SojaLevel.WARNING,"执行语句出错!",e); 
					throw new UnauthorizedException(e.getMessage());	
			}
		}	
	}	

	/**
	 * Constructs a DbRole with parameters
	 *
	 * @param  roleId  角色Id
 	 * @param  factory  System manager factory
	 */
	protected DbRole(String roleId, SysManagerFactory factory) throws RoleNotFoundException,
																	  UnauthorizedException{
		this.roleId = roleId;
		if(roleId == null){
			throw new RoleNotFoundException("Role: " + roleId + " 不存在");
		}else{
			this.roleId = roleId;
			this.factory = factory;
		}
		
		TableRoleInfo tableRoleInfo = new TableRoleInfo();
		DbConnection dbConnection;
		try{
			try{
				dbConnection = DbResource.createSysDbConnection();
				tableRoleInfo.setDbConnection(dbConnection);
				
				// Only the first row returned is read, so one row per system id and role id is
				// expected.
				DbResultSet dbrs = tableRoleInfo.getRole(factory.getSystemInfo().getSystemId(),
														 roleId);	
														 
				if(dbrs.next()){
					this.roleName = dbrs.getRow().getString("角色名称");	
					this.roleNote = dbrs.getRow().getString("角色说明");
					this.orderId = dbrs.getRow().getString("排序Id");					 
				}else{
					// This exception is not one of the caught types below, so it escapes
					// unchanged; createRole relies on it to decide that an id is free.
					throw new RoleNotFoundException("Role: " + roleId + " 不存在");
				}
			}catch(SQLException sqle){
				SojaLog.log(SojaLevel.WARNING,"执行语句出错!",sqle); 
				throw new UnauthorizedException(sqle.getMessage());
			}catch(NoSuchColumnException sqle){
				SojaLog.log(SojaLevel.WARNING,"执行语句出错!",sqle);
				throw new UnauthorizedException(sqle.getMessage());
			}finally{
				
			}
		}finally{}			
	}				

	/**
	 * The getters return the values cached at construction or the last set(); none of them touches
	 * the database.
	 */
	public String getRoleId() throws UnauthorizedException{
		return this.roleId;	
	}

	public String getRoleName() throws UnauthorizedException{
		return this.roleName;	
	}

	public String getRoleNote() throws UnauthorizedException{
		return this.roleNote;	
	}

	public String getOrderId() throws UnauthorizedException{
		return this.orderId;	
	}
	
	public void set(String roleName, String roleNote, String orderId) throws UnauthorizedException{
		TableRoleInfo tableRoleInfo = new TableRoleInfo();	
		DbConnection dbConnection;
		try{
			try{
				dbConnection = DbResource.createSysDbConnection();
				tableRoleInfo.setDbConnection(dbConnection);
				// The update runs before the fields change, so if it throws, this object keeps its
				// old values.
				tableRoleInfo.update(factory.getSystemInfo().getSystemId(),
									 this.roleId,
									 roleName,
									 roleNote,
									 orderId);
				this.roleName = roleName;
				this.roleNote = roleNote;
				this.orderId = orderId;
			}catch(SQLException sqle){
				SojaLog.log(SojaLevel.WARNING,"执行语句出错!",sqle); 		
				throw new UnauthorizedException(sqle.getMessage());
			}
		}finally{}	
	}
}
