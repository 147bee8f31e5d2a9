/*
 * Identifies the module a message belongs to. USERMSG, with id T, is a shared constant; ALL has a
 * null id. parse builds a new instance for any other id.
 */
package soja.sysmanager;

import soja.base.StringUtils;

/**
 * 代表一个消息模块
 */
public class MessageModual implements java.io.Serializable {
	
	public static final MessageModual ALL = new MessageModual(null, "所有用户消息");
	public static final MessageModual USERMSG = new MessageModual("T", "用户消息");
	
	private String modualId;
	private String modualName;
	
	private MessageModual(String value, String name){
		modualId = value;
		modualName = name;
	}
	
	public String getId() {
	    return modualId;
	}
	
	public String getName() {
	    return modualName;
	}
	
	public static MessageModual parse(String modualId, String modualName) {
	    if(StringUtils.equalsIgnoreCase(modualId, "T"))
	        return MessageModual.USERMSG;
	    // Ids other than T get a fresh object, so modules should be compared with equals, which
	    // treats two null ids as equal.
	    return new MessageModual(modualId, modualName);
	}
	
	public boolean equals(MessageModual compareMessageModual) {
    	return getId() == null ? compareMessageModual.getId() == null : getId().equals(compareMessageModual.getId());
	}

    public String toString() {
	    return getName();
	}
	
}
