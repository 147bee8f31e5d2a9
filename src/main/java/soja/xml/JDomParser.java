/*
 * Loads an XML file into a JDOM tree and reads or edits it through dotted paths such as "db.url",
 * where each segment names a child of the element before it, starting under the root. setFileName
 * must run first, because the other accessors throw until a document exists. Reads go through
 * getAttributeValue, which caches trimmed results and re-encodes them when the file's own
 * "encoding" entry is GBK. Each write changes the tree, clears affected cache entries and rewrites
 * the whole file through a temporary copy.
 */
package soja.xml;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import soja.base.FileParserException;
import soja.base.SojaLevel;
import soja.base.StringUtils;
import soja.base.XMLParser;
import soja.lang.collections.ListOrderedMap;
import soja.log.InnerLoggerManager;
import org.jdom.Attribute;
import org.jdom.DocType;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * JDom XML文件解析器。
 * <p/>
 * <b>XML文件样例</b><br> <code>
 * <?xml version="1.0" encoding="GBK"?><br>
 * <root><br>
 * ......<node1><br>
 * ......<node2><br>
 * ......</node2><br>
 * ......</node1><br>
 * </root><br>
 * </code> <p/>
 */
public class JDomParser implements XMLParser {

  /**
   * Cache of trimmed lookups keyed by dotted path, plus ">attr" for attribute reads; entries under
   * a deleted path are cleared on delete.
   */
  private Document doc;
  /**
   * Target of saveProperties, which also places its temporary file in the same directory.
   */
  private File file;
  private String fileName;
  /**
   * Set once, when the parser is constructed, not when a file is parsed.
   */
  private Date buildDate;
  private Map propertyCache;

  /**
   * JDomParser的构造函数
   */
  public JDomParser() {
    buildDate = new Date();
    propertyCache = new HashMap();
  }

  /**
   * 给File Parser设置文件名，并解析该文件。
   *
   * @param fileName 文件名
   */
  public void setFileName(String fileName) throws FileParserException {
    try {
      this.fileName = fileName;
      // Both names are stored before parsing, so they stay set even when the build fails, and doc
      // keeps its previous value.
      this.file = new File(fileName);
      SAXBuilder builder = new SAXBuilder();
      // 禁止解析外部实体
      builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      this.doc = builder.build(new File(fileName));
    } catch (Exception e) {
      // Any parse or I/O failure, including a missing file, surfaces as FileParserException.
      throw new FileParserException(e);
    }
  }

  /**
   * 获取文件的名称。
   *
   * @return 文件的名称
   */
  public String getFileName() {
    return fileName;
  }

  /**
   * 获取名称为name的属性。
   *
   * @param name 属性名称
   * @return 名称为name的属性
   */
  public Map getProperties(String name) throws FileParserException {
    Map map = new ListOrderedMap();
    Map attributes = getAttributes(name);
    String[] children = getChildrenProperties(name);
    // A node with element children becomes a nested map under its last path segment. For "db" with
    // text children url and user, the result is {db={url=..., user=...}}.
    if (children != null && children.length > 0) {
      Map mapChild = new ListOrderedMap();
      for (int i = 0; i < children.length; i++) {
        // With an empty name, the recursion starts directly at the root's children.
        Map child = getProperties((StringUtils.isEmpty(name) ? "" : name + ".")
            + children[i]);
        // A leaf child gives a string under its own name and is copied as is; otherwise the
        // child's map is merged in. Repeated sibling names share one key, and the path lookup
        // finds the first such child.
        Object lo_Data = child.get(children[i]);
        if (lo_Data instanceof String) {
          mapChild.put(children[i], lo_Data);
        } else {
          mapChild.putAll(child);
        }
      }
      if (attributes != null && !attributes.isEmpty()) {
        // Attributes are added last, so they replace any child entry with the same name.
        mapChild.putAll(attributes);
      }
      if (StringUtils.indexOf(name, ".") >= 0) {
        map.put(StringUtils.lastAfter(name, "."), mapChild);
      } else {
        map.put(name, mapChild);
      }
      return map;
    }
    // Leaf case: the element's text is used, and attributes only when the text is missing or
    // empty.
    String ls_Value = getProperty(name);
    if (ls_Value != null) {
      if (!name.equalsIgnoreCase("encoding")
          && StringUtils.equals(getProperty("encoding"), "GBK")) {
        try {
          // Re-decodes the text's ISO8859_1 bytes as GBK, reversing the GBK conversion done in
          // getAttributeValue.
          byte[] ls_temp = ls_Value.getBytes("ISO8859_1");
          ls_Value = new String(ls_temp, "GBK");
        } catch (UnsupportedEncodingException e) {
        }
      }
      if (StringUtils.indexOf(name, ".") >= 0) {
        map.put(StringUtils.lastAfter(name, "."), ls_Value);
      } else {
        map.put(name, ls_Value);
      }
    } else if (attributes != null && !attributes.isEmpty()) {
      if (StringUtils.indexOf(name, ".") >= 0) {
        map.put(StringUtils.lastAfter(name, "."), attributes);
      } else {
        map.put(name, attributes);
      }
    }
    // A missing path, or an element with no children, text or attributes, yields an empty map.
    return map;
  }

