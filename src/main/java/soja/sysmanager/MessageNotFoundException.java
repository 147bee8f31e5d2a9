/*
 * Checked exception for a missing message, created with or without a message text.
 */
package soja.sysmanager;

/**
 * 消息不存在
 */
public class MessageNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public MessageNotFoundException() {
		super();
	}

	public MessageNotFoundException(String message) {
		super(message);
	}
}
