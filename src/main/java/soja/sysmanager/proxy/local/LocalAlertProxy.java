/*
 * A read-only pass-through view of an Alert: each getter forwards to the wrapped Alert and returns
 * its value, and any UnauthorizedException comes from the wrapped object.
 */
package soja.sysmanager.proxy.local;

import soja.base.UnauthorizedException;
import soja.sysmanager.Alert;
import soja.sysmanager.Authorization;

public class LocalAlertProxy implements Alert {
	private static final long serialVersionUID = -1563104547391365299L;
	/**
	 * The field shares its type's name, and Java resolves the simple name to the variable first,
	 * so every Alert.x call in this class goes to this wrapped instance.
	 */
	private Alert Alert;
	
	public LocalAlertProxy(Alert Alert, Authorization authorization){
		this.Alert = Alert;
	}

	
	public String getAlertName() throws UnauthorizedException {
		return Alert.getAlertName();
	}
	public boolean isShow() throws UnauthorizedException {
		return Alert.isShow();
	}
	public String getAlertText() throws UnauthorizedException {
		return Alert.getAlertText();
	}
	public String getAlertUrl() throws UnauthorizedException {
		return Alert.getAlertUrl();
	}
	public String getAlertTarget() throws UnauthorizedException {
		return Alert.getAlertTarget();
	}
	

}
