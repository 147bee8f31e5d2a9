/*
 * Eviction order for a data cache: key accesses are recorded, and keys to discard are handed back.
 */
package soja.lang.policy;

/**
 * 数据缓存的清除策略
 */
public interface Policy {

	/**
	 * 登记一次对 key 的访问
	 */
	public void addKey(String key);

	/**
	 * 取出(并忘记)应当丢弃的键, 没有时为 null
	 */
	public Object getTrashKey();

	public String getName();
}
