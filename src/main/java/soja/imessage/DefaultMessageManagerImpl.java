/*
 * Keeps instant messages in one in-memory list and hands them out by receiver and optional type. A
 * read removes what it returns, so each message is delivered at most once. Both scans also drop
 * every message whose valid date has passed, whatever its receiver, so expiry happens only when
 * the list is accessed. The scanning methods and addInstantMessage are synchronized on this
 * object, and getInstantMessage reads through the synchronized scan.
 */
package soja.imessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.ServletContext;

import soja.base.SojaLevel;
import soja.base.SojaLog;
import soja.base.StringUtils;

/**
 * @see InstantMessageManager 的基类方法实现
 * 使用 LinkedList 实现<br/><br/>
 */
public class DefaultMessageManagerImpl implements InstantMessageManager {

	private static final long serialVersionUID = 6804465042317065318L;
	/**
	 * Insertion order is kept, so a receiver's messages come back oldest first.
	 */
	private List messages = new LinkedList();
		
	public DefaultMessageManagerImpl() {
		
	}

	public void destroyed(ServletContext servletContext) {
		
	}
	
	
	public void initialized(ServletContext servletContext) {
		
	}
	
	/**
	 * 加入一个即时消息
	 */
	public synchronized void addInstantMessage(InstantMessage message){
		messages.add(message);
		SojaLog.log( SojaLevel.FINEST, "一个即时消息被添加:"+message);
	}
	
	/**
	 * 清除某个接收者, 某个类别下的所有消息
	 */
	public synchronized void clear(String receiver, String type) {
		// i moves forward only past kept messages. After a remove, the next element shifts into
		// index i, so it is checked without incrementing.
		int i = 0;
		while( i < messages.size()){
			InstantMessage message = (InstantMessage) messages.get(i);
			// 如果消息过期, 则予以删除
			if( message.getValidDate().before( new Date()) ){
				messages.remove(i);
				continue;
			}
			// 搜寻到目标接收者
			if( !StringUtils.equals( message.getReceiver(), receiver)){
				i++;
				continue;
			}
			// 如果类别为空, 则不检测类别, 否则需要类别相同
			if( !StringUtils.isEmpty( type)){
				if( !StringUtils.equals( message.getType(), type)){
					i++;
					continue;
				}
			}
			messages.remove(i);
		}
	}

	/**
	 * 按照接收者和类别取得一个消息<br/><br/>
	 * 
	 * @param receiver 接收消息者名称
	 * @param type 消息类别
	 * 
	 * @return 成功时是一个 InstantMessage 对象, 否则为null
	 */
	public InstantMessage getInstantMessage(String receiver, String type) {
		List result = getInstantMessages( receiver, type, 1);
		// Asks for at most one message, so this read also removes the message it returns.
		return result.isEmpty() ? null : (InstantMessage)result.get(0);
	}   
    
	
	/**
	 * 按照接收者和类别取得一系列消息<br/><br/>
	 * 
	 * @param receiver 接收消息者名称
	 * @param type 消息类别
	 * @param max 最多需要的消息数量
	 * 
	 * @return 获得的消息对象集合, List结构, 而集合内是一系列 InstantMessage 对象
	 */
	public synchronized List getInstantMessages(String receiver, String type, int max) {
		List result = new ArrayList();
		int i = 0;
		// The scan stops once max matches are taken, so later messages are neither returned nor
		// purged, and a max of zero or less scans nothing. Example: max 2 over [expired, bob/A,
		// alice/B, bob/C] with receiver bob drops the expired one, takes A, skips B and takes C.
		while( i < messages.size() && max > 0){
			InstantMessage message = (InstantMessage) messages.get(i);
			// 如果消息过期, 则予以删除
			if( message.getValidDate().before( new Date()) ){
				messages.remove(i);
				continue;
			}
			// 搜寻到目标接收者
			if( !StringUtils.equals( message.getReceiver(), receiver)){
				i++;
				continue;
			}
			// 如果类别为空, 则不检测类别, 否则需要类别相同
			if( !StringUtils.isEmpty( type)){
				if( !StringUtils.equals( message.getType(), type)){
					i++;
					continue;
				}
			}
			result.add( messages.remove(i));
			max--;
		}
		SojaLog.log( SojaLevel.FINEST, new StringBuffer("读取 receiver: ").append( receiver).append(" 类别:").append( type).append(" 的消息组, 结果个数为").append( result.size()).toString());
		return result;
	}

}