  /**
   * 获取名称为name的属性。
   *
   * @param name 属性名称
   * @return 名称为name的属性
   */
  public String getProperty(String name) {
    return getAttributeValue(name, null);
  }

  /**
   * Walks the dotted path from the root and returns the element's trimmed text, or the named
   * attribute when attribute is non-null. Results are cached by key, so ("db.url", "driver") is
   * stored under "db.url>driver". A missing element or an empty value returns null and is not
   * cached.
   */
  public String getAttributeValue(String name, String attribute) {
    if (doc == null) {
      throw new FileParserException("访问文件 " + this.fileName + " 失败");
    }

    String ls_FullName = name;
    if (attribute != null) {
      ls_FullName = ls_FullName + ">" + attribute;
    }

    String value;
    if (!propertyCache.containsKey(ls_FullName)) {
      String[] propName = parsePropertyName(name);
      Element element = doc.getRootElement();
      for (int i = 0; i < propName.length; i++) {
        element = element.getChild(propName[i]);
        if (element == null) {
          return null;
        }
      }
      if (attribute == null) {
        value = element.getText();
      } else {
        value = element.getAttributeValue(attribute);
      }

      // The name "encoding", in any case, skips this branch; otherwise reading it would call back
      // into this method without end. Under GBK, the gb2312 bytes are held as one char per byte.
      if (!name.equalsIgnoreCase("encoding")
          && StringUtils.equals(getProperty("encoding"), "GBK") && value != null) {
        try {
          value = new String(value.getBytes("gb2312"), "ISO8859_1");
        } catch (Exception ex) {
          new InnerLoggerManager().log(SojaLevel.WARNING, "[JDomParser] ", ex);
        }
      }

      // The check comes before trimming, so whitespace-only text is returned and cached as an
      // empty string.
      if (StringUtils.isEmpty(value)) {
        return null;
      }

      // 去掉头尾空格
      value = value.trim();
      propertyCache.put(ls_FullName, value);
    } else {
      // A cached value ignores later tree changes unless a write removed its key.
      value = (String) propertyCache.get(ls_FullName);
    }
    return value;
  }

  /**
   * 获取活动对象。
   *
   * @param name 对象的名字
   * @return 活动对象
   */
  public soja.base.Element getElement(String name) {
    if (doc == null) {
      throw new FileParserException("访问文件 " + this.fileName + " 失败");
    }
    Element element = doc.getRootElement();
    // A null name returns the root itself, wrapped. Edits through the adapter reach the file only
    // on a later save, and they do not clear cached reads.
    if (name != null) {
      String[] propName = parsePropertyName(name);
      for (int i = 0; i < propName.length; i++) {
        element = element.getChild(propName[i]);
        if (element == null) {
          return null;
        }
      }
    }
    return new JDomElement(element);
  }

  /**
   * 返回子元素
   *
   * @param parentName 父元素名称
   * @return 所有子元素名称
   */
  public String[] getChildrenProperties(String parentName) {
    if (doc == null) {
      throw new FileParserException("访问文件 " + this.fileName + " 失败");
    }
    Element element = doc.getRootElement();
    if (!StringUtils.isEmpty(parentName)) {
      String[] propName = parsePropertyName(parentName);
      for (int i = 0; i < propName.length; i++) {
        element = element.getChild(propName[i]);
        if (element == null) {
          // A missing path gives an empty array here, while getAttributes returns null.
          return new String[0];
        }
      }
    }

    List children = element.getChildren();
    int childCount = children.size();
    String childrenNames[] = new String[childCount];
    for (int i = 0; i < childCount; i++) {
      childrenNames[i] = ((Element) children.get(i)).getName();
    }
    return childrenNames;
  }

  /**
   * 根据名称返回属性集合
   *
   * @param name 活动对象名称。
   * @return 属性集合
   */
  public Map getAttributes(String name) {
    if (doc == null) {
      throw new FileParserException("访问文件 " + this.fileName + " 失败");
    }
    Element element = doc.getRootElement();
    if (!StringUtils.isEmpty(name)) {
      String[] propName = parsePropertyName(name);
      for (int i = 0; i < propName.length; i++) {
        element = element.getChild(propName[i]);
        if (element == null) {
          return null;
        }
      }
    }
    Map attributes = new ListOrderedMap();
    List ll_Attributes = element.getAttributes();
    Iterator li_Attributes = ll_Attributes.iterator();
    while (li_Attributes.hasNext()) {
      Attribute attribute = (Attribute) li_Attributes.next();
      attributes.put(attribute.getName(), attribute.getValue());
    }
    return attributes;
  }

