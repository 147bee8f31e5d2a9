/*
 * Contract for a parser over one named XML file. setFileName picks the file, and properties,
 * attributes, child property names and elements are read by name, set or deleted; the file's build
 * date is also available. Every method but saveFile and getFileName may throw FileParserException.
 */
package soja.base;

import java.util.Date;
import java.util.Map;


public interface XMLParser {
    public void deleteProperty(String psName) throws FileParserException;

    public String[] getChildrenProperties(String psName) throws FileParserException;
    
    public void setProperty(String name, String value) throws FileParserException;

    public Date getBuildDate() throws FileParserException;

    public void saveFile();

    public void setFileName(String psFileName) throws FileParserException;

    public Element getElement(String psName) throws FileParserException;

    public Map getProperties(String psName) throws FileParserException;

    public String getProperty(String psName) throws FileParserException;

    public String getAttributeValue(String psName, String psAttr) throws FileParserException;

    public Map getAttributes(String psName) throws FileParserException;
    
    public String getFileName();
}
