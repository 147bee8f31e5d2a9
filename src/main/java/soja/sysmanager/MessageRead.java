/*
 * Read-state values: NEW is stored as Y and READ as N, ALL has a null value meaning no filter, and
 * UNKNOWN has an empty one.
 */
package soja.sysmanager;

import soja.base.StringUtils;

/**
 * 代表消息阅读状态
 */
public class MessageRead implements java.io.Serializable {
	
	public static final MessageRead ALL = new MessageRead(null, "全部");
	public static final MessageRead NEW = new MessageRead("Y", "新消息");
	public static final MessageRead READ = new MessageRead("N", "已读消息");
	public static final MessageRead UNKNOWN = new MessageRead("", "未知");
	
	private String readValue;
	private String readName;
	
	
	private MessageRead(String value, String name){
		readValue = value;
		readName = name;
	}
	
	public String getValue() {
	    return readValue;
	}
	
	public String getName() {
	    return readName;
	}
	

    /**
     * 解析读取类别对象.
     *
     * @return 返回Value对应的读取类别对象或UNKNOWN
     */
	public static MessageRead parse(String value){
	    // Empty input gives UNKNOWN. Otherwise the text is read as a boolean twice, with defaults
	    // false and true. Only text that reads as true gives NEW, only text that reads as false
	    // gives READ, and the differing defaults let unreadable text fall through to UNKNOWN.
	    if(StringUtils.isEmpty(value))
	        return MessageRead.UNKNOWN;
	    if(StringUtils.toBoolean(value, false))
	        return MessageRead.NEW;
	    if(!StringUtils.toBoolean(value, true))
	        return MessageRead.READ;
	    return MessageRead.UNKNOWN;
	}
	
    /**
     * 查看一个读取对象是否与指定读取类别相同.
     *
     * <p>如果两个读取对象的Value 相同则返回true, 否则返回false.</p>
     *
     * @param messageRead 要比较的读取类别
     * @return true 相同; false 不相同
     */
	public boolean equals(MessageRead messageRead) {
    	return getValue() == messageRead.getValue();
	}
	
    /**
     * 返回读取名称
     *
     * @return 读取名称
     */
	public String toString() {
	    return getName();
	}
}
