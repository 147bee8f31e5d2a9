/*
 * Indexes a collection by one value of each element: a Map element is read with get(key), and any
 * other element through ReflectUtils.getValue with the key as a string. Both methods return null
 * for a null collection and an empty map for an empty one.
 */
package soja.tools;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressWarnings("unchecked")
public class CollectionUtils {
	/**
	 * 建立以指定的列数据为主键的数据集合(Map)
	 * 
	 * @param lc_Data
	 * @param key
	 */
	public static Map buildMapByKey(Collection lc_Data, Object key) {
		Map lm_Result = new HashMap();
		if(lc_Data != null) {
			Iterator lit_Data = lc_Data.iterator();
			while(lit_Data.hasNext()) {
				Object lo_Data = lit_Data.next();
				Object lo_Value;
				if(lo_Data instanceof Map) {
					lo_Value = ((Map)lo_Data).get(key);
				} else if(key instanceof String) {
					lo_Value = ReflectUtils.getValue(lo_Data, (String)key);
				} else {
					lo_Value = ReflectUtils.getValue(lo_Data, new StringBuffer().append(key).toString());
				}
				// For duplicate key values only the last element is kept, e.g. rows with ids 1, 2,
				// 1 give two entries, with id 1 mapping to the third row.
				lm_Result.put(lo_Value, lo_Data);
			}
			return lm_Result;
		} else {
			return null;
		}
	}

	/**
	 * 建立以指定的列数据为主键的数据集合(Map), 值为同类型的集合
	 * 
	 * @param lc_Data
	 * @param key
	 */
	public static Map buildCollectionByKey(Collection lc_Data, Object key) {
		try {
			Map lm_Result = new HashMap();
			if(lc_Data != null) {
				Iterator lit_Data = lc_Data.iterator();
				while(lit_Data.hasNext()) {
					Object lo_Data = lit_Data.next();
					Object lo_Value;
					if(lo_Data instanceof Map) {
						lo_Value = ((Map)lo_Data).get(key);
					} else if(key instanceof String) {
						lo_Value = ReflectUtils.getValue(lo_Data, (String)key);
					} else {
						lo_Value = ReflectUtils.getValue(lo_Data, new StringBuffer().append(key).toString());
					}
					Collection lc_Value = (Collection)lm_Result.get(lo_Value);
					if(lc_Value == null) {
						// Each group is a new instance of the input's own class, so an ArrayList
						// input yields ArrayList groups in input order; a class without an
						// accessible no-argument constructor ends in a RuntimeException.
						lc_Value = (Collection)lc_Data.getClass().newInstance();
						lm_Result.put(lo_Value, lc_Value);
					}
					lc_Value.add(lo_Data);
				}
				return lm_Result;
			} else {
				return null;
			}
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
