/*
 * Implements BroadcastManager as a thin client of the remote system-manager service: each
 * operation fetches the service from RemoteManager and forwards its arguments, with the stored
 * Authorization placed first. Broadcast objects returned by the service, singly or in a list, are
 * handed back as received, not wrapped in proxies as the menu and office managers do.
 */
package soja.sysmanager.proxy.remote;

import java.util.List;

import soja.base.UnauthorizedException;
import soja.sysmanager.Authorization;
import soja.sysmanager.Broadcast;
import soja.sysmanager.BroadcastManager;
import soja.sysmanager.User;
import soja.sysmanager.webservice.RemoteManager;
import soja.sysmanager.webservice.SysManagerLogicalService;

public class RemoteBroadcastManagerProxy implements BroadcastManager {
	/**
	 * Set once by the constructor and passed unchanged to every remote call.
	 */
	private Authorization authorization;
	
	public RemoteBroadcastManagerProxy(Authorization authorization) {
		this.authorization = authorization;
	}
	
	@Override
	public List getBroadcasts() throws UnauthorizedException {
		SysManagerLogicalService sms = RemoteManager.getSysManagerService();
		return sms.getBroadcasts(authorization);
	}

	@Override
	public Broadcast getBroadcast(String broadcaseId)
			throws UnauthorizedException {
		SysManagerLogicalService sms = RemoteManager.getSysManagerService();
		return sms.getBroadcast(authorization, broadcaseId);
	}

	@Override
	public void insertBroadcast(User user, String broadcaseType,
			String broadcaseTitle, String broadcaseText, String url,
			String target, boolean isTop, boolean isUsed)
			throws UnauthorizedException {
		SysManagerLogicalService sms = RemoteManager.getSysManagerService();
		// All eight values are forwarded in declared order; because several neighbours are Strings
		// or booleans, swapping two of them here would still compile and would send the wrong
		// fields.
		sms.insertBroadcast(authorization, user, broadcaseType, broadcaseTitle,
				broadcaseText, url, target, isTop, isUsed);
	}

	@Override
	public void updateBroadcast(Broadcast broadcast, String broadcaseType,
			String broadcaseTitle, String broadcaseText, String url,
			String target, boolean isTop, boolean isUsed)
			throws UnauthorizedException {
		SysManagerLogicalService sms = RemoteManager.getSysManagerService();
		sms.updateBroadcast(authorization, broadcast, broadcaseType,
				broadcaseTitle, broadcaseText, url, target, isTop, isUsed);
	}

	@Override
	public void deleteBroadcast(Broadcast broadcast)
			throws UnauthorizedException {
		SysManagerLogicalService sms = RemoteManager.getSysManagerService();
		sms.deleteBroadcast(authorization, broadcast);
	}

}
