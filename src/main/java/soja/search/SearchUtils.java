/*
 * Filters a collection through a SearchFilter, returning a new instance of the input's own class
 * that holds the accepted elements in iteration order.
 */
package soja.search;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SearchUtils {
    public static java.util.Collection search(java.util.Collection lc_Objects,
            SearchFilter sf) {
        java.util.List ll_Source = new ArrayList();
        try {
            Collection result = null;
            if (lc_Objects != null) {
                // Needs the input class to have a public no-argument constructor; that failure, or
                // any exception from accept, is rethrown as a RuntimeException carrying only its
                // message.
                result = (java.util.Collection) lc_Objects.getClass()
                        .newInstance();
                // A null input returns null.
                ll_Source.addAll(lc_Objects);
                for (int i = 0; i < ll_Source.size(); i++) {
                    Object lo_Object = ll_Source.get(i);
                    if (sf.accept(lo_Object)) {
                        result.add(lo_Object);
                    }
                }
                return result;
            } else {
                return result;
            }

        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }
}
