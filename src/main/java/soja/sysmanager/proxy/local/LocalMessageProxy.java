/*
 * Wraps a Message and forwards each getter to it, returning the wrapped message's values
 * unchanged. LocalMessageManagerProxy.getMessage hands these out after its ownership check. Only
 * set declares UnauthorizedException, and it passes on whatever the wrapped set throws or returns.
 */
package soja.sysmanager.proxy.local;

import java.sql.Date;

import soja.base.UnauthorizedException;
import soja.sysmanager.Authorization;
import soja.sysmanager.Message;
import soja.sysmanager.MessageBox;
import soja.sysmanager.MessageModual;
import soja.sysmanager.MessageRead;
import soja.sysmanager.User;

public class LocalMessageProxy implements Message {
	private static final long serialVersionUID = -5521307720051980755L;
	private Message message;
	
	public LocalMessageProxy(Message message, Authorization authorization){
		this.message = message;
	}


	public String getMessageId() {
		return message.getMessageId();
	}
	public String getUserId() {
		return message.getUserId();
	}
	public String getSystemId() {
		return message.getSystemId();
	}
	public String getSystemName() {
		return message.getSystemName();
	}
	public MessageModual getModual() {
		return message.getModual();
	}
	public String getFromUserId() {
		return message.getFromUserId();
	}
	public String getFromUserName() {
		return message.getFromUserName();
	}
	public String getToUserId() {
		return message.getToUserId();
	}
	public String getToUserName() {
		return message.getToUserName();
	}
	/**
	 * The return type is the imported java.sql.Date, so callers get the JDBC date type, which is a
	 * subclass of java.util.Date.
	 */
	public Date getBuildDate() {
		return message.getBuildDate();
	}
	public MessageBox getBox() {
		return message.getBox();
	}
	public MessageRead getRead() {
		return message.getRead();
	}
	public String getSubject() {
		return message.getSubject();
	}
	public String getAction() {
		return message.getAction();
	}
	public String getText() {
		return message.getText();
	}
	/**
	 * The boolean comes straight from the wrapped message's set, and this method adds no check of
	 * the new recipient or text.
	 */
	public boolean set(MessageModual modual, User toUser, String subject, String action, String text) throws UnauthorizedException {
		return message.set(modual,toUser,subject,action,text);
	}

}
