/*
 * Row cursor: next tests for another row, getData returns it as a map.
 */
package soja.transfer;

import java.util.Map;

public interface Data {
    boolean next();

    Map getData();
}
