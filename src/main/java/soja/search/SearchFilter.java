/*
 * Contract for search predicates: set configures from parameters, accept tests one bean.
 */
package soja.search;

import java.util.Map;

public interface SearchFilter {

    public void set(Map parameter);

    public boolean accept(Object bean) throws Exception;

}
