/*
 * Adapts a JDOM element to the soja Element interface and reads or edits the wrapped node in
 * place. Child lookups wrap each JDOM child in a fresh adapter, so several adapters can share one
 * node, and edits through any of them change the same tree.
 */
package soja.xml;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import soja.base.Element;
import soja.base.StringUtils;
import soja.lang.collections.ListOrderedMap;
import org.jdom.Attribute;

class JDomElement implements Element {

  /**
   * The wrapped node. Every getter and setter works on it directly, and removeChild reads this
   * field from the adapter it is given.
   */
  private org.jdom.Element element;

  /**
   * 包装指定的JDom元素构造一个活动对象。
   *
   * @param element 被包装的JDom元素。
   */
  JDomElement(org.jdom.Element element) {
    this.element = element;
  }

  /**
   * 获取活动对象的名称。
   *
   * @return 活动对象的名称。
   */
  public String getName() {
    return element.getName();
  }

  /**
   * 获取活动对象的值。
   *
   * @return 活动对象的值。
   */
  public String getValue() {
    return element.getValue();
  }

  /**
   * 获取活动对象所包含的属性。
   *
   * @return 属性列表。
   */
  public Map getAttributes() {
    // The ordered map keeps attributes in the order JDOM lists them.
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
   * 获取所有的子活动对象。
   *
   * @return 子活动对象列表。
   */
  public List getChildren() {
    List children = element.getChildren();
    // Only element children are wrapped, and each call builds new adapters, so two calls never
    // return the same objects.
    List ll_Result = new LinkedList();
    for (int i = 0, childCount = children.size(); i < childCount; i++) {
      ll_Result.add(new JDomElement((org.jdom.Element) children.get(i)));
    }
    return ll_Result;
  }

  /**
   * 获取名称为name的子活动对象。
   *
   * @param name 子活动对象的名称。
   * @return 子活动对象。
   */
  public Element getChild(String name) {
    List children = element.getChildren();
    Element child = null;
    // The loop does not stop at a match, so when several children share the name the last one is
    // returned; null means none matched.
    for (int i = 0, childCount = children.size(); i < childCount; i++) {
      org.jdom.Element le_Child = (org.jdom.Element) children.get(i);
      if (StringUtils.equals(name, le_Child.getName())) {
        child = new JDomElement(le_Child);
      }
    }
    return child;
  }

  /**
   * 设置活动对象的名称。
   *
   * @param name 活动对象的名称。
   */
  public void setName(String name) {
    this.element.setName(name);
  }

  /**
   * 设置活动对象的值。
   *
   * @param text 活动对象的值。
   */
  public void setText(String text) {
    this.element.setText(text);
  }

  /**
   * 设置活动对象的属性。
   *
   * @param name  属性名。
   * @param value 属性值。
   */
  public void setAttribute(String name, String value) {
    this.element.setAttribute(name, value);
  }

  /**
   * 判断活动对象是否为根节点
   */
  public boolean isRootElement() {
    return element.isRootElement();
  }

  /**
   * 增加一个子活动对象。
   *
   * @param name 子活动对象的名称。
   * @return 新增的子活动对象。
   */
  public Element addChild(String name) {
    // The new node goes after the existing content, and the returned adapter wraps that same node.
    org.jdom.Element le_Child = new org.jdom.Element(name);
    this.element.addContent(le_Child);
    return new JDomElement(le_Child);
  }

  /**
   * 删除一个子活动对象。
   *
   * @param child 要删除的子活动对象。
   */
  public void removeChild(Element child) {
    // The argument must be a JDomElement, or the cast throws ClassCastException.
    element.removeContent(((JDomElement) child).element);
  }
}
