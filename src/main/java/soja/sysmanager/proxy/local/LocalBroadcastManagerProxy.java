/*
 * Guards a BroadcastManager: listing and fetching are forwarded with no check, while writes first
 * run AuthCheck.checkNotNull on the stored Authorization and then compare its user with the
 * broadcast's owner. Insert and update accept only the authorized user as owner, and delete also
 * accepts any user holding SYSTEM_RIGHTS. A failed test throws UnauthorizedException before the
 * wrapped manager is reached.
 */
package soja.sysmanager.proxy.local;

import java.util.List;

import soja.base.Permission;
import soja.base.UnauthorizedException;
import soja.sysmanager.Authorization;
import soja.sysmanager.Broadcast;
import soja.sysmanager.BroadcastManager;
import soja.sysmanager.User;
import soja.sysmanager.util.AuthCheck;

public class LocalBroadcastManagerProxy implements BroadcastManager {
	private BroadcastManager broadcastManager;
	private Authorization authorization;
	
	public LocalBroadcastManagerProxy( BroadcastManager broadcastManager, Authorization authorization){
		this.broadcastManager = broadcastManager;
		this.authorization = authorization;
	}
	
	public List getBroadcasts() throws UnauthorizedException {
		return broadcastManager.getBroadcasts();
	}


	public Broadcast getBroadcast(String broadcastId) throws UnauthorizedException {
		return broadcastManager.getBroadcast(broadcastId);
	}

	public void insertBroadcast(User user, String broadcaseType, String broadcaseTitle, String broadcaseText, String url, String target, boolean isTop, boolean isUsed) throws UnauthorizedException {
		AuthCheck.checkNotNull(authorization);
		// The owner tested is the user argument itself, so a caller cannot create a broadcast
		// under another user's name.
		if( ! authorization.getUser().equals(user) ){
			throw new UnauthorizedException("只能建立本人的广播消息");
		}
		broadcastManager.insertBroadcast(user,broadcaseType,broadcaseTitle,broadcaseText,url,target,isTop,isUsed);
		
	}

	public void updateBroadcast(Broadcast broadcast, String broadcaseType, String broadcaseTitle, String broadcaseText, String url, String target, boolean isTop, boolean isUsed) throws UnauthorizedException {
		AuthCheck.checkNotNull(authorization);
		// Ownership is read from the existing broadcast, not from the new values, so edits go only
		// to broadcasts the caller already owns.
		if( ! authorization.getUser().equals(broadcast.getUser()) ){
			throw new UnauthorizedException("只能访问本人的广播消息");
		}
		broadcastManager.updateBroadcast(broadcast,broadcaseType,broadcaseTitle,broadcaseText,url,target,isTop,isUsed);
		
	}

	public void deleteBroadcast(Broadcast broadcast) throws UnauthorizedException {
		AuthCheck.checkNotNull(authorization);
		// Either condition lets the delete through: a SYSTEM_RIGHTS holder may delete anyone's
		// broadcast, and an owner without that right may delete their own. A user with neither is
		// refused.
		if( ! authorization.getUser().getPermission().getAdvanced().hasAdvanced(Permission.SYSTEM_RIGHTS)
			&& ! authorization.getUser().equals(broadcast.getUser()) ){
			throw new UnauthorizedException("只能系统管理员或者本人才能删除广播消息");
		}
		broadcastManager.deleteBroadcast(broadcast);
		
	}

}
