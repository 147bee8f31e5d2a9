/*
 * Static entry point that forwards every call to one InstantMessageManager, chosen when the class
 * is initialized. The static block picks DefaultMessageManagerImpl by name unless
 * messageManagerClass is already set, then obtains the instance from SojaManagerFactory.
 */
package soja.imessage;

import java.util.List;

import soja.base.SojaManagerFactory;

/**
 * 即时消息服务对象<br/><br/>
 */
public abstract class InstantMessageCenter {

    // InstantMessageManager 标准实现类
    static Class messageManagerClass;
    private static InstantMessageManager messageManager;

    static {
    	SojaManagerFactory factory = SojaManagerFactory.getInstance();
    	
    	if( messageManagerClass == null){
    		try {
				messageManagerClass = Class.forName("soja.imessage.DefaultMessageManagerImpl");
			} catch (ClassNotFoundException e) {
				// A missing implementation class makes class initialization fail, so no method
				// here can run without a manager.
				throw new NoClassDefFoundError( e.getMessage());
			}
    	}
    	messageManager = (InstantMessageManager) factory.getSojaManager( messageManagerClass);
    }

    
    /**
     * 加入一个即时消息
     */
    public static void addInstantMessage( InstantMessage message){
    	messageManager.addInstantMessage( message);
    }

    /**
     * 从消息仓库中按照接收者和类别取得一系列消息<br/><br/>
     * 
     * @param receiver 接收消息者名称
     * @param type 消息类别
     * @param max 最多需要的消息数量
     * 
     * @return 获得的消息对象集合, List结构, 而集合内是一系列 InstantMessage 对象
     */
    public static List getInstantMessages( String receiver, String type, int max){
    	return messageManager.getInstantMessages( receiver, type, max);
    }
        
    /**
     * 清除某个接收者, 某个类别下的所有消息
     */
    public static void clear( String receiver, String type){
    	messageManager.clear( receiver, type);
    }    

    
    /**
     * 清除某个接收者, 所有类别下的所有消息
     */
    public static void clearAll( String receiver){
    	// Passing null as the type relies on the manager treating an empty type as matching every
    	// type.
    	messageManager.clear( receiver, null);
    }
}
