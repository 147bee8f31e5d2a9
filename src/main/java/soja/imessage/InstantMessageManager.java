package soja.imessage;

import java.util.List;

import soja.base.SojaManager;

/**
 * 即时消息接口<br/><br/>
 */
public interface InstantMessageManager extends SojaManager {

	/**
	 * 加入一个即时消息
	 */
	public abstract void addInstantMessage(InstantMessage message);

	/**
	 * 清除某个接收者, 某个类别下的所有消息
	 */
	public abstract void clear(String receiver, String type);

	/**
	 * 按照接收者和类别取得一个消息<br/><br/>
	 * 
	 * @param receiver 接收消息者名称
	 * @param type 消息类别
	 * 
	 * @return 成功时是一个 InstantMessage 对象, 否则为null
	 */
	public abstract InstantMessage getInstantMessage(String receiver,
			String type);

	/**
	 * 按照接收者和类别取得一系列消息<br/><br/>
	 * 
	 * @param receiver 接收消息者名称
	 * @param type 消息类别
	 * @param max 最多需要的消息数量
	 * 
	 * @return 获得的消息对象集合, List结构, 而集合内是一系列 InstantMessage 对象
	 */
	public abstract List getInstantMessages(String receiver, String type,
			int max);

}
