/*
 * LRU order kept in a LinkedHashSet, with each operation guarded by the instance lock.
 */
package soja.lang.policy;

import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * 最近最少使用(LRU)策略: 丢弃最久未被访问的键
 */
public class PolicyLRU implements Policy {

	// 按访问先后排列的键, 最久未访问的在最前
	private final LinkedHashSet keys = new LinkedHashSet();

	public synchronized void addKey(String key) {
		// Removing before adding moves a key that is accessed again to the end: after a, b, a the
		// order is b, a, so b is discarded first.
		keys.remove(key);
		keys.add(key);
	}

	public synchronized Object getTrashKey() {
		Iterator lit_Keys = keys.iterator();
		if (!lit_Keys.hasNext()) {
			return null;
		}
		Object lo_Key = lit_Keys.next();
		// Removing through the iterator makes the set forget the returned key.
		lit_Keys.remove();
		return lo_Key;
	}

	public String getName() {
		return "LRU";
	}
}
