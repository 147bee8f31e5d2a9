/*
 * Wraps a Message and answers each getter by reading the wrapped instance directly, so reading a
 * message through this proxy makes no remote call. set also delegates to the wrapped message and
 * returns its result unchanged.
 */
package soja.sysmanager.proxy.remote;

import java.sql.Date;

import soja.base.UnauthorizedException;
import soja.sysmanager.Authorization;
import soja.sysmanager.Message;
import soja.sysmanager.MessageBox;
import soja.sysmanager.MessageModual;
import soja.sysmanager.MessageRead;
import soja.sysmanager.User;

public class RemoteMessageProxy implements Message {
	private static final long serialVersionUID = -5521307720051980755L;
	
	/**
	 * Target of every delegated call; fixed at construction.
	 */
	private Message message;
	
	public RemoteMessageProxy(Message message, Authorization authorization) {
		this.message = message;
	}

	@Override
	public String getMessageId() {
		return message.getMessageId();
	}

	@Override
	public String getUserId() {
		return message.getUserId();
	}

	@Override
	public String getSystemId() {
		return message.getSystemId();
	}

	@Override
	public String getSystemName() {
		return message.getSystemName();
	}

	@Override
	public MessageModual getModual() {
		return message.getModual();
	}

	@Override
	public String getFromUserId() {
		return message.getFromUserId();
	}

	@Override
	public String getFromUserName() {
		return message.getFromUserName();
	}

	@Override
	public String getToUserId() {
		return message.getToUserId();
	}

	@Override
	public String getToUserName() {
		return message.getToUserName();
	}

	@Override
	public Date getBuildDate() {
		// The value is a java.sql.Date, as imported, which callers can also use where a
		// java.util.Date is expected because it extends that class.
		return message.getBuildDate();
	}

	@Override
	public MessageBox getBox() {
		return message.getBox();
	}

	@Override
	public MessageRead getRead() {
		return message.getRead();
	}

	@Override
	public String getSubject() {
		return message.getSubject();
	}

	@Override
	public String getAction() {
		return message.getAction();
	}

	@Override
	public String getText() {
		return message.getText();
	}

	@Override
	public boolean set(MessageModual modual, User toUser, String subject,
			String action, String text) throws UnauthorizedException {
		// No service lookup happens here; RemoteMenuProxy.set, by contrast, sends its edit through
		// the remote service.
		return message.set(modual, toUser, subject, action, text);
	}

}
