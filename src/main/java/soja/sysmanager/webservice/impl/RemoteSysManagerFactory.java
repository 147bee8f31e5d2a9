/*
 * Supplies the system-manager components through the SysManagerFactory getters, each returning a
 * protected field. No getter creates or looks up a manager. Each hands back its field as it
 * stands, so it returns null until that field has been assigned. The fields are protected so that
 * subclasses and classes in this package can assign them.
 */
package soja.sysmanager.webservice.impl;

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

public class RemoteSysManagerFactory extends SysManagerFactory {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 6246740295400661967L;
	
	
	protected AlertManager alertManager;
    protected BroadcastManager broadcastManager;
    protected LayoutManager layoutManager;
    protected MenuManager menuManager;
    protected MessageManager messageManager;
    protected OfficeManager officeManager;
    protected PermissionsManager permissionManager;
    protected PropertiesManager propertiesManager;
    protected RoleManager roleManager;
    protected WorkRecordManager workRecordManager;	
	
	public RemoteSysManagerFactory() {
		super();
	}

	public PermissionsManager getPermissionsManager() {
		return permissionManager;
	}

	public PropertiesManager getPropertiesManager() {
		return propertiesManager;
	}

	public OfficeManager getOfficeManager() {
		return officeManager;
	}

	public MessageManager getMessageManager() {
		return messageManager;
	}

	public RoleManager getRoleManager() {
		return roleManager;
	}

	public MenuManager getMenuManager() {
		return menuManager;
	}

	public LayoutManager getLayoutManager() {
		return layoutManager;
	}

	public AlertManager getAlertManager() {
		return alertManager;
	}

	public BroadcastManager getBroadcastManager() {
		return broadcastManager;
	}

	public WorkRecordManager getWorkRecordManager() {
		return workRecordManager;
	}

}