  /**
   * 设置名称为name的属性。
   *
   * @param name  属性名称
   * @param value 属性的值
   */
  public void setProperty(String name, String value) {
    if (doc == null) {
      throw new FileParserException("访问文件 " + this.fileName + " 失败");
    }
    // The cached entry under the plain name is dropped, so a later read takes the value from the
    // tree.
    propertyCache.remove(name);
    // Only the plain key is cleared, so cached "name>attr" reads and entries for deeper paths stay
    // as they are.
    String[] propName = parsePropertyName(name);
    Document docIndenterDoc = this.doc;
    Element element = docIndenterDoc.getRootElement();
    DocType docType = docIndenterDoc.getDocType();
    docIndenterDoc.setDocType(docType);

    for (int i = 0; i < propName.length; i++) {
      // Missing elements along the path are created, so setProperty("a.b", v) on a tree without a
      // builds root/a/b. Where a name repeats, the first child is followed.
      if (element.getChild(propName[i]) == null) {
        element.addContent(new Element(propName[i]));
      }
      element = element.getChild(propName[i]);
    }
    // The value is stored as given, with no GBK conversion, and it replaces all content of the
    // element, including child elements.
    element.setText(value);
    saveProperties();
  }

  /**
   * 删除名称为name的属性。
   *
   * @param name 属性名称
   */
  public void deleteProperty(String name) {
    if (doc == null) {
      throw new FileParserException("访问文件 " + this.fileName + " 失败");
    }
    String[] propName = parsePropertyName(name);
    Element element = doc.getRootElement();
    // The walk stops one short of the end to reach the parent. A missing parent returns without
    // touching the tree, the cache or the file.
    for (int i = 0; i < propName.length - 1; i++) {
      element = element.getChild(propName[i]);
      if (element == null) {
        return;
      }
    }

    // Only the first child with that name is removed. If none exists, the cache is still cleared
    // and the file still rewritten.
    element.removeChild(propName[propName.length - 1]);
    propertyCache.remove(name);
    // Deleting "db" also drops cached "db.url" and "db>type" but not "dbx". Keys are removed
    // through the iterator, so the key set is not modified behind it.
    Iterator li_Keys = propertyCache.keySet().iterator();
    while (li_Keys.hasNext()) {
      String ls_Key = (String) li_Keys.next();
      if (ls_Key.startsWith(name + ".") || ls_Key.startsWith(name + ">")) {
        li_Keys.remove();
      }
    }
    saveProperties();
  }

  /**
   * 将内存中的XML树保存在文件中。
   */
  public void saveFile() {
    saveProperties();
  }

  /**
   * 保存XML文件。
   */
  private synchronized void saveProperties() {
    if (doc == null) {
      throw new FileParserException("访问文件 " + this.fileName + " 失败");
    }
    OutputStream out = null;
    boolean error = false;
    File tempFile = null;
    try {
      // Output goes to a sibling file with ".tmp" appended, so a failed write leaves the original
      // untouched.
      tempFile = new File(file.getParentFile(), file.getName() + ".tmp");
      // Set output format
      Format format = Format.getRawFormat();
      // The file's own "encoding" entry picks the output charset, with GBK as the default.
      String ls_Encoding = getProperty("encoding");
      if (StringUtils.isEmpty(ls_Encoding)) {
        ls_Encoding = "GBK";
      }
      format.setEncoding(ls_Encoding);
      XMLOutputter outputter = new XMLOutputter(format);
      out = new BufferedOutputStream(new FileOutputStream(tempFile));
      outputter.output(doc, out);
    } catch (Exception ex) {
      new InnerLoggerManager().log(SojaLevel.WARNING, "[JDomParser] ", ex);
      error = true;
    } finally {
      try {
        // If the stream was never opened, out is null and close throws; that is caught here and
        // also marks the save as failed.
        out.close();
      } catch (Exception e) {
        error = true;
      }
    }
    // Failures are only logged and callers are not told; the original is replaced only after a
    // complete write.
    if (!error) {
      file.delete();
      tempFile.renameTo(file);
    }
  }

  /**
   * 将以点分隔的属性名称拆分为各级元素名。
   *
   * @param name 属性名称
   * @return 字符串数组
   */
  private String[] parsePropertyName(String name) {
    // There is one more slot than the number of dots, so "a.b.c" gives three segments, filled in
    // order.
    int size = 1;
    for (int i = 0; i < name.length(); i++) {
      if (name.charAt(i) == '.') {
        size++;
      }
    }
    String[] propName = new String[size];
    StringTokenizer tokenizer = new StringTokenizer(name, ".");
    int i = 0;
    while (tokenizer.hasMoreTokens()) {
      propName[i] = tokenizer.nextToken();
      i++;
    }
    return propName;
  }

  /**
   * 返回解析器创建的时间。
   *
   * @return 解析器创建时间的 Date 对象
   */
  public Date getBuildDate() {
    return buildDate;
  }
}
