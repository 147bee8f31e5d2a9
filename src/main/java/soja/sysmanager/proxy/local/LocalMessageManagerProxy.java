/*
 * Guards a MessageManager so that a user can act only on their own messages. Every method runs
 * AuthCheck.checkNotNull on the stored Authorization, then requires the authorized user to equal
 * the user argument, and throws UnauthorizedException otherwise. Only after that does it forward
 * to the wrapped manager. Unlike broadcast deletion, no SYSTEM_RIGHTS holder is let through here.
 */
package soja.sysmanager.proxy.local;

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
import soja.sysmanager.util.AuthCheck;

public class LocalMessageManagerProxy implements MessageManager {
	private MessageManager messageManager;
	private Authorization authorization;

	public LocalMessageManagerProxy(MessageManager messageManager, Authorization authorization){
		this.messageManager = messageManager;
		this.authorization = authorization;
	}


	public Message createMessage(MessageModual modual, User fromUser, User toUser, String subject, String action, String text) throws UnauthorizedException {
		AuthCheck.checkNotNull(authorization);
		// For creation the identity tested is the sender, so a message may be addressed to anyone
		// but sent only under the caller's own name.
		if(!authorization.getUser().equals(fromUser)){
			throw new UnauthorizedException("只能访问本人的消息");
		}
		return messageManager.createMessage(modual, fromUser, toUser, subject, action, text);
	}

	public Message getMessage(User user, String messageId) throws MessageNotFoundException, UnauthorizedException {
		AuthCheck.checkNotNull(authorization);
		if(!authorization.getUser().equals(user)){
			throw new UnauthorizedException("只能访问本人的消息");
		}
		// The fetched message is wrapped in LocalMessageProxy with the same authorization, whereas
		// createMessage and getMessages return what the wrapped manager gives.
		Message message = messageManager.getMessage( user, messageId);
		return new LocalMessageProxy(message,authorization);
	}

	/**
	 * The user argument is tested here, not the message, and the message is passed on together
	 * with that user.
	 */
	public void deleteMessage(User user, Message message) throws UnauthorizedException {
		AuthCheck.checkNotNull(authorization);
		if(!authorization.getUser().equals(user)){
			throw new UnauthorizedException("只能访问本人的消息");
		}
		messageManager.deleteMessage( user, message);
	}

	public void deleteRecycledMessages(User user) throws UnauthorizedException {
		AuthCheck.checkNotNull(authorization);
		if(!authorization.getUser().equals(user)){
			throw new UnauthorizedException("只能访问本人的消息");
		}
		messageManager.deleteRecycledMessages(user);
	}

	public void sendMessage(User user, Message message) throws UnauthorizedException {
		AuthCheck.checkNotNull(authorization);
		if(!authorization.getUser().equals(user)){
			throw new UnauthorizedException("只能访问本人的消息");
		}
		messageManager.sendMessage(user,message);
	}

	/**
	 * All four filters are forwarded as given, and the count itself is computed by the wrapped
	 * manager.
	 */
	public int getMessageCount(User user, MessageBox box, MessageModual modual, MessageRead read) throws UnauthorizedException {
		AuthCheck.checkNotNull(authorization);
		if(!authorization.getUser().equals(user)){
			throw new UnauthorizedException("只能访问本人的消息");
		}
		return messageManager.getMessageCount(user,box,modual,read);
	}

	public List getMessages(User user, MessageBox box, MessageModual modual) throws UnauthorizedException {
		AuthCheck.checkNotNull(authorization);
		if(!authorization.getUser().equals(user)){
			throw new UnauthorizedException("只能访问本人的消息");
		}
		return messageManager.getMessages(user,box,modual);
	}

}
