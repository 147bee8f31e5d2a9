/*
 * A HashMap that also keeps a LinkedHashSet of its keys in order of first insertion, so keySet
 * lists keys in that order while lookups still use the hash table. put, putAll, remove and clear
 * each update both structures.
 */
package soja.lang.collections;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ListOrderedMap
    extends HashMap
{

    private static final long serialVersionUID = 1005913953716278875L;

    /**
     * Putting a key that is already present again leaves it in its original position.
     */
    private LinkedHashSet listKeySet = new LinkedHashSet();

    public Object put(Object key,
                      Object value)
    {
        listKeySet.add(key);
        return super.put(key, value);
    }

    public void putAll(Map map)
    {
        if (map != null)
        {
            listKeySet.addAll(map.keySet());
            super.putAll(map);
        }
    }

    public Set keySet()
    {
        // Returns a new copy, so changes to the returned set leave the recorded order unchanged.
        LinkedHashSet tmp = new LinkedHashSet();
        tmp.addAll(listKeySet);
        return tmp;
    }

    public Object remove(Object key)
    {
        listKeySet.remove(key);
        return super.remove(key);
    }

    public void clear()
    {
        listKeySet.clear();
        super.clear();
    }
}
