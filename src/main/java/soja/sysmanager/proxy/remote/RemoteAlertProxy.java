/*
 * Wraps an Alert and answers each of its five getters by delegating directly to the wrapped
 * instance, so this class makes no remote service call.
 */
package soja.sysmanager.proxy.remote;

import soja.base.UnauthorizedException;
import soja.sysmanager.Alert;
import soja.sysmanager.Authorization;

public class RemoteAlertProxy implements Alert {
	private static final long serialVersionUID = -1563104547391365299L;

	/**
	 * The wrapped alert; if it is null, every getter throws NullPointerException.
	 */
	private Alert Alert;

	public RemoteAlertProxy(Alert Alert, Authorization authorization) {
		this.Alert = Alert;
	}

	@Override
	public String getAlertName() throws UnauthorizedException {
		return Alert.getAlertName();
	}

	@Override
	public boolean isShow() throws UnauthorizedException {
		return Alert.isShow();
	}

	@Override
	public String getAlertText() throws UnauthorizedException {
		return Alert.getAlertText();
	}

	@Override
	public String getAlertUrl() throws UnauthorizedException {
		return Alert.getAlertUrl();
	}

	@Override
	public String getAlertTarget() throws UnauthorizedException {
		return Alert.getAlertTarget();
	}

}
