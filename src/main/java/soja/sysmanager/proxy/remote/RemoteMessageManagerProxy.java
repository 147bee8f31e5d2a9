/*
 * Implements MessageManager by forwarding every operation to the remote system-manager service,
 * with the stored Authorization as the first argument, and fetches the service from RemoteManager
 * on each call. Messages are returned exactly as the service returns them; this class does not
 * wrap them in RemoteMessageProxy.
 */
package soja.sysmanager.proxy.remote;

import java.util.List;

import soja.base.UnauthorizedException;
import soja.sysmanager.Authorization;
import soja.sysmanager.Message;
import soja.sysmanager.MessageBox;
import soja.sysmanager.MessageManager;
import soja.sysmanager.MessageModual;
import soja.sysmanager.MessageNotFoundException;
import soja.sysmanager.MessageRead;
import soja.sysmanager.User;
import soja.sysmanager.webservice.RemoteManager;
import soja.sysmanager.webservice.SysManagerLogicalService;

public class RemoteMessageManagerProxy implements MessageManager {
	/**
	 * Fixed at construction and shared by all calls from this instance.
	 */
	private Authorization authorization;
	
	public RemoteMessageManagerProxy(Authorization authorization) {
		this.authorization = authorization;
	}
	
	@Override
	public Message createMessage(MessageModual modual, User fromUser,
			User toUser, String subject, String action, String text)
			throws UnauthorizedException {
		SysManagerLogicalService sms = RemoteManager.getSysManagerService();
		// Sender and recipient are passed as User objects while the Authorization goes separately,
		// so the caller's credentials and fromUser are distinct arguments.
		return sms.createMessage(authorization, modual, fromUser, toUser,
				subject, action, text);
	}

	@Override
	public Message getMessage(User user, String messageId) 
			throws MessageNotFoundException, UnauthorizedException {
		SysManagerLogicalService sms = RemoteManager.getSysManagerService();
		return sms.getMessage(authorization, user, messageId);
	}

	@Override
	public void deleteMessage(User user, Message message)
			throws UnauthorizedException {
		SysManagerLogicalService sms = RemoteManager.getSysManagerService();
		sms.deleteMessage(authorization, user, message);

	}

	@Override
	public void deleteRecycledMessages(User user)
			throws UnauthorizedException {
		SysManagerLogicalService sms = RemoteManager.getSysManagerService();
		// Issues a single remote request for the whole operation rather than deleting message by
		// message.
		sms.deleteRecycledMessages(authorization, user);
	}

	@Override
	public void sendMessage(User user, Message message)
			throws UnauthorizedException {
		SysManagerLogicalService sms = RemoteManager.getSysManagerService();
		sms.sendMessage(authorization, user, message);
	}

	@Override
	public int getMessageCount(User user, MessageBox box,
			MessageModual modual, MessageRead read)
			throws UnauthorizedException {
		SysManagerLogicalService sms = RemoteManager.getSysManagerService();
		// The box, modual and read values are passed through as given to narrow the count; this
		// class does no filtering or counting of its own.
		return sms.getMessageCount(authorization, user, box, modual, read);
	}
	@Override
	public List getMessages(User user, MessageBox box, MessageModual modual) throws UnauthorizedException {
		SysManagerLogicalService sms = RemoteManager.getSysManagerService();
		return sms.getMessages(authorization, user, box, modual);
	}

}
