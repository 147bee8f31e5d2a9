/*
 * Read-only view of a transfer setup: properties, field list, title, style.
 */
package soja.transfer;

import java.util.List;
import java.util.Map;

public interface Config {
    Map getProperties();

    List getFields();

    String getTitle();

    String getStyle();
}
