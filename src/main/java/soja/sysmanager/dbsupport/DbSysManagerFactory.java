/*
 * Database-backed SysManagerFactory that creates one instance of each database manager when the
 * factory itself is constructed and passes this factory to each of them. The getters hand out
 * those same instances on every call. As a result, any state kept inside a manager is shared by
 * all callers of one factory, and each manager reaches the system id and the other managers back
 * through this factory.
 */
package soja.sysmanager.dbsupport;

import soja.sysmanager.AlertManager;
import soja.sysmanager.BroadcastManager;
import soja.sysmanager.LayoutManager;
import soja.sysmanager.MenuManager;
import soja.sysmanager.MessageManager;
import soja.sysmanager.OfficeManager;
import soja.sysmanager.PermissionsManager;
import soja.sysmanager.PropertiesManager;
import soja.sysmanager.RoleManager;
import soja.sysmanager.SysManagerFactory;
import soja.sysmanager.WorkRecordManager;

public class DbSysManagerFactory extends SysManagerFactory {
    private static final long serialVersionUID = -5757357039048882077L;
    protected int sysmanagerCount = -1;
    protected long[] sysmanagers = null;
    protected long[] popularSysManagers = null;
    protected long[] popularThreads = null;
    /**
     * Field initializers run during construction, so each manager receives this factory before the
     * constructor body finishes; DbRoleManager only stores the reference at that point.
     */
    protected DbPermissionsManager permissionManager = new DbPermissionsManager(this);
    protected DbOfficeManager officeManager = new DbOfficeManager(this);
    protected DbPropertiesManager propertiesManager = new DbPropertiesManager(this);
    protected DbMessageManager messageManager = new DbMessageManager(this);
    protected DbRoleManager roleManager = new DbRoleManager(this);
    protected DbMenuManager menuManager = new DbMenuManager(this);
	protected DbLayoutManager layoutManager = new DbLayoutManager(this);
	protected DbAlertManager alertManager = new DbAlertManager(this);
	protected DbBroadcastManager broadcastManager = new DbBroadcastManager(this);
	protected DbWorkRecordManager workRecordManager = new DbWorkRecordManager(this);


    /**
     * Returns the shared instance created at construction, never a new one.
     */
    public PermissionsManager getPermissionsManager(){
        return this.permissionManager;
    }

    public PropertiesManager getPropertiesManager(){
        return this.propertiesManager;
    }

    public OfficeManager getOfficeManager(){
        return this.officeManager;
    }

    public MessageManager getMessageManager(){
        return this.messageManager;
    }

    public RoleManager getRoleManager(){
        return this.roleManager;
    }

    public MenuManager getMenuManager(){
        return this.menuManager;
    }
	
	public LayoutManager getLayoutManager(){
		return this.layoutManager;
	}	
	
	public AlertManager getAlertManager(){
		return this.alertManager;
	}
	
	public BroadcastManager getBroadcastManager(){
		return this.broadcastManager;
	}
	
	public WorkRecordManager getWorkRecordManager(){
		return this.workRecordManager;
	}    
}
