/*
 * Walks a collection of Map rows: next asks the iterator whether another row remains and is always
 * false for a null collection, while getData advances the iterator and casts the row to Map.
 */
package soja.transfer.data;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import soja.transfer.Data;

public class MapData implements Data {
    Collection lc_Rows = null;
    Iterator lit_Rows = null;

    public MapData(Collection lc_Rows) {
        this.lc_Rows = lc_Rows;

        if (lc_Rows != null)
            lit_Rows = lc_Rows.iterator();
        else
            lit_Rows = null;
    }

    public boolean next() {
        return (lit_Rows != null) ? lit_Rows.hasNext() : false;
    }

    public Map getData() {
        return (Map) lit_Rows.next();
    }
}
