/*
 * Value object that carries a message for one receiver, with a type, any content and an expiry
 * date, all fixed at construction. Receiver, type and expiry have getters; content appears only in
 * toString.
 */
package soja.imessage;

import java.util.Date;

/**
 * 即时消息: 接收者、类别、内容和有效期<br/><br/>
 */
public class InstantMessage {

	private String receiver;

	private String type;

	private Object content;

	private Date validDate;

	/**
	 * @param validDate 有效期, 过期的消息在下次查找时被删除
	 */
	public InstantMessage(String receiver, String type, Object content, Date validDate) {
		this.receiver = receiver;
		this.type = type;
		this.content = content;
		this.validDate = validDate;
	}

	public String getReceiver() {
		return receiver;
	}

	public String getType() {
		return type;
	}

	public Date getValidDate() {
		return validDate;
	}

	public String toString() {
		return new StringBuffer("receiver: ").append(receiver).append(", type: ").append(type).append(", content: ").append(content)
				.append(", validDate: ").append(validDate).toString();
	}
}
