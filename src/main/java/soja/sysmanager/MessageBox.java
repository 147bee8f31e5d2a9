/*
 * Fixed set of four message box kinds, each pairing a one-letter stored value with a display name.
 * The private constructor keeps these four constants the only instances. parse maps a letter or
 * word alias back to a constant, and toString shows the display name.
 */
package soja.sysmanager;

import soja.base.StringUtils;

/**
 * 代表一个消息箱
 */
public class MessageBox implements java.io.Serializable {
	
	public static final MessageBox RECEIVE = new MessageBox("R", "收件箱");
	public static final MessageBox SEND = new MessageBox("S", "发件箱");
	public static final MessageBox SENT = new MessageBox("T", "已发箱");
	public static final MessageBox RECYCLED = new MessageBox("U", "废件箱");
	
	/**
	 * One-letter code R, S, T or U, which parse accepts back.
	 */
	private String boxValue;
	private String boxName;
	
	
	private MessageBox(String value, String name){
		boxValue = value;
		boxName = name;
	}

    /**
     * 返回消息箱Id
     *
     * @return 返回对应的消息箱Id
     */
	public String getValue() {
	    return boxValue;
	}
	
    /**
     * 返回消息箱名称
     *
     * @return 返回消息箱名称
     */
	public String getName() {
	    return boxName;
	}
	
    /**
     * 解析消息箱类别.
     *
     * @return 返回Value对应的消息箱类别或 null
     */
	public static MessageBox parse(String Value) {
	    // Matching ignores case; R, rece or receive all give RECEIVE, and each other box accepts
	    // its letter or its listed words.
	    if(StringUtils.equalsIgnoreCase(Value, "R") || StringUtils.equalsIgnoreCase(Value, "rece")
	      || StringUtils.equalsIgnoreCase(Value, "receive")) {
	        return MessageBox.RECEIVE;
	    } else if(StringUtils.equalsIgnoreCase(Value, "S") || StringUtils.equalsIgnoreCase(Value, "send")) {
	        return MessageBox.SEND;
	    } else if(StringUtils.equalsIgnoreCase(Value, "T") || StringUtils.equalsIgnoreCase(Value, "sent")) {
	        return MessageBox.SENT;
	    } else if(StringUtils.equalsIgnoreCase(Value, "U") || StringUtils.equalsIgnoreCase(Value, "recy")
	      || StringUtils.equalsIgnoreCase(Value, "recycled")) {
	        return MessageBox.RECYCLED;
	    }
	    // Any text that matches none of the aliases returns null, so callers must check the result
	    // before use.
	    return null;
	}
	
    /**
     * 查看一个消息箱对象是否与指定消息箱类别相同.
     *
     * <p>如果两个消息箱对象的Value相同则返回true, 否则返回false.</p>
     *
     * @param MessageBox 要比较的消息箱类别
     * @return true 相同; false 不相同
     */
	public boolean equals(MessageBox MessageBox) {
    	return getValue() == MessageBox.getValue();
	}
	
    /**
     * 返回消息箱名称
     *
     * @return 消息箱名称
     */
	public String toString() {
	    return getName();
	}
}
